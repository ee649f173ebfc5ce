/*
 * Shows a numbered list of sixteen question-and-answer pairs, taken from string resources, and
 * lets each answer be expanded or collapsed by tapping. onCreate sets the layout, fills the list
 * through initRecyclerView and makes a button open ContactUsActivity. The inner adapter binds each
 * FAQ_model to a row. It uses the model's expanded flag to decide which of the answer area and the
 * two arrows are visible. Tapping the question, the number or the arrow area flips that flag on
 * the model and rebinds only that row, so expansion state lives in the shared list rather than in
 * the recycled views.
 */
package com.altavex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltator.videorecording.R;
import com.altavex.Model.FAQ_model;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Holds the same list instance passed to FAQAdapter, so a model's expanded flag changed by a
     * tap is the one read on the next bind.
     */
    ArrayList<FAQ_model> faqList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqactivity);
        recyclerView = findViewById(R.id.recyclerViewFormula);
        // Must run after recyclerView is assigned above, since it sets the layout manager and
        // adapter on that field.
        initRecyclerView();
        findViewById(R.id.Rl_sendamessage).setOnClickListener(view -> {
            startActivity(new Intent(FAQActivity.this,ContactUsActivity.class));
        });
    }

    private void initRecyclerView() {
        // The three arrays are matched by index: entry i of number, que and ans together form list
        // item i.
        String[] number = {"1.","2.","3.","4.","5.","6.","7.","8.","9.","10.","11.","12.","13.","14.","15.","16."};
        String[] que = {getResources().getString(R.string.Qone),getResources().getString(R.string.Qtwo),getResources().getString(R.string.Qthree),getResources().getString(R.string.Qfour),getResources().getString(R.string.Qfive),getResources().getString(R.string.Qsix),
        getResources().getString(R.string.Qseven),getResources().getString(R.string.Qeight),getResources().getString(R.string.Qnine),getResources().getString(R.string.Qten),getResources().getString(R.string.Qeleven),
        getResources().getString(R.string.Qtwelve),getResources().getString(R.string.Qtheirteen),getResources().getString(R.string.Qfourteen),getResources().getString(R.string.Qfifteen),getResources().getString(R.string.Qsixteen)};
        String[] ans = {getResources().getString(R.string.Aone),getResources().getString(R.string.Atwo),getResources().getString(R.string.Athree),getResources().getString(R.string.Afour),getResources().getString(R.string.Afive),getResources().getString(R.string.Asix),
        getResources().getString(R.string.Aseven),getResources().getString(R.string.Aeight),getResources().getString(R.string.Anine),getResources().getString(R.string.Aten),getResources().getString(R.string.Aeleven),
        getResources().getString(R.string.Atwelve),getResources().getString(R.string.Athieteen),getResources().getString(R.string.Afourteen),getResources().getString(R.string.Afifteen),getResources().getString(R.string.Asixteen)};
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
         faqList = new ArrayList<>();
        // The bound is a fixed 16 rather than an array length. Adding a question means growing all
        // three arrays and this bound together, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < 16; i++) {
            FAQ_model faqModel = new FAQ_model();
            faqModel.setQue(que[i]);
            faqModel.setAns(ans[i]);
            faqModel.setNumber(number[i]);
            faqList.add(faqModel);
        }
        FAQAdapter adapter = new FAQAdapter(faqList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Takes a View so that it has the signature a layout onClick handler needs, and leaves the
     * screen as the back button would.
     */
    public void closeScript(View view) {
        onBackPressed();
    }

    /**
     * Non-static inner class, so the ViewHolder listeners can call notifyItemChanged on the
     * enclosing adapter instance.
     */
    public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
        List<FAQ_model> faqList;

        public FAQAdapter(List<FAQ_model> faqList) {
            this.faqList = faqList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final FAQ_model model = faqList.get(position);
            holder.textViewQuestion.setText(model.getQue());
            holder.text.setText(model.getAns());
            holder.textViewNumber.setText(model.getNumber());
            // All three visibilities are set on every bind because rows are recycled. Otherwise a
            // row reused from an expanded item would keep its answer showing. For example, true
            // shows the answer and up arrow and hides the down arrow, and false does the reverse.
            final boolean isExpanded = faqList.get(position).isExpanded();
            holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.down.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            holder.up.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return faqList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewQuestion;
            TextView text, textViewNumber;
            LinearLayout linearLayout;
            ConstraintLayout expandableLayout;
            ImageView down, up;
            RelativeLayout arrow_rl;

            public ViewHolder(final View itemView) {
                super(itemView);
                textViewQuestion = itemView.findViewById(R.id.textViewMonth);
                textViewNumber = itemView.findViewById(R.id.textViewNumber);
                text = itemView.findViewById(R.id.textfaq);
                expandableLayout = itemView.findViewById(R.id.expandableLayout);
                linearLayout = itemView.findViewById(R.id.parent_layout);
                down = itemView.findViewById(R.id.down_arrow);
                up = itemView.findViewById(R.id.up_arrow);
                arrow_rl = itemView.findViewById(R.id.arrow_rl);

                // The position is read when the click happens, not captured when the row is bound,
                // so the toggle always targets whichever item the recycled row currently shows.
                textViewQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final FAQ_model model = faqList.get(getAdapterPosition());
                        model.setExpanded(!model.isExpanded());
                        // Reruns onBindViewHolder for this position alone, which applies the new
                        // flag to the visibilities. Without it the model would change but the row
                        // on screen would not.
                        notifyItemChanged(getAdapterPosition());
                    }
                });
                // Same toggle as the question text, so tapping the arrow area gives the same
                // result.
                arrow_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final FAQ_model model = faqList.get(getAdapterPosition());
                        model.setExpanded(!model.isExpanded());
                        notifyItemChanged(getAdapterPosition());
                    }
                });

                // Third copy of the toggle; a change to the expand behaviour has to be made in all
                // three listeners.
                textViewNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final FAQ_model model = faqList.get(getAdapterPosition());
                        model.setExpanded(!model.isExpanded());
                        notifyItemChanged(getAdapterPosition());
                    }
                });
            }


        }
    }
}

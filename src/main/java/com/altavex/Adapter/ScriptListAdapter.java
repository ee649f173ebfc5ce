/*
 * Shows scripts in a RecyclerView, one row per ScriptModel, with its heading, its content and the
 * size of its getArrayList list. A tap on a row opens ScriptDetailsActivity with that script's
 * heading, id and content as extras. The adapter keeps the caller's list by reference, so
 * getItemCount and binding always read its current contents, and the constructor needs that list
 * to be non-null because it reads its size.
 */
package com.altavex.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltator.videorecording.R;
import com.altavex.Activity.ScriptDetailsActivity;
import com.altavex.Model.ScriptModel;
import com.altavex.Util.PrefManager;

import java.util.ArrayList;

public class ScriptListAdapter extends RecyclerView.Adapter<ScriptListAdapter.MyHolder> {
    Context ctx;
    ArrayList<ScriptModel> scriptDataList;
    PrefManager prefManager;
    private int selectedPosition = -1;

    public ScriptListAdapter(Context context, ArrayList<ScriptModel> scriptDataList) {
        this.ctx = context;
        this.scriptDataList = scriptDataList;
        this.prefManager = new PrefManager(ctx);
        Log.e("Adapter","Size of list "+this.scriptDataList.size());
        // Starts from the id stored in PrefManager rather than from -1.
        selectedPosition =prefManager.getID();



    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new MyHolder(LayoutInflater.from(ctx).inflate(R.layout.script_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        // A null heading or content empties that view, so a recycled holder shows nothing of the
        // script it showed before.
        if(scriptDataList.get(position).getTextHeading()!=null)
        {
            // A marquee only scrolls while the TextView is selected, so setSelected(true) is what
            // starts the heading scrolling, here at most twice.
            holder.scripttitle.setMarqueeRepeatLimit(2);
            holder.scripttitle.setSelected(true);
            holder.scripttitle.setText(scriptDataList.get(position).getTextHeading());

        } else {
            holder.scripttitle.setText(null);
        }
        if(scriptDataList.get(position).getTextContent()!=null)

        {
            holder.scriptcontaint.setText(scriptDataList.get(position).getTextContent());
        } else {
            holder.scriptcontaint.setText(null);
        }

        // The empty-string prefix turns the int into text; passing the int alone would make
        // setText look it up as a string resource id. The script's getArrayList must be non-null
        // here.
        holder.count.setText(""+scriptDataList.get(position).getArrayList().size());


        // The listener uses the position this holder was bound with, not one looked up at click
        // time.
        holder.itemView.setOnClickListener(v -> {

            Intent i = new Intent(ctx, ScriptDetailsActivity.class);
            // These extra keys are the same strings as the script table's column names in
            // CameraUtil.
            i.putExtra("SCHEADING", scriptDataList.get(position).getTextHeading());
            i.putExtra("SCRIPTID", scriptDataList.get(position).getScriptId());
            i.putExtra("SCRIPT_CONTENT", scriptDataList.get(position).getTextContent());
            ctx.startActivity(i);
        });

    }

    @Override
    public int getItemCount() {
        return scriptDataList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView scripttitle, scriptcontaint,count;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            scripttitle = itemView.findViewById(R.id.title_script);
            scriptcontaint = itemView.findViewById(R.id.content_script);
            count =itemView.findViewById(R.id.count_tv);
        }
    }
}

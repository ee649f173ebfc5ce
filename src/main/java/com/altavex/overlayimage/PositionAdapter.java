/*
 * A RecyclerView adapter that shows nine placement cells, one per entry in position_text, and puts
 * the icon inside each cell at the spot its label names. One cell is highlighted at a time with a
 * green border and a green icon tint. defItem holds the selected index, while tempLayout and
 * tempImage hold that cell's views so that the next selection can put back the black background
 * and clear the tint. setDefSelect picks an index and rebinds every cell. A tap changes the
 * highlight straight on the views and sends the index to PositionListener.
 */
package com.altavex.overlayimage;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltator.videorecording.R;

public class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate cells and to read resources, drawables and colors.
     */
    Activity activity ;
    /**
     * Views of the highlighted cell, or null until defItem is first bound or a cell is tapped.
     * tempImage is always set together with tempLayout, so code that checks only tempLayout for
     * null can use tempImage.
     */
    public RelativeLayout tempLayout = null;
    public ImageView tempImage = null;
    PositionListener positionListener;
    /**
     * Selected index, from 0 to 8; the default 0 is "Top Left".
     */
    int defItem = 0;

    /**
     * These labels set the item count and choose the icon placement in onBindViewHolder. Each one
     * must match a switch case exactly. If it does not, no rule is added and the icon stays at the
     * layout's top-left.
     */
    public String[] position_text  = {"Top Left", "Top Center", "Top Right",
            "Center Left", "Center", "Center Right",
            "Bottom Left", "Bottom Center", "Bottom Right"};


    public PositionAdapter(Activity activity, PositionListener positionListener) {
        this.activity = activity;
        this.positionListener = positionListener;
    }

    /**
     * notifyDataSetChanged rebinds all cells, and the cell whose index matches moves the highlight
     * to itself. If no index matches, the old highlight stays.
     */
    public void setDefSelect(int pos){
        this.defItem = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the item's layout params are resolved.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_position_itemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            MyViewHolder viewHolder = (MyViewHolder) holder;

            // Binding the selected position (setDefSelect, then each tap) restores the previously
            // tracked cell and makes this cell the tracked, highlighted one.
            if (position == defItem){
                if (tempLayout != null) {
                    tempLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_round_black));
                    tempImage.setColorFilter(null);
                }

                // From now on this holder's views are the ones the next selection restores.
                tempLayout = viewHolder.layout;
                tempImage = viewHolder.icPos;

                viewHolder.layout.setBackgroundResource(R.drawable.layout_bg_border_green);
                viewHolder.icPos.setColorFilter(activity.getResources().getColor(R.color.green));

            }

            Resources r = activity.getResources();
            // getDimensionPixelSize already scales by density, so _4sdp is used at its pixel size.
            int iconSize = r.getDimensionPixelSize(com.intuit.sdp.R.dimen._4sdp);

            // Padding is set again on every bind, so a recycled holder gets the same insets.
            int padding = r.getDimensionPixelSize(com.intuit.sdp.R.dimen._1sdp);

            // New params are made on every bind so that rules from a label a recycled holder
            // showed before do not carry over.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
            viewHolder.layout.setPadding(padding,padding,padding,padding);

            String label = position_text[position];

            // Example: position 5 gives "Center Right", so the icon is aligned to the right edge
            // and the cell's gravity is set to center vertically. "Center" sets no gravity, so a
            // recycled cell keeps the gravity from its last binding.
            switch (label) {

                case "Top Left":

                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    viewHolder.layout.setGravity(Gravity.START);
                    break;
                case "Top Center":
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    viewHolder.layout.setGravity(Gravity.TOP);
                    break;
                case "Top Right":
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewHolder.layout.setGravity(Gravity.TOP);
                    break;
                case "Center Left":
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    viewHolder.layout.setGravity(Gravity.START);
                    break;
                case "Center":
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case "Center Right":
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewHolder.layout.setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case "Bottom Left":
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewHolder.layout.setGravity(Gravity.START);
                    break;
                case "Bottom Center":
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewHolder.layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                case "Bottom Right":
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewHolder.layout.setGravity(Gravity.END);
                    break;
            }

            viewHolder.icPos.setLayoutParams(params);

            // After each bind, whatever cell is tracked gets the green border drawable again, even
            // when the cell just bound is a different one.
            if (tempLayout != null){
                tempLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.layout_bg_border_green));
            }
            // The listener keeps the index it was bound with. That holds because the nine cells
            // never change order.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (tempLayout != null) {
                        tempLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_round_black));
                        tempImage.setColorFilter(null);

                    }

                    // Here the tracked layout is the item's root view, not R.id.main. The cast
                    // needs the item layout's root to be a RelativeLayout, or it throws.
                    tempLayout = (RelativeLayout) v;
                    tempImage = viewHolder.icPos;
                    // Keeps defItem in step, so a cell scrolled away and bound again is
                    // highlighted without notifying the adapter.
                    defItem = position;

                    v.setBackgroundResource(R.drawable.layout_bg_border_green);
                    viewHolder.icPos.setColorFilter(activity.getResources().getColor(R.color.green));

                    // When there is no listener, the highlight still moves, but nobody is told.
                    if (positionListener != null){
                        positionListener.onClickPosition(position);
                    }


                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always 9, one per label.
        return position_text.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the cell background and icon once per inflation.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout layout;
        ImageView icPos;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.main);
            icPos = itemView.findViewById(R.id.img_pos);

        }
    }

    public interface PositionListener{
        /**
         * Receives an index from 0 to 8 into position_text.
         */
        void onClickPosition(int position);
    }
}

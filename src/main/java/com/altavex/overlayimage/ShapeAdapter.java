/*
 * A ListView-style adapter for four shape choices, each shown as an icon that switches to its
 * selected drawable when its index equals defaultPos. A tap sends the index to ShapeListener,
 * stores it with setDefault, and calls notifyDataSetChanged so every view is rebuilt with the new
 * selection. setDefault on its own does not refresh the views already shown.
 */
package com.altavex.overlayimage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peltator.videorecording.R;

public class ShapeAdapter extends BaseAdapter {

    ShapeListener shapeListener;
    Activity activity;
    ImageView temp;
    /**
     * Selected shape index. A value outside 0 to 3 leaves every icon in its deselected form.
     */
    int defaultPos = 0;

    public ShapeAdapter(Activity activity, ShapeListener shapeListener) {
        this.activity = activity;
        this.shapeListener = shapeListener;
    }

    public void setDefault(int pos){
        this.defaultPos = pos;
    }

    @Override
    public int getCount() {
        // Fixed at 4 to match the four branches in getView.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its index, boxed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh view. Selection shows only through
        // defaultPos.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_shape_itemview, parent, false);
        ImageView img = view.findViewById(R.id.img_pos);

        // First pass: every index gets its deselected icon.
        if (position == 0){
            img.setImageResource(R.drawable.ic_shape_squre_deselect);
        }
        else  if (position == 1){
            img.setImageResource(R.drawable.ic_shape_rect_deselect);
        }
        else  if (position == 2){
            img.setImageResource(R.drawable.ic_shape_round_rect_deselect);
        }
        else  if (position == 3){
            img.setImageResource(R.drawable.ic_shape_round_deselect);
        }

        // Second pass: this overrides the icon of the selected index only. For example, with
        // defaultPos 2, index 2 shows the selected round-rect icon and 0, 1 and 3 keep their
        // deselected icons.
        if (position == 0 && defaultPos == position){
            img.setImageResource(R.drawable.ic_shape_squre_select);
        }
        else  if (position == 1 && defaultPos == position){
            img.setImageResource(R.drawable.ic_shape_rect_select);
        }
        else  if (position == 2 && defaultPos == position){
            img.setImageResource(R.drawable.ic_shape_round_rect_select);
        }
        else  if (position == 3 && defaultPos == position){
            img.setImageResource(R.drawable.ic_shape_circle_select);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, and the selection does not change. The
                // listener runs before setDefault, so during the callback defaultPos still holds
                // the previous index.
                if (shapeListener != null){

                    shapeListener.onClickShape(position);
                    setDefault(position);
                    notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    public interface ShapeListener{
        void onClickShape(int pos);
    }
}

package com.altavex;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peltator.videorecording.R;
import com.altavex.Activity.ScriptDetailsActivity;
import com.altavex.animations.Attention;
import com.altavex.animations.Render;

/**
 * Swipe handler for list rows held by ScriptDetailsActivity.VideoAdapter.MyHolder. Only each row's
 * foreground layout is moved, uncovering a background that changes colour past half the screen
 * width, and the finished swipe is passed to a listener. Drag-to-move is turned off because onMove
 * returns false. Every callback casts the holder to MyHolder, so this helper belongs only with
 * that adapter.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private RecyclerItemTouchHelperListener listener;


    Context context;

    /**
     * dragDirs and swipeDirs go to SimpleCallback, which decides which directions are allowed.
     */
    public RecyclerItemTouchHelper(Context context, int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            // Only the foreground is marked as selected, so the background with the delete icon
            // stays in place.
            final RelativeLayout foregroundView = ((ScriptDetailsActivity.VideoAdapter.MyHolder) viewHolder).viewForeground;

            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        ScriptDetailsActivity.VideoAdapter.MyHolder myHolder = (ScriptDetailsActivity.VideoAdapter.MyHolder) viewHolder;
        final RelativeLayout foregroundView = myHolder.viewForeground;

        // Swiped past half the screen width: highlight the delete background
        if (dX > -(ScriptDetailsActivity.ScreenWidth / 2))
            myHolder.viewBackground.setBackgroundResource(R.drawable.gray_bg);
        else {

            // Runs on every redraw past the threshold, so a new swing animation of the delete icon
            // is started each frame.
            Render render = new Render(context);
            render.setAnimation(Attention.Swing(myHolder.delete_icon));
            render.start();

            myHolder.viewBackground.setBackgroundResource(R.drawable.red_bg);

        }
        // Draws the foreground at the swipe offset over the background.
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground's offset when the swipe ends or is cancelled.
        final RelativeLayout foregroundView = ((ScriptDetailsActivity.VideoAdapter.MyHolder) viewHolder).viewForeground;
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final RelativeLayout foregroundView = ((ScriptDetailsActivity.VideoAdapter.MyHolder) viewHolder).viewForeground;

        // Translates only the foreground by dX and dY, leaving the background uncovered.
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position can be RecyclerView.NO_POSITION when the item is no longer in the
        // adapter.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());

    }

    /**
     * Implemented by the screen that owns the list, so it can act on the swiped row.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }


}

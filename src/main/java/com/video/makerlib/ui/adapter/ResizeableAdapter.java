/*
 * Shows the images being arranged as fixed-size tiles in a list that can be reordered by dragging
 * and swiped, built on DragDropSwipeAdapter with RearrangeModel items. Each tile shows the newest
 * version of its image: the edited file if set, else the filtered file, else the original. Both
 * drags and swipes report their start and end to AdapterMovementCallback, and a tap sends the item
 * and its position to the same callback. setSize changes the tile size of every row at once.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter;
import com.video.makerlib.R;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.callbacks.AdapterMovementCallback;

import java.io.File;
import java.util.ArrayList;

public class ResizeableAdapter extends DragDropSwipeAdapter<RearrangeModel, ResizeableAdapter.MyViewHolder> {

    Context context;
    /**
     * Tile size applied to each row's parent layout params on every bind.
     */
    int width, height;
    AdapterMovementCallback callback;

    public ResizeableAdapter(Context context, ArrayList<RearrangeModel> dataSet, int width, int height, AdapterMovementCallback callback) {
        super(dataSet);
        this.context = context;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    protected MyViewHolder getViewHolder(View itemView) {
        return null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates single_arrange_item and wraps it in a MyViewHolder.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_arrange_item, parent, false));
    }

    @Override
    protected void onSwipeStarted(RearrangeModel item, MyViewHolder viewHolder) {
        super.onSwipeStarted(item, viewHolder);
        // Swipes and drags both report onMovementStarted, so the host gets one start signal for
        // either gesture.
        callback.onMovementStarted();
    }

    @Override
    protected void onSwipeAnimationFinished(MyViewHolder viewHolder) {
        super.onSwipeAnimationFinished(viewHolder);
        Log.e("finished", "hello");
        // For a swipe, the end is reported once its animation finishes; for a drag, it is reported
        // in onDragFinished.
        callback.onMovementEnded();
    }

    @Override
    protected boolean canBeDragged(RearrangeModel item, MyViewHolder viewHolder, int position) {
        // Every item can be dragged and swiped; no position is locked in place.
        return true;
    }

    @Override
    protected boolean canBeSwiped(RearrangeModel item, MyViewHolder viewHolder, int position) {
        return true;
    }

    @Override
    protected void onDragStarted(RearrangeModel item, MyViewHolder viewHolder) {
        super.onDragStarted(item, viewHolder);
        callback.onMovementStarted();
    }

    @Override
    protected void onDragFinished(RearrangeModel item, MyViewHolder viewHolder) {
        super.onDragFinished(item, viewHolder);
        callback.onMovementEnded();
    }

    @Override
    protected View getViewToTouchToStartDraggingItem(RearrangeModel item, MyViewHolder viewHolder, int position) {
        // The whole parent view is the drag handle, so a drag can begin anywhere on the tile.
        return viewHolder.parent;
    }

    @Override
    protected void onBindViewHolder(RearrangeModel item, MyViewHolder holder, int pos) {
        new GestureDetector(context, new SingleTapConfirm());
        // The layout params are changed in place on each bind, so recycled tiles take on the
        // current size after setSize.
        holder.parent.getLayoutParams().width = width;
        holder.parent.getLayoutParams().height = height;

        // Example: an item with an empty edited path and a non-empty filtered path shows the
        // filtered file; when both are empty, it shows the original.
        if (TextUtils.isEmpty(item.getEdited())) {
            if (TextUtils.isEmpty(item.getFiltered())) {
                Glide.with(context).load(item.getOriginal()).into(holder.imageView);
            } else {
                // Keys Glide's cache on the file's last-modified time, so rewriting the file at
                // the same path makes Glide reload it instead of showing the cached older image.
                Glide.with(context).load(item.getFiltered()).signature(new ObjectKey(new File(item.getFiltered()).lastModified())).into(holder.imageView);
            }
        } else {
            Glide.with(context).load(item.getEdited()).signature(new ObjectKey(new File(item.getEdited()).lastModified())).into(holder.imageView);
        }
    }

    @Override
    protected void onItemClicked(RearrangeModel item, MyViewHolder viewHolder, int position) {
        // Passes the row's list position, which follows the order after dragging.
        callback.onItemClicked(item, position);
    }

    /**
     * Gesture listener that reports every single tap as handled.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    public class MyViewHolder extends ViewHolder {
        View toucher;
        ImageView imageView;
        View parent;
        View parent1;

        public MyViewHolder(View itemView) {
            super(itemView);
            parent1 = itemView.findViewById(R.id.parent1);
            parent = itemView.findViewById(R.id.parent);
            toucher = itemView.findViewById(R.id.toucher);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Stores the new tile size and rebinds every row, because the size is only applied in
     * onBindViewHolder.
     */
    public void setSize(int resizeWidth, int resizeHeight) {
        width = resizeWidth;
        height = resizeHeight;
        notifyDataSetChanged();
    }
}

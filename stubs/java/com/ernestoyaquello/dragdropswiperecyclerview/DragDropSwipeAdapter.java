/*
 * Replacement for the drag, drop and swipe list com.ernestoyaquello.dragdropswiperecyclerview (a
 * locally changed copy, not served), written from its callers on top of RecyclerView and
 * ItemTouchHelper. Its adapter also reports a tap on an item (onItemClicked).
 */
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DragDropSwipeAdapter<T, VH extends DragDropSwipeAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> dataSet;
    private DragDropSwipeRecyclerView recyclerView;

    public DragDropSwipeAdapter(List<T> dataSet) {
        this.dataSet = dataSet == null ? new ArrayList<>() : dataSet;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected abstract VH getViewHolder(View itemView);

    protected abstract void onBindViewHolder(T item, VH viewHolder, int position);

    protected abstract View getViewToTouchToStartDraggingItem(T item, VH viewHolder, int position);

    protected boolean canBeDragged(T item, VH viewHolder, int position) {
        return true;
    }

    protected boolean canBeSwiped(T item, VH viewHolder, int position) {
        return true;
    }

    protected void onDragStarted(T item, VH viewHolder) {
    }

    protected void onDragFinished(T item, VH viewHolder) {
    }

    protected void onSwipeStarted(T item, VH viewHolder) {
    }

    protected void onSwipeAnimationFinished(VH viewHolder) {
    }

    /** A tap on the item's drag view. */
    protected void onItemClicked(T item, VH viewHolder, int position) {
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    /** Takes the item as the swipe listener hands it on, untyped. */
    @SuppressWarnings("unchecked")
    public void insertItem(int position, Object item) {
        dataSet.add(position, (T) item);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof DragDropSwipeRecyclerView)
            this.recyclerView = (DragDropSwipeRecyclerView) recyclerView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = dataSet.get(position);
        onBindViewHolder(item, holder, position);
        View handle = getViewToTouchToStartDraggingItem(item, holder, position);
        if (handle == null) return;
        handle.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) onItemClicked(dataSet.get(pos), holder, pos);
        });
        // In this stub, a drag always needs a long press on the handle. The library, by default,
        // starts a drag as soon as the handle is touched.
        handle.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (recyclerView != null && pos != RecyclerView.NO_POSITION && canBeDragged(dataSet.get(pos), holder, pos))
                recyclerView.touchHelper.startDrag(holder);
            return true;
        });
    }

    static class TouchCallback extends ItemTouchHelper.Callback {
        private final DragDropSwipeRecyclerView list;
        private int dragFrom = -1;

        TouchCallback(DragDropSwipeRecyclerView list) {
            this.list = list;
        }

        @SuppressWarnings("unchecked")
        private DragDropSwipeAdapter<Object, ViewHolder> adapter() {
            return (DragDropSwipeAdapter<Object, ViewHolder>) list.getAdapter();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
            int pos = vh.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return 0;
            Object item = adapter().dataSet.get(pos);
            boolean vertical = list.getOrientation() == DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING;
            int drag = adapter().canBeDragged(item, (ViewHolder) vh, pos)
                    ? (vertical ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) : 0;
            int swipe = adapter().canBeSwiped(item, (ViewHolder) vh, pos)
                    ? (vertical ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN) : 0;
            return makeMovementFlags(drag, swipe);
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
            int a = from.getAdapterPosition();
            int b = to.getAdapterPosition();
            Collections.swap(adapter().dataSet, a, b);
            adapter().notifyItemMoved(a, b);
            if (list.dragListener != null) list.dragListener.onItemDragged(a, b, adapter().dataSet.get(b));
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int direction) {
            int pos = vh.getAdapterPosition();
            Object item = adapter().dataSet.get(pos);
            OnItemSwipeListener.SwipeDirection dir;
            switch (direction) {
                case ItemTouchHelper.RIGHT: dir = OnItemSwipeListener.SwipeDirection.LEFT_TO_RIGHT; break;
                case ItemTouchHelper.LEFT: dir = OnItemSwipeListener.SwipeDirection.RIGHT_TO_LEFT; break;
                case ItemTouchHelper.DOWN: dir = OnItemSwipeListener.SwipeDirection.UP_TO_DOWN; break;
                default: dir = OnItemSwipeListener.SwipeDirection.DOWN_TO_UP;
            }
            boolean keep = list.swipeListener != null && list.swipeListener.onItemSwiped(pos, dir, item);
            if (keep) {
                adapter().notifyItemChanged(pos);
            } else {
                adapter().dataSet.remove(pos);
                adapter().notifyItemRemoved(pos);
            }
            adapter().onSwipeAnimationFinished((ViewHolder) vh);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
            super.onSelectedChanged(vh, actionState);
            if (vh == null) return;
            int pos = vh.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            Object item = adapter().dataSet.get(pos);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragFrom = pos;
                adapter().onDragStarted(item, (ViewHolder) vh);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                adapter().onSwipeStarted(item, (ViewHolder) vh);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
            super.clearView(rv, vh);
            vh.itemView.setAlpha(1f);
            int pos = vh.getAdapterPosition();
            if (dragFrom != -1 && pos != RecyclerView.NO_POSITION) {
                Object item = adapter().dataSet.get(pos);
                if (list.dragListener != null) list.dragListener.onItemDropped(dragFrom, pos, item);
                adapter().onDragFinished(item, (ViewHolder) vh);
            }
            dragFrom = -1;
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh,
                                float dX, float dY, int actionState, boolean active) {
            super.onChildDraw(c, rv, vh, dX, dY, actionState, active);
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && list.reduceItemAlphaOnSwiping && vh.itemView.getWidth() > 0)
                vh.itemView.setAlpha(1f - Math.abs(dX) / vh.itemView.getWidth());
        }
    }
}

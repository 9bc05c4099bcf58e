/*
 * Drag-to-reorder and drag-to-delete for the picked pictures, driven by a RecyclerView
 * ItemTouchHelper. When an item is picked up, onSelectedChanged applies the configured scale and
 * alpha and reports onDragStart. Each drawn frame checks whether the item's centre lies over the
 * delete area and reports crossings through DragListener. Moves are passed to Items as they
 * happen. clearView restores the item's look and removes it if it was last held over the delete
 * area, then reports onDragFinish; the isInside field carries the over-the-area state from the
 * drag frames to that final decision.
 */
package com.valsalio.didi.main.opinion.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.main.opinion.adapter.PostPicAdapter;

/**
 * Long-press drag of a picked picture: moving it reorders the pictures; releasing it over the
 * delete area removes it. The dragged item is scaled and faded while held.
 */
public class PicDragHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Calls arrive in this order: onDragStart once on pickup, onDragAreaChange on each crossing of
     * the delete area and on each frame after release, and onDragFinish once at the end.
     */
    public interface DragListener {
        void onDragStart();

        /** isInside: the item is over the delete area; isIdle: it is no longer being held. */
        void onDragAreaChange(boolean isInside, boolean isIdle);

        void onDragFinish(boolean isInside, int position);
    }

    /** The list being dragged over. */
    protected interface Items {
        /**
         * Checked both for the held item and for the drop target, so a position that returns false
         * can neither be picked up nor pushed aside.
         */
        boolean canDrag(int position);

        void move(int from, int to);

        void remove(int position);
    }

    private final Items items;
    private final View deleteArea;
    private DragListener dragListener;
    /**
     * Scale and alpha default to 1, so without the setters the held item looks unchanged.
     */
    private float scale = 1f;
    private float alpha = 1f;
    /**
     * Holds the state from the last frame the finger was down; only clearView acts on it.
     */
    private boolean isInside = false;

    /**
     * Every position can be dragged, and moves and removals go straight to the adapter.
     */
    public PicDragHelperCallback(PostPicAdapter adapter, View deleteArea) {
        this(new Items() {
            @Override
            public boolean canDrag(int position) {
                return true;
            }

            @Override
            public void move(int from, int to) {
                adapter.onItemMove(from, to);
            }

            @Override
            public void remove(int position) {
                adapter.removeItem(position);
            }
        }, deleteArea);
    }

    protected PicDragHelperCallback(Items items, View deleteArea) {
        this.items = items;
        this.deleteArea = deleteArea;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning 0 disables any gesture for this holder; swipe flags are always 0, so onSwiped
        // is never reached.
        if (!items.canDrag(viewHolder.getAdapterPosition())) return 0;
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        if (!items.canDrag(target.getAdapterPosition())) return false;
        // ItemTouchHelper calls this each time the held view passes over another, so the list is
        // reordered one step at a time.
        items.move(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setScaleX(scale);
            viewHolder.itemView.setScaleY(scale);
            viewHolder.itemView.setAlpha(alpha);
            // Reset so a drop over the area in an earlier drag cannot carry over.
            isInside = false;
            if (dragListener != null) dragListener.onDragStart();
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) return;
        boolean inside = isOverDeleteArea(viewHolder.itemView);
        // While held, it reports only changes. After release it reports every settle frame with
        // isIdle true, but isInside stays frozen. Example: the finger lifts over the area, and the
        // item animates back past the edge and reports false, yet isInside stays true and
        // clearView removes it.
        if (inside != isInside || !isCurrentlyActive) {
            if (isCurrentlyActive) isInside = inside;
            if (dragListener != null) dragListener.onDragAreaChange(inside, !isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
        viewHolder.itemView.setAlpha(1f);
        // Read before removal, so the listener gets the position the item had when dropped.
        int position = viewHolder.getAdapterPosition();
        boolean dropInside = isInside;
        isInside = false;
        if (dropInside) items.remove(position);
        if (dragListener != null) dragListener.onDragFinish(dropInside, position);
    }

    private boolean isOverDeleteArea(View item) {
        // A missing or hidden delete area never counts as a hit.
        if (deleteArea == null || deleteArea.getVisibility() != View.VISIBLE) return false;
        int[] itemLoc = new int[2];
        int[] areaLoc = new int[2];
        item.getLocationOnScreen(itemLoc);
        deleteArea.getLocationOnScreen(areaLoc);
        Rect area = new Rect(areaLoc[0], areaLoc[1], areaLoc[0] + deleteArea.getWidth(), areaLoc[1] + deleteArea.getHeight());
        // Only the item's centre counts. An item at (100,500) sized 200x200 has its centre at
        // (200,600), which falls inside an area spanning (0,550) to (1080,700). Rect.contains
        // excludes the right and bottom edges.
        return area.contains(itemLoc[0] + item.getWidth() / 2, itemLoc[1] + item.getHeight() / 2);
    }
}

/*
 * Drives drag-and-drop and swipe-to-dismiss for RecyclerView items through ItemTouchHelper,
 * forwarding each move and each swipe to a CategoryTouchListener as adapter positions. A long
 * press starts a drag. Grid layouts allow dragging in four directions with no swipe, while other
 * layouts allow vertical drag and horizontal swipe. Rows fade while being swiped, and
 * TouchViewHolder rows are told when they are picked up and released.
 */
package com.ixdafen.mybudget.feature.categories.main.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class CategoryTouchCallback extends ItemTouchHelper.Callback {

    private CategoryTouchListener listener;

    public CategoryTouchCallback(CategoryTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid gets drag flags for all four directions and zero swipe flags, so swiping is off
        // there even though isItemViewSwipeEnabled returns true.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        else return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcView,
                     RecyclerView.ViewHolder trgtView) {
        // Items of different view types cannot trade places: returning false leaves both where
        // they are, and the listener is not told. The boolean from onItemMove is ignored.
        if (srcView.getItemViewType() != trgtView.getItemViewType()) return false;
        listener.onItemMove(srcView.getAdapterPosition(), trgtView.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState,
                                    boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1f - Math.abs(dX) / viewHolder.itemView.getWidth();
            // Example: a 400 px wide row swiped 100 px gets alpha 1 - 100/400 = 0.75, and alpha
            // reaches 0 once dX equals the width.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        else super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof TouchViewHolder) {
                ((TouchViewHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity after the swipe fade, so a recycled or returned row is not left
        // partly transparent.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof TouchViewHolder) {
            ((TouchViewHolder) viewHolder).onItemClear();
        }
    }
}

/*
 * Receives item moves and swipe dismissals from CategoryTouchCallback, given as adapter positions.
 */
package com.ixdafen.mybudget.feature.categories.main.adapter;

public interface CategoryTouchListener {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}

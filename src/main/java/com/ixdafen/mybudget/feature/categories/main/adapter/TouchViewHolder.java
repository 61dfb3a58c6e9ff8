/*
 * Hooks that CategoryTouchCallback calls on a row when a drag or swipe starts and when it ends.
 */
package com.ixdafen.mybudget.feature.categories.main.adapter;

public interface TouchViewHolder {
    void onItemSelected();
    void onItemClear();
}

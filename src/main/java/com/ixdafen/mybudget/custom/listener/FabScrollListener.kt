/*
 * Hides a floating action button while a list scrolls down and shows it again when the list
 * scrolls up.
 */
package com.ixdafen.mybudget.custom.listener

import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView

class FabScrollListener(private val button: FloatingActionButton) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // When dy is zero, as in a purely horizontal scroll, the button stays as it is.
        when {
            dy > 0 -> hideFab()
            dy < 0 -> showFab()
        }
    }

    private fun showFab() {
        button.show()
    }

    private fun hideFab() {
        button.hide()
    }
}

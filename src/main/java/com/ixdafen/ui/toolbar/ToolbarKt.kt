/*
 * Helpers that install a Toolbar as an activity's action bar, hide the built-in title and write
 * the given text into the toolbar's own title TextView instead, with the up arrow enabled. The
 * close variant also replaces the up arrow with a clear icon and centers the title.
 */
package com.ixdafen.ui.toolbar

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ixdafen.ui.R

fun setupToolbar(activity: AppCompatActivity, toolbar: Toolbar, title: String) {
    activity.setSupportActionBar(toolbar)
    // The built-in title is hidden because the text goes into toolbarTitleTv below, which avoids
    // showing the title twice.
    activity.supportActionBar?.setDisplayShowTitleEnabled(false)
    activity.supportActionBar?.setDisplayShowHomeEnabled(true)
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

    toolbar.findViewById<TextView>(R.id.toolbarTitleTv).text = title
}

fun setupCloseToolbar(activity: AppCompatActivity, toolbar: Toolbar, title: String) {
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.setDisplayShowTitleEnabled(false)
    activity.supportActionBar?.setDisplayShowHomeEnabled(true)
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // The !! throws if supportActionBar is null, where the calls above just skip.
    activity.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_toolbar_clear_white_24dp)

    toolbar.findViewById<TextView>(R.id.toolbarTitleTv).text = title
    // WRAP_CONTENT with CENTER gravity places the title in the toolbar's middle rather than right
    // after the navigation icon.
    toolbar.findViewById<TextView>(R.id.toolbarTitleTv).layoutParams = Toolbar.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER
    }
}

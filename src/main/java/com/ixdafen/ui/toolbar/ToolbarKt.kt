package com.ixdafen.ui.toolbar

import android.support.v7.app.e
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ixdafen.ui.R

/**
 * Needs a TextView with id toolbarTitleTv inside toolbar; setting its text throws otherwise.
 */
fun e.setupToolbar(toolbar: Toolbar, title: String) {
    a(toolbar)
    g()?.c(false)
    g()?.b(true)
    g()?.a(true)

    toolbar.findViewById<TextView>(R.id.toolbarTitleTv).text = title
}

fun e.setupCloseToolbar(toolbar: Toolbar, title: String) {
    a(toolbar)
    g()?.c(false)
    g()?.b(true)
    // The !! throws if g() returns null, where the calls above just skip.
    g()!!.a(R.drawable.ic_toolbar_clear_white_24dp)

    toolbar.findViewById<TextView>(R.id.toolbarTitleTv).text = title
    // Fresh params discard the XML-declared ones, leaving wrap-content size and centre gravity.
    toolbar.findViewById<TextView>(R.id.toolbarTitleTv).layoutParams = Toolbar.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER
    }
}

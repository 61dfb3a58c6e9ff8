/*
 * Adapts a Kotlin function to View.OnClickListener, passing each clicked view to it.
 */
package com.ixdafen.mybudget.feature.checks

import android.view.View

internal class CheckClickListener(
    private val clickHandler: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        clickHandler(view)
    }
}

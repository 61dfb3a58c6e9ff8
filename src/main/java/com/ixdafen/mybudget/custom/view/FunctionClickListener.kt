/*
 * Wraps a Kotlin lambda as View.OnClickListener, handing every clicked view to it unchanged.
 */
package com.ixdafen.mybudget.custom.view

import android.view.View

internal class FunctionClickListener(private val listener: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener(view)
    }

}

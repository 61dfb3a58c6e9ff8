/*
 * A retry panel that inflates its own layout and forwards a caller-supplied click handler to its
 * try-again button.
 */
package com.ixdafen.mybudget.custom.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.ixdafen.mybudget.R

class RetryView
constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_retry, this)
    }

    fun setOnTryAgainClickListener(clickListener: (View) -> Unit){
        findViewById<Button>(R.id.tryAgainBtn).setOnClickListener(clickListener)
    }
}

/*
 * Row view for incoming messages that looks up its dateTv and messageTv children by id on each
 * call. setMessage takes a Spanned, so the HTML styling built by the view holder is kept.
 */
package com.ixdafen.mybudget.feature.feedbacks

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class MessageInListItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun setDate(date: String) {
        findViewById<TextView>(R.id.dateTv).text = date
    }

    fun setMessage(message: Spanned) {
        findViewById<TextView>(R.id.messageTv).text = message
    }
}

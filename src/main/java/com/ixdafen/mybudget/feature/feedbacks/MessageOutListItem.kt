/*
 * Row view for outgoing messages, using the same child ids; the body is set as plain text, so any
 * markup appears literally.
 */
package com.ixdafen.mybudget.feature.feedbacks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class MessageOutListItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun setDate(date: String) {
        findViewById<TextView>(R.id.dateTv).text = date
    }

    fun setMessage(message: String) {
        findViewById<TextView>(R.id.messageTv).text = message
    }

}

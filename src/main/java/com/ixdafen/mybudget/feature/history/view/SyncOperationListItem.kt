/*
 * A LinearLayout row for an operation, built like OperationListItem but without its text-color or
 * check-mark setters and with a setter for the icon's background. Each setter finds its child by
 * id on every call and writes straight into it.
 */
package com.ixdafen.mybudget.feature.history.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class SyncOperationListItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun setTime(time: String) {
        findViewById<TextView>(R.id.timeTv).text = time
    }

    fun setValue(value: SpannableString) {
        findViewById<TextView>(R.id.valueTv).text = value
    }

    fun setComment(comment: String) {
        findViewById<TextView>(R.id.operationCommentTv).text = comment
    }

    fun setIcon(icon: Int) {
        findViewById<ImageView>(R.id.iconImg).setImageResource(icon)
    }

    fun setCategory(category: String) {
        findViewById<TextView>(R.id.categoryNameTv).text = category
    }

    /**
     * Sets the background of iconImg, the same ImageView that setIcon fills, so the image set by
     * setIcon is drawn over this background.
     */
    fun setIconBg(bg: Int) {
        findViewById<ImageView>(R.id.iconImg).setBackgroundResource(bg)
    }
}

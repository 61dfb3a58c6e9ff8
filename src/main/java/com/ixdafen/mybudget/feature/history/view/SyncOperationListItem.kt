package com.ixdafen.mybudget.feature.history.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.Ids

/**
 * Like OperationListItem, but with no check icon or value color and with an icon background
 * setter.
 */
class SyncOperationListItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun setTime(time: String) {
        findViewById<TextView>(Ids.id.timeTv).text = time
    }

    fun setValue(value: SpannableString) {
        findViewById<TextView>(Ids.id.valueTv).text = value
    }

    fun setComment(comment: String) {
        findViewById<TextView>(Ids.id.operationCommentTv).text = comment
    }

    fun setIcon(icon: Int) {
        findViewById<ImageView>(Ids.id.iconImg).setImageResource(icon)
    }

    fun setCategory(category: String) {
        findViewById<TextView>(Ids.id.categoryNameTv).text = category
    }

    /**
     * The background goes on iconImg itself, behind the image from setIcon; each call leaves the
     * other untouched.
     */
    fun setIconBg(bg: Int) {
        findViewById<ImageView>(Ids.id.iconImg).setBackgroundResource(bg)
    }
}

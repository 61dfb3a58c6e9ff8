/*
 * A LinearLayout row for one operation, filled through setters that each look up their own child
 * by id on every call and write text, text color, an image resource or a visibility into it. The
 * setters share no state, so they may be called in any order, but each one needs its matching
 * child view to exist in the row.
 */
package com.ixdafen.mybudget.feature.history.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible

class OperationListItem @JvmOverloads constructor(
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

    fun setValueTextColor(color: Int) {
        findViewById<TextView>(R.id.valueTv).setTextColor(color)
    }

    /**
     * icon is a drawable resource id, handed to setImageResource.
     */
    fun setIcon(icon: Int) {
        findViewById<ImageView>(R.id.iconImg).setImageResource(icon)
    }

    fun setCategory(category: String) {
        findViewById<TextView>(R.id.categoryNameTv).text = category
    }

    /**
     * Each call sets checkIcon from the flag alone: true calls setVisible, false calls setGone, so
     * a row that is filled again shows no stale mark.
     */
    fun setCheckVisible(isCheck: Boolean) {
        if (isCheck) {
            findViewById<ImageView>(R.id.checkIcon).setVisible()
        } else {
            findViewById<ImageView>(R.id.checkIcon).setGone()
        }
    }
}

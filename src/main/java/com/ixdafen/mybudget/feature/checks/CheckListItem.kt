/*
 * Card view for one check row. Its setters write the date, title, amount and sync status into
 * child views that Kotlin synthetic properties find in the item_check layout. Because cards are
 * recycled, every branch of setPurchasesStatus sets the icon, the label text, the label background
 * and the amount color, so nothing from a previously shown check stays visible. setPurchasesStatus
 * is the only setter that touches a view owned by another setter: it recolors sumTv, whose text
 * setValue writes.
 */
package com.ixdafen.mybudget.feature.checks

import android.content.Context
import android.support.v4.content.ContextCompat.getColor
import android.support.v4.content.ContextCompat.getDrawable
import android.support.v7.widget.CardView
import android.text.SpannableString
import android.util.AttributeSet
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import kotlinx.android.synthetic.main.item_check.view.*

class CheckListItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    fun setDate (timeInMillis: Long) {
        // formatPeriod with dateTime = true gives the date part, and the hour and minutes from
        // Formatter are appended after a comma.
        val dateString = formatPeriod(timeInMillis, context, dateTime = true) + ", ${Formatter
            .formatHourMinutes(timeInMillis)}"
        dateTv.text = dateString
    }

    fun setTitle (checkNumber: Int){
        // The check number fills the placeholder in the check_title_format string resource.
        titleTv.text = context.getString(R.string.check_title_format, checkNumber)
    }

    fun setValue (valueString: SpannableString) {
        sumTv.text = valueString
    }

    fun setPurchasesStatus(purchasesRawString: String, operationsCount: Int) {
        // Branches are tested in order, so a nonzero operationsCount wins even when
        // purchasesRawString is empty. For example, a count of 2 with an empty string shows the
        // operations status in orange. An empty string means no purchases only when there are zero
        // operations.
        when {
            operationsCount != 0 -> {
                checkIcon.setImageDrawable(getDrawable(context, R.drawable.ic_receipt_outline_24))
                syncTv.setBackgroundResource(R.drawable.bg_check_status_operations)
                syncTv.text = context.getString(R.string.check_status_have_operations)
                // Orange marks checks that have operations. The other two branches set the amount
                // back to the secondary text color.
                sumTv.setTextColor(getColor(context, R.color.orange))
            }

            purchasesRawString.isEmpty() -> {
                checkIcon.setImageResource(R.mipmap.ic_refresh_white_24dp)
                syncTv.text = context.getString(R.string.check_status_no_purchases)
                syncTv.setBackgroundResource(R.drawable.bg_check_status_no_purchases)
                sumTv.setTextColor(getColor(context, R.color.colorTextSecondary))
            }

            else -> {
                checkIcon.setImageDrawable(getDrawable(context, R.drawable.ic_receipt_outline_24))
                syncTv.text = context.getString(R.string.check_status_have_purchases)
                syncTv.setBackgroundResource(R.drawable.bg_check_status_purchases)
                sumTv.setTextColor(getColor(context, R.color.colorTextSecondary))
            }
        }
    }
}

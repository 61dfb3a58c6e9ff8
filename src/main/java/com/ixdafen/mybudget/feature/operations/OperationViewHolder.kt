package com.ixdafen.mybudget.feature.operations

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.domain.models.Operation
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.formatHourMinutes
import com.ixdafen.mybudget.animation.Formatter.formatMoney
import com.ixdafen.mybudget.animation.Formatter.getIconResource
import java.util.Calendar

sealed class OperationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  class DateItemHolder(itemView: View) : OperationViewHolder(itemView) {
    private fun isToday(calendar: Calendar): Boolean {
      val today = Calendar.getInstance()
      // Both calendars use the default time zone, so "today" follows the device's local day.
      return today[Calendar.YEAR] == calendar[Calendar.YEAR] &&
          today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
    }

    private fun isYesterday(calendar: Calendar): Boolean {
      val yesterday = Calendar.getInstance()
      // Calendar.add rolls across years: on 1 January this gives 31 December of the previous year,
      // so YEAR and DAY_OF_YEAR still match.
      yesterday.add(Calendar.DATE, -1)
      return yesterday[Calendar.YEAR] == calendar[Calendar.YEAR] &&
          yesterday[Calendar.DAY_OF_YEAR] ==
          calendar[Calendar.DAY_OF_YEAR]
    }

    fun bind(date: OperationDate) {
      // The cast requires the item_operation_date layout root to be a DateListItem.
      val item = itemView as DateListItem
      // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the array needs seven entries starting with
      // Sunday.
      val daysOfWeek = item.resources.getStringArray(R.array.days_of_week_reduced)
      val calendar = Calendar.getInstance()
      // Seconds to milliseconds: 1,500 s becomes 1,500,000 ms.
      calendar.timeInMillis = date.dateInSeconds * 1000
      val dateString =
          StringBuilder().apply {
                // Today and yesterday are checked before the general date format, so recent days
                // show a word instead of a date.
                append(
                    when {
                      isToday(calendar) -> item.resources.getString(R.string.today)
                      isYesterday(calendar) -> item.resources.getString(R.string.yesterday)
                      else ->
                          formatPeriod(
                              date.dateInSeconds * 1000,
                              item.context,
                              needMonthAbbrev = true)
                    },
                )
              }
              .append(",")
              .append(" ")
              .append(daysOfWeek[calendar[Calendar.DAY_OF_WEEK] - 1])
              .toString()
      item.setDate(dateString)
    }
  }

  class OperationItemHolder(itemView: View) : OperationViewHolder(itemView) {
    fun bind(operation: Operation, clickListener: (Operation) -> Unit) {
      val item = itemView as OperationListItem
      item.setTime(formatHourMinutes(operation.dateInMillis))
      val operationValue =
          operation.value.formatMoney(
              MainApp.CURRENCY_SYMBOL,
              sizeMultiplier = 0.8f,
              centsMultiplier = 0.9f)
      item.setValue(operationValue)

      item.setComment(
          if (operation.comment.isEmpty()) item.context.getString(R.string.no_comments)
          else operation.comment)

      // Falls back to orange when the operation has no budget user.
      item.setValueTextColor(
          operation.budgetUser?.userColor ?: ContextCompat.getColor(item.context, R.color.orange))
      // Holders are recycled, so both branches must set the icon, its background and the row
      // background.
      if (operation.isSync) {
        item.setIcon(R.mipmap.ic_refresh_white_24dp)
        item.setIconBg(ContextCompat.getDrawable(item.context, R.drawable.background_green_circle)!!)
        item.setBackgroundColor(ContextCompat.getColor(item.context, R.color.colorLightGrey))
      } else {
        item.setIcon(
            operation.category?.imageId?.let { getIconResource(it) }
                ?: R.mipmap.ic_delete_forever_white_24dp)
        item.setIconBg(ContextCompat.getDrawable(item.context, R.drawable.background_primary_circle)!!)
        // -1 is 0xFFFFFFFF, opaque white.
        item.setBackgroundColor(-1)
      }
      item.setCategory(operation.category?.name ?: item.context.getString(R.string.deleted_category))
      // A checkId of 0 means no check is attached.
      item.setCheckIconVisible(operation.checkId != 0)
      item.setOnClickListener { clickListener(operation) }
    }
  }
}

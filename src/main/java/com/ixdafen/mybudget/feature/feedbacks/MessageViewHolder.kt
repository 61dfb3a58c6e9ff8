/*
 * Sealed view holders, one per message row type, each of which casts itemView to its row class in
 * bind. Incoming bodies are parsed as HTML; outgoing bodies are shown as plain text. Both build
 * the date as the formatPeriod label and Formatter's hour-minute text, joined by a comma.
 */
package com.ixdafen.mybudget.feature.feedbacks

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
import android.view.View
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.model2.FeedbackMessage
import com.ixdafen.mybudget.animation.Formatter

sealed class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    class IncomingViewHolder(itemView: MessageInListItem) : MessageViewHolder(itemView) {

        fun bind(message: FeedbackMessage) {
            with(itemView as MessageInListItem) {
                // API 24 and above take a flags argument, with 0 for legacy mode; older versions
                // use the deprecated one-argument overload.
                val text: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(message.body, 0)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(message.body)
                }
                setMessage(text)
                setDate("${formatPeriod(message.getDateInMillis(), context, false)}, ${Formatter.formatHourMinutes(message.getDateInMillis())}")
            }
        }
    }

    class OutgoingViewHolder(itemView: MessageOutListItem) : MessageViewHolder(itemView) {

        fun bind(message: FeedbackMessage) {
            with(itemView as MessageOutListItem) {
                // Not parsed as HTML, unlike incoming messages.
                setMessage(message.body)
                setDate("${formatPeriod(message.getDateInMillis(), context, false)}, ${Formatter.formatHourMinutes(message.getDateInMillis())}")
            }
        }
    }
}

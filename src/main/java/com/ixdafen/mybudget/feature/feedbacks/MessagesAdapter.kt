package com.ixdafen.mybudget.feature.feedbacks

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model2.FeedbackMessage
import com.ixdafen.mybudget.R

/**
 * The user's own messages (isAuthor) are outgoing rows, the support's answers incoming rows. The
 * layout id doubles as the view type.
 */
class MessagesAdapter : ListAdapter<FeedbackMessage, MessageViewHolder>(MessageDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder = when (viewType) {
        // The roots of item_message_out and item_message_in must be the matching list items, or
        // these casts fail.
        R.layout.item_message_out -> MessageViewHolder.OutgoingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message_out, parent, false) as MessageOutListItem)
        else -> MessageViewHolder.IncomingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message_in, parent, false) as MessageInListItem)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        when (holder) {
            is MessageViewHolder.IncomingViewHolder -> holder.bind(getItem(position))
            is MessageViewHolder.OutgoingViewHolder -> holder.bind(getItem(position))
        }
    }

    override fun getItemViewType(position: Int): Int =
        if (getItem(position).isAuthor) R.layout.item_message_out else R.layout.item_message_in
}

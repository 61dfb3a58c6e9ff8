package com.ixdafen.mybudget.feature.feedbacks

import android.support.v7.util.DiffUtil
import com.ixdafen.model2.FeedbackMessage

/**
 * areItemsTheSame matches items by id alone, and areContentsTheSame by full equality. An edited
 * message with the same id is therefore redrawn in place.
 */
object MessageDiffCallback : DiffUtil.ItemCallback<FeedbackMessage>() {

    override fun areItemsTheSame(oldItem: FeedbackMessage, newItem: FeedbackMessage) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: FeedbackMessage, newItem: FeedbackMessage) = oldItem == newItem
}

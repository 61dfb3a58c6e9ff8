/*
 * Copies every field of a server feedback message into FeedbackMessage unchanged, in order.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.FeedbackMessageRest
import com.ixdafen.model2.FeedbackMessage

fun mapRestMessageToMessage(message: FeedbackMessageRest): FeedbackMessage {
    return FeedbackMessage(message.id, message.userId, message.body, message.isAuthor, message.dateInSeconds)
}

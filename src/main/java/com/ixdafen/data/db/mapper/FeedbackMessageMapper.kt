/*
 * Converts feedback messages between the stored row and the model, copying id, userId, body,
 * isAuthor and dateInSeconds in the same order both ways.
 */
package com.ixdafen.data.db.mapper

import com.ixdafen.data.db.model.FeedbackMessageLocal
import com.ixdafen.model2.FeedbackMessage

fun FeedbackMessageLocal.toFeedbackMessage() = FeedbackMessage(id, userId, body, isAuthor, dateInSeconds)

fun FeedbackMessage.toFeedbackMessageLocal() = FeedbackMessageLocal(id, userId, body, isAuthor, dateInSeconds)

/**
 * The object exposes the same conversions as plain functions.
 */
object FeedbackMessageMapper {
    fun toFeedbackMessage(message: FeedbackMessageLocal): FeedbackMessage = message.toFeedbackMessage()
    fun toFeedbackMessageLocal(message: FeedbackMessage): FeedbackMessageLocal = message.toFeedbackMessageLocal()
}

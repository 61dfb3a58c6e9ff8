package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.FeedbackMessage
import io.reactivex.Single

interface DeviceRepository {
    fun getRemoteFeedbackMessages(): Single<List<FeedbackMessage>>
    /**
     * Both take a String (the message text, or the pushed message JSON) and emit a single
     * FeedbackMessage.
     */
    fun sendFeedback(message: String): Single<FeedbackMessage>
    fun saveFeedbackMessageFromJson(feedbackJson: String?): Single<FeedbackMessage>
    fun getLocalFeedbackMessages(): Single<List<FeedbackMessage>>
}

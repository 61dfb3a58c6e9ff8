/*
 * Passes feedback requests to DeviceRepository and subscribes each returned Single on the io
 * scheduler; local reads, remote reads and sending each use a separate repository call.
 */
package com.ixdafen.b.a.single

import com.ixdafen.model2.FeedbackMessage
import com.ixdafen.mybudget.prefs.DeviceRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class FeedbackInteractor(private val feedbackMessagesRepository: DeviceRepository) {

    /**
     * Reads only the local store; getMyFeedbackMessages asks the remote side instead.
     */
    fun getFeedbackMessages(): Single<List<FeedbackMessage>> {
        return feedbackMessagesRepository
                .getLocalFeedbackMessages()
                .subscribeOn(Schedulers.io())
    }

    fun sendFeedback(message: String): Single<FeedbackMessage> {
        return feedbackMessagesRepository
                .sendFeedback(message)
                .subscribeOn(Schedulers.io())
    }

    fun getMyFeedbackMessages(): Single<List<FeedbackMessage>> {
        return feedbackMessagesRepository
                .getRemoteFeedbackMessages()
                .subscribeOn(Schedulers.io())
    }
}

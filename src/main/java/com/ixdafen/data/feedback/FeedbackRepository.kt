/*
 * Moves feedback messages between a REST API, a local database table and the app's FeedbackMessage
 * model, with each operation returned as an RxJava Single. Remote calls pass "Token " plus the
 * stored token. Their results are mapped to FeedbackMessage and then saved locally in doOnSuccess,
 * so the database changes only after a successful response and mapping. Local reads and JSON
 * parsing run lazily through fromCallable when subscribed.
 */
package com.ixdafen.data.feedback

import com.google.gson.Gson
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.FeedbackMessageMapper
import com.ixdafen.data.db.model.FeedbackMessageLocal
import com.ixdafen.data.network.FeedbacksApi
import com.ixdafen.data.network.mappers.mapRestMessageToMessage
import com.ixdafen.data.network.model.FeedbackMessageRest
import com.ixdafen.data.network.response.FeedbackResponse
import com.ixdafen.data.network.response.FeedbacksResponse
import com.ixdafen.model2.FeedbackMessage
import com.ixdafen.mybudget.prefs.DeviceRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Single
import java.util.concurrent.Callable

class FeedbackRepository(
    private val appVersionCode: Int,
    private val db: DatabaseHelper,
    private val prefs: SettingsStore,
    private val api: FeedbacksApi
) : DeviceRepository {
    // Parses a feedback message delivered as JSON
    class FeedbackJsonParser(private val feedbackJson: String?) : Callable<FeedbackMessage> {
        /**
         * This runs inside Single.fromCallable, so a JSON parse error or mapping failure reaches
         * subscribers as onError instead of being thrown to the caller.
         */
        override fun call(): FeedbackMessage {
            val message = Gson().fromJson(feedbackJson, FeedbackMessageRest::class.java)
            return mapRestMessageToMessage(message)
        }
    }

    /**
     * These objects name the mapping steps used by the Singles below. Each one only forwards to
     * the REST or local mapper.
     */
    object ResponseToMessage {
        fun toMessage(response: FeedbackResponse): FeedbackMessage {
            return mapRestMessageToMessage(response.message)
        }
    }

    object RestToMessages {
        fun responseToMessages(response: FeedbacksResponse): List<FeedbackMessage> {
            return response.messages.map { mapRestMessageToMessage(it) }
        }
    }

    object LocalToMessages {
        fun localsToMessages(list: List<FeedbackMessageLocal>): List<FeedbackMessage> {
            return list.map { FeedbackMessageMapper.toFeedbackMessage(it) }
        }
    }

    /**
     * Reads every stored message on subscription and maps them without any network call.
     */
    override fun getLocalFeedbackMessages(): Single<List<FeedbackMessage>> {
        return Single
            .fromCallable { db.feedbackMessagesDao.getAll() }
            .map { LocalToMessages.localsToMessages(it) }
    }

    override fun sendFeedback(message: String): Single<FeedbackMessage> {
        // The request body is built as {"feedback": {"body": message}}, and the app version code
        // is sent as a string alongside it.
        val feedback = hashMapOf("body" to message)
        val postData = hashMapOf<String, Any>("feedback" to feedback)
        return api
            .sendFeedback("Token ${prefs.token}", appVersionCode.toString(), postData)
            .map { ResponseToMessage.toMessage(it) }
            .doOnSuccess { db.feedbackMessagesDao.createMessage(FeedbackMessageMapper.toFeedbackMessageLocal(it)) }
    }

    override fun getRemoteFeedbackMessages(): Single<List<FeedbackMessage>> {
        return api
            .getFeedbacks("Token ${prefs.token}")
            .map { RestToMessages.responseToMessages(it) }
            .doOnSuccess {
                // Only a successful fetch reaches replaceAll, so a failed request leaves the
                // stored messages as they were.
                db.feedbackMessagesDao.replaceAll(it.map { FeedbackMessageMapper.toFeedbackMessageLocal(it) })
            }
    }

    /**
     * Parses on subscription and stores the result with createOrUpdate, unlike sendFeedback, which
     * uses createMessage. A parse failure skips the database write.
     */
    override fun saveFeedbackMessageFromJson(feedbackJson: String?): Single<FeedbackMessage> {
        return Single
            .fromCallable(FeedbackJsonParser(feedbackJson))
            .doOnSuccess { db.feedbackMessagesDao.createOrUpdate(FeedbackMessageMapper.toFeedbackMessageLocal(it)) }
    }
}

/*
 * Holds the chat's message list and loads or sends messages through FeedbackInteractor, observing
 * results on the main thread so setValue is legal. getMessages runs on ON_START and on reload. It
 * fetches two lists in turn, and each replaces the LiveData value, so the second list wins.
 * sendMessage appends the returned message to a copy of the current list.
 */
package com.ixdafen.mybudget.feature.feedbacks

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData
import com.ixdafen.b.a.single.FeedbackInteractor
import com.ixdafen.model2.FeedbackMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class ChatViewModel(
        private val interactor: FeedbackInteractor
) : ViewModel(), LifecycleObserver {

    val messagesLiveData = MutableLiveData<List<FeedbackMessage>>()

    fun sendMessage(text: String) {
        // Only the empty string is skipped; text made only of spaces is still sent.
        if (text.isEmpty()) return
        interactor.sendFeedback(text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Builds a new list instead of changing the old one, so observers get a
                    // distinct list; with no earlier value it holds only the sent message.
                    val newList = mutableListOf<FeedbackMessage>()
                    messagesLiveData.value?.let {
                        newList.addAll(it)
                    }
                    newList.add(it)
                    messagesLiveData.setValue(newList)
                }, PrintErrorConsumer)
    }

    fun reload() = getMessages()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getMessages() {
        // The first result is shown at once and is then overwritten by the second request's
        // result. If the first request fails, the second never runs and NoOpErrorConsumer drops
        // the error.
        interactor.getFeedbackMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    messagesLiveData.setValue(it.toMutableList())
                }
                .flatMap {
                    interactor.getMyFeedbackMessages()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess {
                                messagesLiveData.setValue(it.toMutableList())
                            }
                }
                .subscribe(NoOpListConsumer, NoOpErrorConsumer)
    }

    /**
     * Only prints send failures; the list is left unchanged.
     */
    private object PrintErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Swallows load errors, so a failed load leaves the current list as it was.
     */
    private object NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }

    private object NoOpListConsumer : Consumer<List<FeedbackMessage>> {
        override fun accept(t: List<FeedbackMessage>?) {
        }
    }
}

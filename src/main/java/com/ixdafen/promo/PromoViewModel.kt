/*
 * Holds the promo screen state. applyPromo runs the interactor, wraps each outcome in an Event for
 * promoResult or promoError, and passes the progress tracker's loading state through as progress.
 */
package com.ixdafen.promo

import android.annotation.SuppressLint
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.mybudget.util.Event
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

@SuppressLint("CheckResult")
class PromoViewModel(private val interactor: PromoInteractor,
                     private val progressTracker: ProgressTracker): ViewModel() {

    val promoResult = MutableLiveData<Event<String>>()
    val promoError = MutableLiveData<Event<String>>()
    val progress: LiveData<Boolean>
        get() = progressTracker.loadingState

    fun applyPromo(promo: String) {
        // An empty code returns at once, with no request and no progress change.
        if (promo.isEmpty()) return
        interactor.activatePromo(promo)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(progressTransformer())
            .subscribe({ name ->
                promoResult.postValue(Event(name))
            }, {
                // The throwable's message is used when present; otherwise its toString is shown.
                promoError.postValue(Event(it.message ?: it.toString()))
                it.printStackTrace()
            })
    }

    fun <T: Any> progressTransformer(): ObservableTransformer<T, T> {
        // singleOrError makes the stream a Single that fails if it completes with no item or emits
        // more than one. singleProgress therefore receives exactly one result or an error.
        return ObservableTransformer { it.singleOrError().compose(progressTracker.singleProgress<T>()).toObservable() }
    }
}

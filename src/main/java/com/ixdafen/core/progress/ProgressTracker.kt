package com.ixdafen.core.progress

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import io.reactivex.CompletableTransformer
import io.reactivex.SingleTransformer

/**
 * Holds the progress state of data loading
 */
class ProgressTracker {

    /**
     * Loading state LiveData
     */
    private val progressData = MutableLiveData<Boolean>()

    /**
     * Exposed read-only, so only the transformers below change the state.
     */
    val loadingState: LiveData<Boolean>
        get() = progressData

    /**
     * A transformer for auto updating loading state according to single event
     */
    fun <T> singleProgress() = SingleTransformer<T, T> {
        // postValue is used because subscribing or terminating may happen off the main thread;
        // false is posted after either success or error.
        it.doOnSubscribe { progressData.postValue(true) }
                .doAfterTerminate { progressData.postValue(false) }
    }

    /**
     * A transformer for auto updating loading state according to completable event
     */
    fun completableProgress(): CompletableTransformer = CompletableTransformer {
        it.doOnSubscribe { progressData.postValue(true) }
                .doAfterTerminate { progressData.postValue(false) }
    }

}

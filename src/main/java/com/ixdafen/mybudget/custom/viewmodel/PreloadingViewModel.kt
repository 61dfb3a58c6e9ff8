/*
 * Base view model that turns any Single or Completable into a loading flag. loadingState starts
 * false, becomes true on subscribe and turns false after success or error. postValue lets
 * subscriptions on any thread update it.
 */
package com.ixdafen.mybudget.custom.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import io.reactivex.CompletableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.functions.Action

open class PreloadingViewModel : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()

    init {
        loadingState.value = false
    }

    fun <T> loadingTransformer() = SingleTransformer<T, T> { single ->
        single.doOnSubscribe {
            loadingState.postValue(true)
        }.doAfterTerminate(Action {
            loadingState.postValue(false)
        })
    }

    fun loadingCompletableTransformer() = CompletableTransformer { completable ->
        completable.doOnSubscribe {
            loadingState.postValue(true)
        }.doAfterTerminate(Action {
            loadingState.postValue(false)
        })
    }
}

/*
 * Loads the About screen's Pro state through ProInteractor and exposes it as LiveData. On each
 * ON_START of the lifecycle it observes, it requests the status, and a true status triggers,
 * through the mediator source, loading the expiry value into validUntil. The mediator reacts only
 * while validUntil has an active observer. All subscriptions go into one CompositeDisposable,
 * which is disposed when the view model is cleared. Errors are only logged, so the LiveData keeps
 * its last value.
 */
package com.ixdafen.mybudget.feature.about

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class AboutViewModel(private val interactor: ProInteractor) : ViewModel(), LifecycleObserver {
    val proStatus = MutableLiveData<Boolean>()
    val validUntil = MediatorLiveData<Long>()
    private val disposables = CompositeDisposable()

    init {
        validUntil.addSource(proStatus, Observer {
            // Only true triggers the load; false or null leaves validUntil at its last value.
            if (it != null && it) {
                loadValidUntil()
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any pending requests, so no result reaches the LiveData after
        // clearing.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun checkAccountIsPro() {
        // Results move to the main thread because setValue must be called there.
        disposables.add(interactor.isAccountPro()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> { proStatus.setValue(it) }, ProCheckErrorHandler))
    }

    fun dismissNeverShowAgain() {
        // There is no observeOn here, because neither handler touches LiveData; DismissAction
        // ignores completion, and errors are only logged.
        disposables.add(interactor.neverShowAgain().subscribe(DismissAction, DismissErrorHandler))
    }

    private fun loadValidUntil() {
        disposables.add(interactor.getProValidUntil()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { validUntil.setValue(it) }, LoadValidUntilErrorHandler))
    }

    private object LoadValidUntilErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

    }

    private object DismissErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

    }

    private object DismissAction : Action {
        override fun run() {
        }

    }

    private object ProCheckErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

    }

}

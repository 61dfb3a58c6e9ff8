/*
 * Loads the operations of one check in one budget each time the observing screen starts, and
 * publishes them to the UI through a LiveData. Subscriptions are held in a composite disposable.
 * It is cleared before every reload and when the view model is cleared, so at most one load is
 * live at a time. Errors only print a stack trace and leave the last published list in place.
 */
package com.ixdafen.mybudget.feature.operations.check

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import com.ixdafen.b.a.quad.ChecksInteractor
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.operation.edit.EditOperationActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class CheckOperationsViewModel(
    private val interactor: ChecksInteractor,
    private val budgetId: Int,
    private val checkId: Int
) : PreloadingViewModel(), LifecycleObserver {

    val operationsLiveData = MutableLiveData<List<Operation>>()
    private val disposables = CompositeDisposable()

    fun openOperation(context: Context, operation: Operation) {
        EditOperationActivity.start(context, operation)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getOperations() {
        // Disposing the previous load first means a slow earlier result cannot overwrite a newer
        // one.
        disposables.clear()
        disposables.add(interactor.getOperations(checkId, budgetId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Assigning value directly is allowed here because observeOn moved delivery onto
                // the main thread.
                operationsLiveData.value = it
            }, StackTraceLogger))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    private object StackTraceLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

}

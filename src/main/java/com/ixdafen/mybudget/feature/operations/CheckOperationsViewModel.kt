/*
 * Loads the operations of one check in one budget and publishes them through operationsData,
 * starting each time the observing lifecycle reaches ON_START. Each result first comes from
 * getOperations and is then replaced by refreshOperations, which runs only after the first load
 * succeeds. Both steps fill the same list object, so a view that kept a reference to it sees the
 * new items.
 */
package com.ixdafen.mybudget.feature.operations

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import com.ixdafen.core.interactor.check.CheckInteractor
import com.ixdafen.core.model.Operation
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.operation.activity.EditOperationActivity
import io.reactivex.android.schedulers.AndroidSchedulers

class CheckOperationsViewModel(private val interactor: CheckInteractor, private val prefs: Preferences,
                               private val checkId: Int, private val budgetId: Int) : PreloadingViewModel(), LifecycleObserver {

    /**
     * Once this class has created the list, it refills that object in place instead of posting new
     * lists.
     */
    val operationsData = MutableLiveData<MutableList<Operation>>()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getOperations() {
        interactor.getOperations(budgetId, checkId, true, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A fresh list is made only on the first load; later loads reuse the existing
                    // object so an adapter built on it stays in step.
                    val data = operationsData.value ?: mutableListOf()
                    data.clear()
                    data.addAll(it)
                    operationsData.value = data

                    // This call is nested in the success branch, so the refresh always arrives
                    // after the first load and overwrites it. An error from either call leaves the
                    // current list unchanged.
                    interactor.refreshOperations(budgetId, checkId, true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val d = operationsData.value ?: mutableListOf()
                                d.clear()
                                d.addAll(it)
                                operationsData.value = d
                            }, {})

                }, {

                })
    }

    fun editOperation(context: Context, operation: Operation) {
        EditOperationActivity.start(context, operation)
    }
}

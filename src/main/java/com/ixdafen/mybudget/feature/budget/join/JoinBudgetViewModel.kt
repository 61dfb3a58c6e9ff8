/*
 * Runs the two join requests on the budget interactor and publishes their outcome for
 * JoinBudgetActivity. Each request switches to the main thread and passes through the inherited
 * loading transformer. It then sets either joinedBudget or errorMessage, each value wrapped in an
 * Event.
 */
package com.ixdafen.mybudget.feature.budget.join

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.ixdafen.data.event.Event
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The disposables returned by subscribe are not kept, so the unused-result lint check is
 * suppressed.
 */
@SuppressLint("CheckResult")
class JoinBudgetViewModel(private val interactor: BudgetInteractor) : PreloadingViewModel() {

    val joinedBudget = MutableLiveData<Event<Budget>>()
    val errorMessage = MutableLiveData<Event<String>>()

    fun joinByQrCode(qrCode: String) {
        interactor.joinBudgetByQrCode(qrCode)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingTransformer())
                .subscribe(
                        { budget -> joinedBudget.value = Event(budget) },
                        { error -> errorMessage.value = Event(error.message ?: error.toString()) }
                )
    }

    /**
     * Same flow as joinByQrCode, but with the typed code and the space-stripped codeword.
     */
    fun joinByCode(code: String, codeWord: String) {
        interactor.joinBudgetByCode(code, codeWord)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingTransformer())
                .subscribe(
                        { budget -> joinedBudget.value = Event(budget) },
                        { error -> errorMessage.value = Event(error.message ?: error.toString()) }
                )
    }
}

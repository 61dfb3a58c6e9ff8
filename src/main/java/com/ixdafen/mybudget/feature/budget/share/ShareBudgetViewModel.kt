/*
 * Backs the share screen for one budget. Each action calls the budget interactor, observes on the
 * main thread and reports through LiveData that the fragment observes. Remove, rename and leave
 * pass through loadingCompletableTransformer and post failures to errorMessage, and a successful
 * removal reloads the list. The user list is fetched on each ON_START once the fragment registers
 * this model as a lifecycle observer, and opening the share code depends on the pro flag in
 * settings.
 */
package com.ixdafen.mybudget.feature.budget.share

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import com.ixdafen.data.event.Event
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.model.BudgetUser
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetInfoActivity
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetActivity
import com.ixdafen.pro.details.ProDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The Disposables returned by subscribe are not kept, and this annotation silences the lint check
 * about that.
 */
@SuppressLint("CheckResult")
class ShareBudgetViewModel(
    private val interactor: BudgetInteractor,
    private val prefs: SettingsStore,
    private val budgetId: Int
) : PreloadingViewModel(), LifecycleObserver {

    /**
     * One-shot outcomes are wrapped in Event, while usersData holds the latest budget-and-users
     * state.
     */
    val leaveResult = MutableLiveData<Event<Unit>>()
    val errorMessage = MutableLiveData<Event<String>>()
    val renameResult = MutableLiveData<Event<Unit>>()
    val usersData = MutableLiveData<Pair<Budget, List<BudgetUser>>>()

    /**
     * On success the list is fetched again so the removed user disappears. An error posts its
     * message, or toString() when the message is null.
     */
    fun removeUser(userId: Int) {
        interactor.deleteBudgetUser(budgetId, userId)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(loadingCompletableTransformer())
            .subscribe({
                getBudgetUsers()

            }, {
                it.printStackTrace()
                errorMessage.postValue(Event(it.message ?: it.toString()))
            })
    }

    /**
     * Runs without the loading indicator and without a reload; errors are only printed.
     */
    fun setUserColor(userId: Int, color: Int) {
        interactor.setUserColor(userId, color)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EmptyAction, ShareErrorHandler)
    }

    /**
     * Success posts renameResult, which triggers a toast; it does not refetch the list.
     */
    fun renameUser(userId: Int, name: String) {
        interactor.setUserName(budgetId, userId, name)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(loadingCompletableTransformer())
            .subscribe({
                renameResult.postValue(Event(Unit))

            }, {
                it.printStackTrace()
                errorMessage.postValue(Event(it.message ?: it.toString()))
            })
    }

    fun openShareInfo(context: Context) {
        ShareBudgetInfoActivity.launch(context, budgetId)
    }

    fun openShareCode(context: Context) {
        // Non-pro users are sent to the pro details screen instead of the share code.
        if (!prefs.isPro) {
            ProDetailsActivity.start(context)
        } else {
            ShareBudgetActivity.launch(context, budgetId)
        }
    }

    fun openJoinBudget(context: Context) {
        JoinBudgetActivity.launch(context)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getBudgetUsers() {
        interactor.getBudgetWithUsers(budgetId)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe({
                usersData.postValue(it)
            }, UsersErrorHandler)
    }

    /**
     * Unlike the other failing calls, an error here is posted without printing the stack trace.
     */
    fun leaveBudget() {
        interactor.unlinkBudgetUser(budgetId)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(loadingCompletableTransformer())
            .subscribe({
                leaveResult.postValue(Event(Unit))

            }, {
                errorMessage.postValue(Event(it.message ?: it.toString()))
            })
    }

    /**
     * Stateless singletons shared by every setUserColor and getBudgetUsers call.
     */
    private object EmptyAction : Action {
        override fun run() {
            //do nothing
        }
    }

    /**
     * Error sink for setUserColor; it only logs the stack trace.
     */
    private object ShareErrorHandler : Consumer<Throwable> {
        override fun accept(t1: Throwable) {
            t1.printStackTrace()
        }
    }

    /**
     * Error sink for getBudgetUsers; it logs only, so a failed load leaves usersData at its
     * previous value.
     */
    private object UsersErrorHandler : Consumer<Throwable> {
        override fun accept(t1: Throwable) {
            t1.printStackTrace()
        }
    }
}

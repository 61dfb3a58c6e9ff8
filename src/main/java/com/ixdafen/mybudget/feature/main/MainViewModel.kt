/*
 * Drives the main screen: it loads local and then remote budgets, tracks which budget is selected,
 * and exposes one-shot events for the UI. Selection flows one way. Writes go to the default budget
 * id in prefs, and the prefs subscription feeds selectedIdData. budgetsAndSelection then combines
 * that id with the budget list, and selectedBudgetId, selectedPosition and selectedBudgetName are
 * derived from the pair. budgetsAndSelection is set only when the selected id is found in the
 * list, so the derived values always refer to a listed budget. Rx results are moved to the main
 * thread before they touch LiveData.
 */
package com.ixdafen.mybudget.feature.main

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.support.v4.app.Fragment
import com.facebook.login.LoginManager
import com.ixdafen.mybudget.util.setValueIfChanged
import com.ixdafen.data.event.Event
import com.ixdafen.data.network.RetrofitException
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.budget.activity.CreateBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.EditBudgetActivity
import com.ixdafen.pro.details.ProDetailsActivity
import com.vk.sdk.VKSdk
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class MainViewModel(
    private val interactor: BudgetInteractor,
    private val prefs: SettingsStore
) : PreloadingViewModel(), LifecycleObserver {

    val emptyTokenEvent = MutableLiveData<Event<Unit>>()
    val initEvent = MutableLiveData<Event<Unit>>()
    val logoutEvent = MutableLiveData<Event<Unit>>()
    val selectedBudgetId = MediatorLiveData<Int>()
    val errorMessage = MutableLiveData<Event<String>>()
    val noBudgetsEvent = MutableLiveData<Event<Unit>>()
    val moveBudgetEvent = MutableLiveData<Event<Triple<Int, Int, String>>>()

    val selectedPosition = MediatorLiveData<Int>()
    val selectedBudgetName = MediatorLiveData<String>()
    val budgetsAndSelection = MediatorLiveData<Pair<List<Budget>, Int>>()

    val fragmentEvent = MutableLiveData<Event<Fragment>>()

    /**
     * Holds the id last read from prefs and stays null until the prefs subscription first emits.
     */
    private val selectedIdData = MutableLiveData<Int>()
    private val budgets = MutableLiveData<List<Budget>>()
    /**
     * Stays false until the first successful local load, and decides whether the remote fetch
     * runs.
     */
    private var budgetsLoaded = false


    private val disposables = CompositeDisposable()

    init {
        // Checked once at construction, so this event fires at most once per view model.
        if (prefs.fcmToken.isEmpty()) {
            emptyTokenEvent.value = Event(Unit)
        }
        initEvent.value = Event(Unit)

        val selectedIdSetter = { budgetData: Pair<List<Budget>, Int>? -> budgetData?.let { selectedBudgetId.setValueIfChanged(it.second) }; Unit }
        selectedBudgetId.addSource(budgetsAndSelection, selectedIdSetter)

        // With budget ids [5, 9, 12] and selection 9, the position becomes 1. indexOfFirst cannot
        // give -1 here, because the pair is only built when the id is present.
        val selectedPositionSetter = { budgetData: Pair<List<Budget>, Int>? -> budgetData?.let { data -> selectedPosition.value = data.first.indexOfFirst { it.id == data.second } }; Unit }
        selectedPosition.addSource(budgetsAndSelection, selectedPositionSetter)

        val selectedBudgetNameSetter = { budgetData: Pair<List<Budget>, Int>? -> budgetData?.let { data -> data.first.find { it.id == data.second }?.let { selectedBudgetName.setValueIfChanged(it.name) } }; Unit }
        selectedBudgetName.addSource(budgetsAndSelection, selectedBudgetNameSetter)

        budgetsAndSelection.addSource(selectedIdData) { selectedId ->
            if (selectedId == null) return@addSource
            budgets.value?.also { budgets ->
                budgets.find { it.id == selectedId }?.let { budgetsAndSelection.value = Pair(budgets, selectedId) }
            }
        }
        budgetsAndSelection.addSource(budgets) { budgets ->
            budgets?.also { budgets ->
                val selectedId = selectedIdData.value ?: return@also
                if (budgets.find { it.id == selectedId } == null) {
                    // The stored selection is gone, fall back to the first budget
                    if (budgets.isNotEmpty()) {
                        // Writing prefs instead of setting the pair directly makes the new id
                        // return through observeDefaultBudgetId and selectedIdData. For example,
                        // if selection 7 is missing from [3, 4], the code stores 3 and the
                        // selectedIdData source then publishes ([3, 4], 3). An empty list leaves
                        // everything unchanged.
                        prefs.setDefaultBudgetId(budgets[0].id)
                    }
                } else {
                    budgetsAndSelection.value = Pair(budgets, selectedId)
                }
            }
        }

        // The selected id always comes from the default budget id in prefs, so selection changes go through this
        // subscription.
        disposables.add(
            prefs.observeDefaultBudgetId()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ selectedIdData.setValueIfChanged(it) }, StackTraceLogger)
        )
    }

    fun moveBudget(newPosition: Int) {
        // Nothing is emitted without a selection. The triple carries the new position, the
        // selected id and the current name, or an empty name if none is known yet.
        val id = selectedIdData.value ?: return
        moveBudgetEvent.value = Event(Triple(newPosition, id, selectedBudgetName.value.orEmpty()))
    }

    fun openCreateBudget(context: Context) {
        // The create screen opens only when prefs.isPro is true.
        if (prefs.isPro) {
            CreateBudgetActivity.launcher.start(context)
        } else {
            ProDetailsActivity.start(context)
        }
    }

    fun openEditBudget(context: Context, budget: Budget) {
        EditBudgetActivity.launcher.start(context, budget.id)
    }

    fun showFragmentAfterDelay(fragment: Fragment) {
        // Sleeps 250 ms on an io thread, then posts the fragment as an event on the main thread;
        // errors are only printed.
        Completable.fromAction(DelayedFragmentAction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                fragmentEvent.value = Event(fragment)
            }, FragmentErrorLogger)
    }

    fun selectBudget(budgetNumber: Int) {
        // An out-of-range index or a list that has not loaded is ignored. The selection updates
        // later through the prefs subscription, not here.
        budgets.value?.getOrNull(budgetNumber)?.also { budget ->
            prefs.setDefaultBudgetId(budget.id)
        }
    }

    /**
     * Runs on every ON_START of any lifecycle this observer is added to, and also runs through
     * refresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getBudgets() {
        // Local budgets load first. A failure becomes an errorMessage event holding the message,
        // or the throwable's string if the message is null.
        interactor.getLocalBudgets()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list: List<Budget> ->
                    budgets.setValueIfChanged(list)
                    // After the first load, an empty local list raises noBudgetsEvent directly; on
                    // the first load that decision waits for the server result.
                    if (budgetsLoaded) {
                        if (list.isEmpty()) {
                            noBudgetsEvent.value = Event(Unit)
                        }
                    } else {
                        // Only the first load also asks the server
                        budgetsLoaded = true
                        // Server results replace the local list. A 403 is treated as having no
                        // budgets, and other errors are only printed.
                        interactor.getRemoteBudgets()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ serverBudgets: List<Budget> -> budgets.setValueIfChanged(serverBudgets); if (serverBudgets.isEmpty()) noBudgetsEvent.value = Event(Unit)
                            }) { error: Throwable ->
                                if ((error as? RetrofitException)?.errorCode == 403) {
                                    noBudgetsEvent.value = Event(Unit)
                                } else {
                                    error.printStackTrace()
                                }
                            }

                    }
                },
                { error: Throwable ->
                    errorMessage.value = Event(error.message ?: error.toString())
                    error.printStackTrace()
                })
    }

    fun refresh() {
        getBudgets()
    }

    fun logout() {
        // After the interactor logs out, the VK and Facebook sessions are ended before logoutEvent
        // fires; a failure only prints the stack trace and fires no event.
        interactor.logout()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                VKSdk.logout()
                LoginManager.getInstance().logOut()
                logoutEvent.value = Event(Unit)
            }, LogoutErrorLogger)
    }

    private object LogoutErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

    private object StackTraceLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

    private object FragmentErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

    private object DelayedFragmentAction : Action {
        override fun run() {
            Thread.sleep(250)
        }
    }
}

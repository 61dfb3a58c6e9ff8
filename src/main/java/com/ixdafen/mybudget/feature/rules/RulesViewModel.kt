/*
 * Loads the rules of one account, flattens them into RuleType headers and PeriodicRule rows, and
 * sends the add and click actions to other screens. As a LifecycleObserver, getRules runs on every
 * ON_START, and the SerialDisposable replaces the previous subscription, so at most one rules
 * stream stays active. Results reach ruleItems and hasRules on the main thread, and onCleared
 * disposes everything.
 */
package com.ixdafen.mybudget.feature.rules

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.di.presenter.RuleInteractor
import com.ixdafen.model.PeriodicRule
import com.ixdafen.mybudget.feature.rule.RuleType
import com.ixdafen.mybudget.feature.rule.create.CreateRuleActivity
import com.ixdafen.mybudget.feature.rule.edit.EditRuleActivity
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.pro.details.ProDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable

/**
 * Ignores the lint warning about unused subscribe results in this class.
 */
@SuppressLint("CheckResult")
class RulesViewModel(
    private val rulesInteractor: RuleInteractor,
    private val prefs: SettingsStore,
    private val accountId: Int
) : ViewModel(), LifecycleObserver {

    private val disposables = CompositeDisposable()
    /**
     * Setting a new disposable disposes the old one, and adding it to disposables ties it to
     * onCleared.
     */
    private val rulesSubscription = SerialDisposable().also { disposables.add(it) }
    private val rulesState = MutableLiveData<List<Any>>()

    val ruleItems: MutableLiveData<List<Any>>
        get() = rulesState
    val hasRules = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        if (!disposables.isDisposed) disposables.dispose()
    }

    fun onAddRuleClick(context: Context) {
        // The !! throws if no rules have loaded yet. A non-pro user who already has any item is
        // sent to the pro screen instead of rule creation.
        if (!prefs.isPro && rulesState.value!!.isNotEmpty()) {
            ProDetailsActivity.start(context)

        } else {
            CreateRuleActivity.start(context, accountId)
        }
    }

    fun onRuleClick(context: Context, rule: PeriodicRule) {
        EditRuleActivity.start(context, accountId, rule)
    }

    /**
     * For rules [W1, M1, W2] the result is [TYPE_WEEKLY, W1, W2, TYPE_MONTHLY, M1]. A group with
     * no rules gets no header.
     */
    private fun buildItems(rules: List<PeriodicRule>) {
        val weekRules = ArrayList<PeriodicRule>()
        val monthRules = ArrayList<PeriodicRule>()

        for (rule in rules) {
            if (rule.isWeekly) {
                weekRules.add(rule)
            } else {
                monthRules.add(rule)
            }
        }

        val items = mutableListOf<Any>()
        if (weekRules.isNotEmpty()) {
            items.add(RuleType.TYPE_WEEKLY)
        }
        items.addAll(weekRules)
        if (monthRules.isNotEmpty()) {
            items.add(RuleType.TYPE_MONTHLY)
        }
        items.addAll(monthRules)
        rulesState.value = items
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun getRules() {
        rulesSubscription.set(rulesInteractor.getRules(accountId, true)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe({
                buildItems(it)
                hasRules.value = it.isNotEmpty()
            }, ErrorLogger))
    }

    /**
     * Only prints the error, so a failed load leaves the last list in place until the next
     * ON_START.
     */
    private object ErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

    }
}

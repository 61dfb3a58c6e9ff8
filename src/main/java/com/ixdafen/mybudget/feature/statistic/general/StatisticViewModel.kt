/*
 * Turns a budget's categories into month income and expense summaries and the figures the
 * statistics screen shows. On each lifecycle start the categories are stored in transactions. That
 * makes totals fetch month summaries for the checked categories, and each new totals value makes
 * peakValue recompute the min, max and total strings. Each step runs only while the mediator that
 * consumes it has an active observer, so nothing is computed while the screen is not observed. The
 * other two public methods open screens for the same budget.
 */
package com.ixdafen.mybudget.feature.statistic.general

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.text.SpannableString
import com.ixdafen.b.a.pair.MonthSummaryInteractor
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model.Category
import com.ixdafen.model2.MonthSummary
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.feature.statistic.advanced.StatisticActivity
import com.ixdafen.mybudget.feature.statistic.filter.FilterActivity
import com.ixdafen.mybudget.util.setValueIfChanged
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.Calendar

/**
 * Loads category and month totals for one budget, whose id is passed to every interactor call
 * and to both screens it opens.
 */
class StatisticViewModel(private val interactor: MonthSummaryInteractor, private val prefs: SettingsStore,
                         private val budgetId: Int) : ViewModel(), LifecycleObserver {
    /**
     * This holds the latest category list and feeds totals.
     */
    private val transactions = MutableLiveData<List<Category>>()
    /**
     * Holds income months, expense months, and a flag that is true when the month start setting is
     * 0.
     */
    val totals: MediatorLiveData<Triple<List<MonthSummary>, List<MonthSummary>, Boolean>> = MediatorLiveData()
    val maxIncome: MutableLiveData<SpannableString> = MutableLiveData()
    val minIncome: MutableLiveData<SpannableString> = MutableLiveData()
    val totalIncome: MutableLiveData<SpannableString> = MutableLiveData()
    val maxExpense: MutableLiveData<SpannableString> = MutableLiveData()
    val minExpense: MutableLiveData<SpannableString> = MutableLiveData()
    val totalExpense: MutableLiveData<SpannableString> = MutableLiveData()
    /**
     * This is the larger of the highest income month and the highest expense month, for scaling
     * the chart.
     */
    val peakValue = MediatorLiveData<Double>()
    private val disposables = CompositeDisposable()

    init {
        totals.addSource(transactions) {
            if (it != null) {
                // The stored month start is zero-based, so a setting of 0 requests summaries
                // starting on day 1.
                val startDay = prefs.monthStart + 1
                val timezone = Calendar.getInstance().timeZone.id

                // Only checked categories count, and an empty id array is still sent if none are
                // checked.
                val filtered = it.filter { it.isChecked }
                val ids = filtered.map { it.id }.toIntArray()
                interactor.getMonthSummaries(budgetId, startDay, timezone, ids)
                        .observeOn(AndroidSchedulers.mainThread(), true)
                        .subscribe({
                            totals.value = Triple(it.first, it.second, prefs.monthStart == 0)
                        }, CalcErrorConsumer)
            }
        }
        // Setting totals alone does not refresh the six strings; they update only while peakValue
        // is observed.
        peakValue.addSource(totals) {
            if (it != null) {
                updateTotals(it.first, it.second)
            }
        }
    }

    /**
     * Each min or max falls back to 0.0 for an empty list, and an empty sum is also 0.0.
     */
    private fun updateTotals(income: List<MonthSummary>, expense: List<MonthSummary>) {
        with(income.map { it.value }) {
            val maxIn = maxOrNull() ?: 0.0
            val minIn = minOrNull() ?: 0.0
            val totalIn = sum()

            with(expense.map { it.value }) {
                val minEx = minOrNull() ?: 0.0
                val totalEx = sum()
                val maxEx = maxOrNull() ?: 0.0

                minIncome.setValueIfChanged(Formatter.formatMoney(minIn, MainApp.CURRENCY_SYMBOL, false, true))
                totalIncome.setValueIfChanged(Formatter.formatMoney(totalIn, MainApp.CURRENCY_SYMBOL, false, true))
                maxIncome.setValueIfChanged(Formatter.formatMoney(maxIn, MainApp.CURRENCY_SYMBOL, false, true))
                minExpense.setValueIfChanged(Formatter.formatMoney(minEx, MainApp.CURRENCY_SYMBOL, false, true))
                totalExpense.setValueIfChanged(Formatter.formatMoney(totalEx, MainApp.CURRENCY_SYMBOL, false, true))
                maxExpense.setValueIfChanged(Formatter.formatMoney(maxEx, MainApp.CURRENCY_SYMBOL, false, true))

                // For example, a max income of 500 and a max expense of 800 give a peak of 800,
                // and a tie gives the expense value.
                peakValue.value = if (maxIn > maxEx) maxIn else maxEx
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // This stops any category load still running once the ViewModel is gone.
        if (!disposables.isDisposed) disposables.dispose()
    }

    fun openFilter(context: Context) {
        FilterActivity.start(context, budgetId)
    }

    fun openStatistic(context: Context) {
        StatisticActivity.start(context, budgetId)
    }

    /**
     * This runs only if the ViewModel is added as an observer of a lifecycle, and it reloads data
     * on every start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun updateStatistic() {
        disposables.add(interactor.getCategories(budgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    transactions.value = it
                }, UpdateErrorConsumer)
        )
    }

    /**
     * A failed category load is only logged, so transactions and everything built on it keep their
     * old values.
     */
    private object UpdateErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A failed summary load is only logged, so totals and the derived strings stay unchanged.
     */
    private object CalcErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }
}

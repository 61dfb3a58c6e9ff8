/*
 * Loads the budget's categories and the operations in a period when an observed lifecycle starts
 * or a date changes, from a local and a second source, and publishes them as expense and income
 * lists with per-category sums. Mediator LiveData derive the checked-only totals and lists from
 * those two lists, so a toggle only has to republish its list. The loaded flag is shared state:
 * after the first result of a load, later results reuse the shown Category objects with their
 * checked state, until a date change clears it.
 */
package com.ixdafen.mybudget.feature.statistic.chart

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.mybudget.util.setValueIfChanged
import com.ixdafen.data.event.Event
import com.ixdafen.format.formatDate
import com.ixdafen.format.roundToPlaces
import com.ixdafen.b.a.repository.CategoryInteractor
import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Calendar
import kotlin.math.absoluteValue

/**
 * Loads the budget's categories with their amounts for a period, keeps each category's checked
 * state, and exposes totals and lists of checked categories only.
 */
@SuppressLint("CheckResult")
class ChartViewModel(
        private val interactor: CategoryInteractor,
        private val prefs: SettingsStore,
        private val budgetId: Int,
        private val startDate: Long,
        private val endDate: Long
) : ViewModel(), LifecycleObserver {

    // Once loaded, the current category lists (and their checked state) are reused instead of the fresh ones
    private var loaded = false

    /**
     * Disposed before each new load and in onCleared, so an older query cannot overwrite newer
     * results.
     */
    private var disposable: Disposable? = null

    private var fromMillis: Long = startDate
    /**
     * An end date of 0 means the period runs up to the moment the view model is created.
     */
    private var toMillis: Long = if(endDate==0L) System.currentTimeMillis() else endDate

    val incomeTotal = MediatorLiveData<Double>()
    val expenseTotal = MediatorLiveData<Double>()
    val startDateLabel = MutableLiveData<String>()
    val endDateLabel = MutableLiveData<String>()

    val startDatePickEvent = MutableLiveData<Event<Pair<Long, Long>>>()
    val endDatePickEvent = MutableLiveData<Event<Pair<Long, Long>>>()

    val allChecked = MutableLiveData<Boolean>()
    val loadedEvent = MediatorLiveData<Event<Unit>>()

    /**
     * The Boolean in each Pair is prefs.isPro at the time of publishing; the list holds every
     * category with a positive amount, checked or not.
     */
    val expenseCategories = MutableLiveData<Pair<List<Category>, Boolean>>()
    val expenseCategoriesLive = MediatorLiveData<List<Category>>()

    val incomeCategories = MutableLiveData<Pair<List<Category>, Boolean>>()
    val incomeCategoriesLive = MediatorLiveData<List<Category>>()

    init {
        startDateLabel.value = startDate.formatDate(prefs.dateFormat)
        endDateLabel.value = toMillis.formatDate(prefs.dateFormat)

        // Recomputed on every publish of expenseCategories, toggles included: only checked
        // categories count, and the sum goes through roundToPlaces(2).
        expenseTotal.addSource(expenseCategories) {
            it?.run {
                expenseTotal.value = this.first.filter { it.isChecked }.sumByDouble { it.spentValue }.roundToPlaces(2)
            }
        }
        incomeTotal.addSource(incomeCategories) {
            it?.run {
                incomeTotal.value = this.first.filter { it.isChecked }.sumByDouble { it.receivedValue }.roundToPlaces(2)
            }
        }

        // Unchecked categories drop out of these live lists but stay in the full ones.
        expenseCategoriesLive.addSource(expenseCategories) { it?.run { expenseCategoriesLive.value = this.first.filter { it.isChecked } } }
        incomeCategoriesLive.addSource(incomeCategories) { it?.run { incomeCategoriesLive.value = this.first.filter { it.isChecked } } }

        // allChecked starts from the pro setting, not from the categories.
        allChecked.setValueIfChanged(prefs.isPro)
    }

    /**
     * The operations screen gets the range the chart currently uses, not the constructor's one.
     */
    fun openCategoryOperations(context: Context, categoryId: Int) {
        CategoryOperationsActivity.start(context, budgetId, categoryId, fromMillis, toMillis)
    }

    /**
     * When loaded is true, both full lists must already be set, since the !! reads throw
     * otherwise; the fresh categories are then ignored and only the shown ones get new sums.
     */
    private fun splitCategories(categories: List<Category>, operations: List<Operation>): Pair<List<Category>, List<Category>> {
        val expenseCategories = if (loaded) {
            expenseCategories.value!!.first
        } else {
            categories.filter { it.type == 1 }
        }

        val incomeCategories = if (loaded) {
            incomeCategories.value!!.first
        } else {
            categories.filter { it.type == 0 }
        }

        val expenses = mutableListOf<Category>()
        val incomes = mutableListOf<Category>()

        expenseCategories.forEach {
            // Expense amounts are the absolute value of the summed operation values: operations of
            // -30 and -20 give 50, and a category whose operations net to 0 is left out.
            val input = operations.filter { o -> o.categoryId == it.id }.sumByDouble { it.value }.absoluteValue
            val category = Category(it.id, it.name, it.type, it.imageId, it.budgetId, it.index, it.isChecked, it.receivedValue, input)
            category.spentValue = input
            if (input > 0) expenses.add(category)
        }
        incomeCategories.forEach {
            // Income sums keep their sign, so operations of 10 and -15 give -5 and the category is
            // dropped below.
            val input = operations.filter { o -> o.categoryId == it.id }.sumByDouble { it.value }
            val category = Category(it.id, it.name, it.type, it.imageId, it.budgetId, it.index, it.isChecked, input, it.spentValue)
            category.receivedValue = input
            if (input > 0) incomes.add(category)
        }

        // Both lists are ordered by amount, largest first.
        return Pair(expenses.sortedWith(AmountComparator()), incomes.sortedWith(TotalComparator()))
    }

    /**
     * Must run after a load has published expenseCategories. The matching Category is flipped in
     * place, and a new list in a new Pair is published so the total and live list recompute.
     */
    fun toggleExpenseCategory(category: Category) {
        val split = expenseCategories.value!!.first
        split.find { it.id == category.id }?.run {
            isChecked = !isChecked
        }
        val copy = mutableListOf<Category>()
        copy.addAll(split)
        expenseCategories.value = Pair(copy, prefs.isPro)
    }

    /**
     * Works as toggleExpenseCategory does, for the income list and income total.
     */
    fun toggleIncomeCategory(category: Category) {
        val split = incomeCategories.value!!.first
        split.find { it.id == category.id }?.run {
            isChecked = !isChecked
        }
        val copy = mutableListOf<Category>()
        copy.addAll(split)
        incomeCategories.value = Pair(copy, prefs.isPro)
    }

    /**
     * Moves the start to 00:00:00 of the picked day and clears loaded, so the reload rebuilds the
     * lists from fresh categories, all checked again.
     */
    fun setStartDate(pickedCalendar: Calendar) {
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 0)
        pickedCalendar.set(Calendar.MINUTE, 0)
        pickedCalendar.set(Calendar.SECOND, 0)

        fromMillis = pickedCalendar.timeInMillis
        startDateLabel.value = fromMillis.formatDate(prefs.dateFormat)
        loaded = false
        getExpenseStatistic()
    }

    fun setEndDate(pickedCalendar: Calendar) {
        // The end moves to 23:59:59, so operations on the picked day are included.
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 23)
        pickedCalendar.set(Calendar.MINUTE, 59)
        pickedCalendar.set(Calendar.SECOND, 59)

        toMillis = pickedCalendar.timeInMillis
        endDateLabel.value = toMillis.formatDate(prefs.dateFormat)
        loaded = false
        getExpenseStatistic()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getExpenseStatistic() {
        // The period bounds are passed in seconds
        disposable?.dispose()
        // Local operations and those from getOperations are merged, each split against a fresh
        // category list set all checked; whatever either stream emits replaces the shown lists.
        disposable = interactor.getCategories(budgetId)
                .flatMap { categories ->
                    categories.forEach { it.isChecked = true }
                    interactor.getLocalOperations(budgetId, fromMillis / 1000, toMillis / 1000)
                            .map { operations ->
                                splitCategories(categories, operations)
                            }
                }
                .mergeWith(interactor.getCategories(budgetId)
                        .flatMap { categories ->
                            categories.forEach { it.isChecked = true }
                            interactor.getOperations(budgetId, fromMillis / 1000, toMillis / 1000)
                                    .map { operations ->
                                        splitCategories(categories, operations)
                                    }
                        })
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe({ categories ->
                    if (!loaded) {
                        // Only the first result after a reset marks the data loaded and fires
                        // loadedEvent; from then on splitCategories reuses the shown categories.
                        loaded = true
                        loadedEvent.value = Event(Unit)
                    }
                    expenseCategories.value = Pair(categories.first, prefs.isPro)
                    incomeCategories.value = Pair(categories.second, prefs.isPro)
                }, ErrorLogger)
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

    /**
     * Both pickers receive the current from and to bounds in milliseconds.
     */
    fun requestStartDatePicker() {
        startDatePickEvent.value = Event(Pair(fromMillis, toMillis))
    }

    fun requestEndDatePicker() {
        endDatePickEvent.value = Event(Pair(fromMillis, toMillis))
    }

    /**
     * Descending by spentValue: for 20 and 50, compare returns a positive number, so 50 comes
     * first.
     */
    private class AmountComparator : Comparator<Category> {
        override fun compare(o1: Category, o2: Category): Int {
            return o2.spentValue.compareTo(o1.spentValue)
        }
    }

    private class TotalComparator : Comparator<Category> {
        override fun compare(o1: Category, o2: Category): Int {
            return o2.receivedValue.compareTo(o1.receivedValue)
        }
    }

    /**
     * Errors are only printed; the LiveData keep their last values.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

}

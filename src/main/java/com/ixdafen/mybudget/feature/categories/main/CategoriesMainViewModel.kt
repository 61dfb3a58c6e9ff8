/*
 * Loads an account's categories and operations for the current month or week period, totals income
 * and expense, and publishes the results through LiveData for the screen. The period bounds are
 * computed in init and again by setPeriodType from the settings store, and getCategories, which
 * runs on each ON_START, reads them to query operations in seconds. The first getCategories call
 * merges two category sources, while later calls use only one. The screen reorders or removes
 * entries in the held lists, and saveCategories then sends the order back. Other methods open
 * activities with the account id or the period.
 */
package com.ixdafen.mybudget.feature.categories.main

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.mybudget.util.postValueIfChanged
import com.ixdafen.format.roundToPlaces
import com.ixdafen.format.DateUtils
import com.ixdafen.b.a.repository.CategoryInteractor
import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.feature.category.create.CreateCategoryActivity
import com.ixdafen.mybudget.feature.operation.create.CreateOperationActivity
import com.ixdafen.mybudget.feature.statistic.advanced.StatisticActivity
import com.ixdafen.mybudget.feature.statistic.chart.ChartActivity
import com.ixdafen.pro.details.ProDetailsActivity
import com.ixdafen.scanner.CheckScanActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Calendar

@SuppressLint("CheckResult")
class CategoriesMainViewModel(
    private val interactor: CategoryInteractor,
    private val prefs: SettingsStore,
    private val accountId: Int
) : ViewModel(), LifecycleObserver {

    /**
     * Each list ends with one null entry added by computeSummary, and moveCategory and
     * removeCategory edit these lists in place by position.
     */
    val incomeCategories = MutableLiveData<MutableList<Category?>>()
    val expenseCategories = MutableLiveData<MutableList<Category?>>()
    /**
     * Each sum is the rounded total cut to Int by toInt, so 12.7 becomes 12 and an expense of
     * -12.7 becomes -12.
     */
    val incomeSum = MutableLiveData<Int>()
    val expenseSum = MutableLiveData<Int>()
    val summary = MutableLiveData<Budget>()
    /**
     * Holds 0 for a month period and 1 for a week period, as set by updatePeriod.
     */
    val periodType = MutableLiveData<Int>()

    /**
     * Starts from the isBalanceShown setting, and nothing in this class changes it afterwards.
     */
    val showAll = MutableLiveData<Boolean>()

    /**
     * Both bounds are epoch milliseconds, and queries divide them by millisPerSecond because
     * operation dates and query bounds are in seconds.
     */
    private var periodStart = 0L
    private var periodEnd = 0L

    /**
     * Stays false until the first getCategories call, which takes the merged two-source path and
     * then sets it.
     */
    private var hasLoaded = false
    private val millisPerSecond = 1000L

    init {
        showAll.value = prefs.isBalanceShown
        // This must run before getCategories reads periodStart and periodEnd, which stay 0 until
        // here.
        updatePeriod()
    }

    /**
     * The totals cover all given operations, even ones whose category is not in the list. Example:
     * operations of +50, -20 and -5 give an income of 50.0 and an expense of -25.0.
     */
    private fun computeSummary(categories: List<Category>, transfers: List<Operation>): SpentReceivedValues {
        val totalIncome = transfers.filter { it.value > 0 }.sumByDouble { it.value }.roundToPlaces(2)
        val totalExpense = transfers.filter { it.value < 0 }.sumByDouble { it.value }.roundToPlaces(2)

        for (category in categories) {
            val total = transfers.filter { it.categoryId == category.id }.sumByDouble { it.value }
            // Only one field gets a category's net total, and it is written on the passed Category
            // object itself. For example, +30 and -10 set receivedValue to 20.0, and a net of
            // exactly 0 also goes to receivedValue.
            if (total < 0) {
                category.spentValue = total
            } else {
                category.receivedValue = total
            }
        }
        // Type 0 goes to the income list and type 1 to the expense list. Other types appear in
        // neither.
        val incomes = ArrayList<Category?>(categories.filter { it.type == 0 })
        val expenses = ArrayList<Category?>(categories.filter { it.type == 1 })

        // saveCategories later drops this trailing null with filterNotNull.
        incomes.add(null)
        expenses.add(null)

        return SpentReceivedValues(totalIncome, totalExpense, incomes, expenses)
    }

    private fun updatePeriod() {
        //the user's settings decide whether a month or a week is displayed
        if ("month" == prefs.historyPeriod) {//if month
            periodType.value = 0
            // The stored monthStart plus one is passed as the start day, so a stored 4 gives day
            // 5.
            val startDay = prefs.monthStart + 1//first day of the period
            val now = System.currentTimeMillis()
            periodStart = DateUtils.getPeriodStart(now, startDay)
            periodEnd = DateUtils.getPeriodEnd(now, startDay)
        } else {//if week
            periodType.value = 1
            val startDayOfWeek = prefs.weekStartPeriod//first day of week
            val startCalendar = Calendar.getInstance()
            val endCalendar = Calendar.getInstance()
            // When today's DAY_OF_WEEK number is below the start day, the date first moves back
            // six days, so the set call below picks the start day of the earlier week.
            if (startCalendar.get(Calendar.DAY_OF_WEEK) < startDayOfWeek) {
                startCalendar.add(Calendar.DAY_OF_WEEK, -6)
            }
            startCalendar.set(Calendar.DAY_OF_WEEK, startDayOfWeek)//week is selected, set start day of week
            startCalendar.set(Calendar.HOUR_OF_DAY, 0)
            startCalendar.set(Calendar.MINUTE, 0)
            startCalendar.set(Calendar.SECOND, 0)
            periodStart = startCalendar.timeInMillis
            // The end is derived from the start as six days later at 23:59:59, so the period spans
            // seven days.
            endCalendar.timeInMillis = periodStart
            endCalendar.add(Calendar.DAY_OF_WEEK, 6)//week is selected, set end day of week
            endCalendar.set(Calendar.HOUR_OF_DAY, 23)
            endCalendar.set(Calendar.MINUTE, 59)
            endCalendar.set(Calendar.SECOND, 59)
            periodEnd = endCalendar.timeInMillis
        }
    }

    /**
     * Any type other than 0 stores the week setting. The period is recomputed before the reload so
     * that the query uses the new bounds.
     */
    fun setPeriodType(type: Int) {
        if (type == 0) {
            prefs.setHistoryPeriodMonth()
        } else {
            prefs.setHistoryPeriodWeek()
        }
        updatePeriod()
        getCategories()
    }

    /**
     * Example: in [A, B, C, D], moving 0 to 2 inserts A at 3, giving [A, B, C, A, D], and then
     * removes index 0, leaving [B, C, A, D]. Moving 2 to 0 inserts C at 0 and removes index 3,
     * leaving [C, A, B, D].
     */
    fun moveCategory(from: Int, to: Int, isIncome: Boolean) {
        // The chosen list must already have been loaded, or the !! throws.
        val list = if (isIncome) incomeCategories.value!! else expenseCategories.value!!
        //the copy is inserted first, so the old position shifts when moving up
        list.add(if (from > to) to else to + 1, list[from])
        list.removeAt(if (from > to) from + 1 else from)
        // The same list object is assigned back so that observers are notified of the in-place
        // change.
        if (isIncome) incomeCategories.value = list else expenseCategories.value = list
    }

    /**
     * The position indexes the held list, which includes the trailing null entry.
     */
    fun removeCategory(position: Int, isIncome: Boolean) {
        val list = if (isIncome) incomeCategories.value!! else expenseCategories.value!!
        list.removeAt(position)
        if (isIncome) incomeCategories.value = list else expenseCategories.value = list
    }

    fun openChart(context: Context) {
        ChartActivity.start(context, accountId, periodStart, periodEnd)
    }

    fun openCreateOperation(context: Context, category: Category) {
        CreateOperationActivity.start(context, category)
    }

    fun openCreateCategory(context: Context, isIncome: Boolean) {
        // Without the pro flag, more than 10 categories opens ProDetailsActivity instead,
        // and a failed count opens nothing.
        if (prefs.isPro) {
            if (isIncome) {
                CreateCategoryActivity.start(context, accountId, CreateCategoryActivity.Type.INCOME)
            } else {
                CreateCategoryActivity.start(context, accountId, CreateCategoryActivity.Type.EXPENSE)
            }
        } else {
            // The count arrives asynchronously, and the chosen activity is started on the main
            // thread with the context captured here.
            interactor.getCategoryCount(accountId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ count ->
                    if (count > 10) {
                        ProDetailsActivity.start(context)
                    } else if (isIncome) {
                        CreateCategoryActivity.start(context, accountId, CreateCategoryActivity.Type.INCOME)
                    } else {
                        CreateCategoryActivity.start(context, accountId, CreateCategoryActivity.Type.EXPENSE)
                    }
                }, { })
        }
    }

    fun saveCategories(isIncome: Boolean) {
        if (isIncome) {
            val list = incomeCategories.value
            if (list != null) {
                // A copy of the list is sent, without the null entry. Results and errors are ignored.
                interactor.updateCategoryPositions(list.filterNotNull())
                    .subscribe(Action { }, Consumer { })
            }
        } else {
            val list = expenseCategories.value
            if (list != null) {
                interactor.updateCategoryPositions(list.filterNotNull())
                    .subscribe(Action { }, Consumer { })
            }
        }
    }

    fun openScanner(context: Context) {
        CheckScanActivity.start(context, accountId)
    }

    fun openStatistics(context: Context) {
        StatisticActivity.start(context, accountId)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getCategories() {
        // The budget is fetched on every call, separately from the category load, and each emitted
        // budget is passed to postValueIfChanged.
        interactor.getBudgetById(accountId)
            .subscribe(Consumer {
                summary.postValueIfChanged(it)
            }, Consumer {
                it.printStackTrace()
            })

        if (hasLoaded) {
            // On later calls the categories and the period's local operations are combined once,
            // and the sums and lists are published on the main thread.
            interactor.getCategories(accountId)
                .flatMap { categories ->
                    interactor.getLocalOperations(
                        accountId,
                        start = periodStart / millisPerSecond,
                        end = periodEnd / millisPerSecond
                    ).map { transfers ->
                        computeSummary(categories, transfers)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { values ->
                    incomeSum.value = values.totalIncome.toInt()
                    expenseSum.value = values.totalExpense.toInt()
                    // The lists are replaced with new objects here, so any order set by
                    // moveCategory that saveCategories has not sent is lost.
                    incomeCategories.value = values.incomes
                    expenseCategories.value = values.expenses
                }, Consumer { it.printStackTrace() })
        } else {
            hasLoaded = true
            // The first call merges two pipelines: the local one and getCategoriesByBudget with
            // getOperations. The subscriber below can therefore run twice, and whichever source
            // emits later overwrites the earlier values.
            interactor.getCategories(accountId)
                .flatMap { categories ->
                    interactor.getLocalOperations(
                        accountId,
                        start = periodStart / millisPerSecond,
                        end = periodEnd / millisPerSecond
                    ).map { transfers ->
                        computeSummary(categories, transfers)
                    }
                }
                .mergeWith(
                    interactor.getCategoriesByBudget(accountId)
                        .flatMap { categories ->
                            //load operations of the last three months, then keep only the current period
                            val calendar3 = Calendar.getInstance()
                            // The start is midnight three months back, and getOperations is
                            // queried from there up to periodEnd.
                            calendar3.add(Calendar.MONTH, -3)//return calendar three months back
                            calendar3[Calendar.HOUR_OF_DAY] = 0
                            calendar3[Calendar.MINUTE] = 0
                            calendar3[Calendar.SECOND] = 0
                            val threeMonthsBefore = calendar3.timeInMillis
                            interactor.getOperations(
                                accountId,
                                from = threeMonthsBefore / millisPerSecond,
                                to = periodEnd / millisPerSecond
                            )
                                .map {
                                    // Both bounds are inclusive and in whole seconds. For example,
                                    // a periodEnd of 1,000,999 ms gives 1000 s, so an operation at
                                    // second 1000 is kept.
                                    it.filter { operation ->
                                        operation.dateInSeconds >= periodStart / millisPerSecond && operation.dateInSeconds <= periodEnd / millisPerSecond
                                    }
                                }
                                .map { transfers ->
                                    computeSummary(categories, transfers)
                                }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(Consumer { values ->
                    incomeSum.value = values.totalIncome.toInt()
                    // These values come from the categories and operations loaded by whichever
                    // merged source emitted.
                    expenseSum.value = values.totalExpense.toInt()
                    incomeCategories.value = values.incomes
                    expenseCategories.value = values.expenses
                }, Consumer { it.printStackTrace() })
        }
    }
}

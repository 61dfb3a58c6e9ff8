/*
 * Computes spending and income statistics for one account over two separately chosen periods and
 * publishes them through LiveData for a screen to observe. The current panel uses categories of
 * type 1 and negative operations. The comparison panel uses categories of type 0 and positive
 * operations. Each period is measured against the equally long period just before it.
 * setCurrentPeriod or setComparisonPeriod loads categories and operations and publishes the
 * category list, then chains into the matching summary method. That method posts the percent
 * change and total, then the per-day list, then refreshEvent or completeEvent. Toggling a category
 * reruns only the summary, so a period must be set and its category list published first.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.ixdafen.b.a.repository.CategoryInteractor
import com.ixdafen.data.event.Event
import com.ixdafen.format.roundToPlaces
import com.ixdafen.model.Category
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.util.setValueIfChanged
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.absoluteValue

/**
 * accountId fixes the account that every query in this class uses.
 */
@SuppressLint("CheckResult")
class AdvancedStatisticViewModel(
    private val statisticsInteractor: CategoryInteractor,
    private val preferences: SettingsStore,
    private val accountId: Int
) : ViewModel() {
    /**
     * Null until setCurrentPeriod runs; toggleCurrentCategory dereferences it with !!, so toggling
     * before a period is chosen throws.
     */
    private var selectedPeriod: StatisticPeriod? = null
    /**
     * Null until setComparisonPeriod runs; toggleComparisonCategory needs it set.
     */
    private var selectedComparisonPeriod: StatisticPeriod? = null

    val showMarkers: MutableLiveData<Boolean> = MutableLiveData()
    val refreshEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val completeEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    /**
     * The list shown in the current panel, paired with the pro flag. fetchCurrentPeriodSummary and
     * toggleCurrentCategory read it with !!, so it must hold a value before either runs. Toggles
     * mutate the Category objects inside it in place.
     */
    val categoryItems: MutableLiveData<Pair<List<Category>, Boolean>> = MutableLiveData()
    val comparisonCategoryItems: MutableLiveData<Pair<List<Category>, Boolean>> = MutableLiveData()
    val totalAmount: MutableLiveData<Double> = MutableLiveData()
    val comparisonTotalAmount: MutableLiveData<Double> = MutableLiveData()
    val periods: MutableLiveData<Pair<List<StatisticPeriod>, Boolean>> = MutableLiveData()
    /**
     * The Int is period.days, which equals the number of DailyStat entries in the list.
     */
    val dailyStatistics: MutableLiveData<Pair<List<DailyStat>, Int>> = MutableLiveData()
    val comparisonDailyStatistics: MutableLiveData<Pair<List<DailyStat>, Int>> = MutableLiveData()
    /**
     * Text from formatPercentChange, for example "+50%" or "-99,5%".
     */
    val percentChange: MutableLiveData<String> = MutableLiveData()
    val comparisonPercentChange: MutableLiveData<String> = MutableLiveData()
    /**
     * Set at the start of loadCategoryPercentages, before any data arrives.
     */
    val periodLength: MutableLiveData<Int> = MutableLiveData()
    val comparisonPeriodLength: MutableLiveData<Int> = MutableLiveData()

    init {

        // Midnight seven days ago. With the end at yesterday 23:59:59, the period spans the seven
        // whole days before today: days -7 through -1.
        val sevenDaysAgo = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -7)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val thirtyDaysAgo = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -30)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        // Shared end of both periods, the last second of yesterday, so today is never included.
        val yesterday = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        val availablePeriods = ArrayList<StatisticPeriod>().apply {
            // The first argument is the length in days, which later drives the previous-period
            // shift and the number of daily buckets.
            add(StatisticPeriod(7, sevenDaysAgo.timeInMillis, yesterday.timeInMillis))
            add(StatisticPeriod(30, thirtyDaysAgo.timeInMillis, yesterday.timeInMillis))
        }

        // The second value of each pair is the pro flag, read at the moment of
        // publishing.
        periods.value = availablePeriods to preferences.isPro
        showMarkers.setValueIfChanged(preferences.isPro)
    }

    // Zero values are treated as 1 to avoid dividing by zero
    private fun formatPercentChange(changeValue: Double, oldValue: Double): String {
        // Only magnitudes are compared, so the signs of the sums never matter. For example,
        // changeValue -150 against oldValue -100 gives 150*100/100 - 100 = 50. A zero current sum
        // against 200 gives 1*100/200 - 100 = -99.5.
        val difference = Math.abs(if (changeValue == 0.0) 1.0 else changeValue) * 100.0 /
            Math.abs(if (oldValue == 0.0) 1.0 else oldValue) - 100.0

        // After roundToPlaces(2), every '.' in the built text is replaced with ',', so -99.5
        // becomes "-99,5%".
        return difference.roundToPlaces(2).let { roundedDifference ->
            buildString {
                // Only positive results get an explicit sign; negatives carry their own minus, and
                // zero gets none.
                if (roundedDifference > 0) {
                    append("+")
                }

                // Whole numbers drop the fraction, so 50.0 prints as "50" rather than "50.0".
                if (roundedDifference % 1.0 == 0.0) {
                    append(roundedDifference.toInt())
                } else {
                    append(roundedDifference)
                }
                append("%")
            }.replace(".", ",")
        }
    }

    /**
     * Loads the current panel: categories of type 1 that had spending in the selected period or
     * the one before it. Each carries its absolute current spending in spentValue. On success it
     * publishes the list and only then calls fetchCurrentPeriodSummary, which reads that list.
     */
    private fun loadCategoryPercentages(period: StatisticPeriod) {
        periodLength.value = period.days

        // The preceding period of the same length, used for comparison
        val previousPeriodStart = Calendar.getInstance().apply {
            timeInMillis = period.dateStart
            // Both ends move back period.days days, so a 7-day period covering days -7..-1
            // compares against days -14..-8.
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        val previousPeriodEnd = Calendar.getInstance().apply {
            timeInMillis = period.dateEnd
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        with(statisticsInteractor) {
            getCategories(accountId)
                .flatMap { categories ->
                    for (category in categories) {
                        // Every category starts checked on each reload, so toggles made under an
                        // earlier period are discarded.
                        category.isChecked = true
                    }
                    // Bounds are passed in seconds: the millisecond timestamps divided by 1000.
                    getLocalOperations(accountId, period.dateStart / 1000, period.dateEnd / 1000)
                        .flatMap { currentOperations ->
                            getLocalOperations(accountId, previousPeriodStart.timeInMillis / 1000, previousPeriodEnd.timeInMillis / 1000)
                                .map { previousOperations ->
                                    mutableListOf<Category>().apply {
                                        for (category in categories.filter { it.type == 1 }) {
                                            // The signed sum is turned into its magnitude, so
                                            // negative amounts yield a positive spentValue.
                                            val currentSpent = currentOperations
                                                .filter { it.categoryId == category.id }
                                                .sumByDouble { it.value }
                                                .absoluteValue

                                            val previousSpent = previousOperations
                                                .filter { it.categoryId == category.id }
                                                .sumByDouble { it.value }
                                                .absoluteValue

                                            category.spentValue = currentSpent

                                            // A category with spending only in the previous period
                                            // is still listed, with spentValue 0. One with nothing
                                            // in either period is dropped.
                                            if (currentSpent > 0 || previousSpent > 0) {
                                                add(category)
                                            }
                                        }
                                    }.sortedWith(AmountDescendingComparator())
                                }
                        }
                }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                categoryItems.value = categories to preferences.isPro
                // Called only after categoryItems is set, because the summary dereferences it with
                // !!.
                fetchCurrentPeriodSummary(period)
            }, CategoryPercentagesErrorHandler)
    }

    /**
     * Same pipeline as loadCategoryPercentages, but for the comparison panel. It takes categories
     * of type 0, stores signed sums in receivedValue and sorts with PercentDescendingComparator.
     */
    private fun loadCategoryAmounts(period: StatisticPeriod) {
        comparisonPeriodLength.value = period.days

        val previousPeriodStart = Calendar.getInstance().apply {
            timeInMillis = period.dateStart
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        val previousPeriodEnd = Calendar.getInstance().apply {
            timeInMillis = period.dateEnd
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        with(statisticsInteractor) {
            getCategories(accountId)
                .flatMap { categories ->
                    for (category in categories) {
                        category.isChecked = true
                    }
                    getLocalOperations(accountId, period.dateStart / 1000, period.dateEnd / 1000)
                        .flatMap { currentOperations ->
                            getLocalOperations(accountId, previousPeriodStart.timeInMillis / 1000, previousPeriodEnd.timeInMillis / 1000)
                                .map { previousOperations ->
                                    mutableListOf<Category>().apply {
                                        for (category in categories.filter { it.type == 0 }) {
                                            // No magnitude is taken here. A category whose sums
                                            // are negative or zero in both periods fails the > 0
                                            // test below and is left out.
                                            val currentAmount = currentOperations
                                                .filter { it.categoryId == category.id }
                                                .sumByDouble { it.value }

                                            val previousAmount = previousOperations
                                                .filter { it.categoryId == category.id }
                                                .sumByDouble { it.value }

                                            category.receivedValue = currentAmount

                                            if (currentAmount > 0 || previousAmount > 0) {
                                                add(category)
                                            }
                                        }
                                    }.sortedWith(PercentDescendingComparator())
                                }
                        }
                }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                comparisonCategoryItems.value = categories to preferences.isPro
                // Like the current panel, the summary runs only once comparisonCategoryItems holds
                // this list.
                fetchComparisonPeriodSummary(period)
            }, CategoryAmountsErrorHandler)
    }

    /**
     * Sums the signed values of operations in checked categories for the period and its
     * predecessor, then posts the percent change and total. It then builds one DailyStat per day
     * of expenses. percentChange and totalAmount are posted from inside map, so they may reach
     * observers before dailyStatistics and refreshEvent, which are set on the main thread.
     */
    private fun fetchCurrentPeriodSummary(period: StatisticPeriod) {
        val previousPeriodStart = Calendar.getInstance().apply {
            timeInMillis = period.dateStart
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        val previousPeriodEnd = Calendar.getInstance().apply {
            timeInMillis = period.dateEnd
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        with(statisticsInteractor) {
            getLocalOperations(accountId, period.dateStart / 1000, period.dateEnd / 1000)
                .flatMap { currentOperations ->
                    getLocalOperations(accountId, previousPeriodStart.timeInMillis / 1000, previousPeriodEnd.timeInMillis / 1000).map { previousOperations ->
                        val currentSum = categoryItems.value!!.first
                            .filter { it.isChecked }
                            .flatMap { category ->
                                currentOperations.filter { it.categoryId == category.id }
                            }
                            .sumByDouble { it.value }

                        val previousSum = categoryItems.value!!.first
                            .filter { it.isChecked }
                            .flatMap { category ->
                                previousOperations.filter { it.categoryId == category.id }
                            }
                            .sumByDouble { it.value }

                        percentChange.postValue(formatPercentChange(currentSum, previousSum))
                        totalAmount.postValue(currentSum)

                        // Only the current operations continue downstream; the previous ones
                        // served only the percent change.
                        currentOperations
                    }
                }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ operations ->
                operations.forEach { operation ->
                    operation.category = categoryItems.value!!.first.firstOrNull { it.id == operation.categoryId }
                }

                // The first bucket runs from midnight of the period's last day up to dateEnd, that
                // is 00:00:00 to 23:59:59 yesterday.
                val dayStart = Calendar.getInstance().apply {
                    timeInMillis = period.dateEnd
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }

                val dayEnd = Calendar.getInstance().apply {
                    timeInMillis = period.dateEnd
                }

                // Walks backwards one day at a time from the end of the period
                mutableListOf<DailyStat>().apply {
                    for (i in 0 until period.days) {
                        val startTime = dayStart.timeInMillis
                        val endTime = dayEnd.timeInMillis
                        // Both bounds are exclusive. Only negative values in checked categories
                        // count. Operations whose categoryId matched no listed category got a null
                        // category above and are skipped. The magnitude is stored, so three
                        // operations of -10 give 30f.
                        val dailySum = operations
                            .filter { it.value < 0 && it.getDateInMillis() > startTime && it.getDateInMillis() < endTime && (it.category?.isChecked ?: false) }
                            .sumByDouble { it.value }
                            .toFloat()
                            .absoluteValue

                        // Both bounds shift back a day, so the list runs from latest to earliest
                        // day. For 7 days, entry 0 is yesterday and entry 6 is seven days ago.
                        dayStart.add(Calendar.DAY_OF_YEAR, -1)
                        dayEnd.add(Calendar.DAY_OF_YEAR, -1)

                        add(DailyStat(dailySum, startTime, endTime))
                    }
                }.toList().let { statistics ->
                    dailyStatistics.value = statistics to period.days
                    // Fired after dailyStatistics is set, so observers reacting to the event
                    // already see the new daily list.
                    refreshEvent.value = Event(Unit)
                }
            }, CurrentPeriodSummaryErrorHandler)
    }

    /**
     * Mirror of fetchCurrentPeriodSummary that reads comparisonCategoryItems. The sums and percent
     * change are computed the same way. Daily buckets keep only positive values without taking
     * magnitudes, and completeEvent fires at the end.
     */
    private fun fetchComparisonPeriodSummary(period: StatisticPeriod) {
        val previousPeriodStart = Calendar.getInstance().apply {
            timeInMillis = period.dateStart
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        val previousPeriodEnd = Calendar.getInstance().apply {
            timeInMillis = period.dateEnd
            add(Calendar.DAY_OF_YEAR, -period.days)
        }

        with(statisticsInteractor) {
            getLocalOperations(accountId, period.dateStart / 1000, period.dateEnd / 1000)
                .flatMap { currentOperations ->
                    getLocalOperations(accountId, previousPeriodStart.timeInMillis / 1000, previousPeriodEnd.timeInMillis / 1000).map { previousOperations ->
                        val currentSum = comparisonCategoryItems.value!!.first
                            .filter { it.isChecked }
                            .flatMap { category ->
                                currentOperations.filter { it.categoryId == category.id }
                            }
                            .sumByDouble { it.value }

                        val previousSum = comparisonCategoryItems.value!!.first
                            .filter { it.isChecked }
                            .flatMap { category ->
                                previousOperations.filter { it.categoryId == category.id }
                            }
                            .sumByDouble { it.value }

                        comparisonPercentChange.postValue(formatPercentChange(currentSum, previousSum))
                        comparisonTotalAmount.postValue(currentSum)

                        currentOperations
                    }
                }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ operations ->
                operations.forEach { operation ->
                    operation.category = comparisonCategoryItems.value!!.first.firstOrNull { it.id == operation.categoryId }
                }

                val dayStart = Calendar.getInstance().apply {
                    timeInMillis = period.dateEnd
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }

                val dayEnd = Calendar.getInstance().apply {
                    timeInMillis = period.dateEnd
                }

                mutableListOf<DailyStat>().apply {
                    for (i in 0 until period.days) {
                        val startTime = dayStart.timeInMillis
                        val endTime = dayEnd.timeInMillis
                        // Only positive values in checked categories count, and the daily sum
                        // stays signed.
                        val dailySum = operations
                            .filter { it.value > 0 && it.getDateInMillis() > startTime && it.getDateInMillis() < endTime && (it.category?.isChecked ?: false) }
                            .sumByDouble { it.value }
                            .toFloat()

                        dayStart.add(Calendar.DAY_OF_YEAR, -1)
                        dayEnd.add(Calendar.DAY_OF_YEAR, -1)

                        add(DailyStat(dailySum, startTime, endTime))
                    }
                }.toList().let { statistics ->
                    comparisonDailyStatistics.value = statistics to period.days
                    completeEvent.value = Event(Unit)
                }
            }, ComparisonPeriodSummaryErrorHandler)
    }

    /**
     * Only prints the stack trace. Nothing is published, so dailyStatistics keeps its earlier
     * value and refreshEvent does not fire.
     */
    private object CurrentPeriodSummaryErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Same handling; a failure here leaves comparisonDailyStatistics unchanged and skips
     * completeEvent.
     */
    private object ComparisonPeriodSummaryErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * A failure here also skips fetchCurrentPeriodSummary, because that call sits in the success
     * branch.
     */
    private object CategoryPercentagesErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * A failure here also skips fetchComparisonPeriodSummary, for the same reason.
     */
    private object CategoryAmountsErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Finds the listed category by id, not by reference, and flips its isChecked in place. It then
     * republishes the same objects in a new ArrayList, paired with the current pro flag. If the id
     * is not listed, nothing flips, but the list is still republished and the summary recomputed.
     */
    fun toggleCurrentCategory(category: Category) {
        categoryItems.value!!.first.apply {
            firstOrNull { it.id == category.id }?.let { category ->
                category.isChecked = !category.isChecked
            }
        }.let { updatedCategories ->
            categoryItems.value = ArrayList<Category>().apply { addAll(updatedCategories) } to preferences.isPro
        }

        // Recomputes totals and daily stats for the stored period; throws if setCurrentPeriod has
        // never been called.
        fetchCurrentPeriodSummary(selectedPeriod!!)
    }

    /**
     * Same steps as toggleCurrentCategory, applied to comparisonCategoryItems and the stored
     * comparison period.
     */
    fun toggleComparisonCategory(category: Category) {
        comparisonCategoryItems.value!!.first.apply {
            firstOrNull { it.id == category.id }?.let { category ->
                category.isChecked = !category.isChecked
            }
        }.let { updatedCategories ->
            comparisonCategoryItems.value = ArrayList<Category>().apply { addAll(updatedCategories) } to preferences.isPro
        }

        fetchComparisonPeriodSummary(selectedComparisonPeriod!!)
    }

    /**
     * The stored period is what later calls to toggleCurrentCategory recompute against.
     */
    fun setCurrentPeriod(statisticPeriod: StatisticPeriod) {
        selectedPeriod = statisticPeriod
        loadCategoryPercentages(statisticPeriod)
    }

    /**
     * The stored period is what later calls to toggleComparisonCategory recompute against.
     */
    fun setComparisonPeriod(statisticPeriod: StatisticPeriod) {
        selectedComparisonPeriod = statisticPeriod
        loadCategoryAmounts(statisticPeriod)
    }

    /**
     * Orders by spentValue, largest first.
     */
    private class AmountDescendingComparator : Comparator<Category> {
        override fun compare(left: Category, right: Category): Int =
            compareValues(right.spentValue, left.spentValue)
    }

    /**
     * Orders by receivedValue, largest first.
     */
    private class PercentDescendingComparator : Comparator<Category> {
        override fun compare(left: Category, right: Category): Int =
            compareValues(right.receivedValue, left.receivedValue)
    }
}

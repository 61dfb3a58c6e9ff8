/*
 * Loads a budget's categories and one periodic rule, exposes them through LiveData, and lets the
 * screen change the rule's schedule, then save or delete it. The private calendar is the shared
 * state: the load in init moves it to the rule's weekday or day of month, setDate replaces it, and
 * saveRule reads both day fields back from it. periodType starts monthly and changes only through
 * setPeriodType, and both saveRule and calcNextPeriodDate read it. Every subscription goes into
 * disposables, which onCleared disposes.
 */
package com.ixdafen.mybudget.feature.rule.edit

import android.arch.lifecycle.MutableLiveData
import com.ixdafen.data.event.Event
import com.ixdafen.di.presenter.RuleInteractor
import com.ixdafen.format.formatDate
import com.ixdafen.model.Category
import com.ixdafen.model.PeriodicRule
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.rule.RuleType
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class EditRuleViewModel(
    private val interactor: RuleInteractor,
    private val budgetId: Int,
    private val ruleId: Int,
    private val prefs: SettingsStore
) : PreloadingViewModel() {

    /**
     * Pairs the category list with the loaded rule's categoryId.
     */
    val categoriesState = MutableLiveData<Pair<List<Category>, Int>>()
    val ruleState = MutableLiveData<PeriodicRule>()
    val saveResult = MutableLiveData<Event<PeriodicRule>>()
    val messageResult = MutableLiveData<Event<String>>()
    val errorMessage = MutableLiveData<String>()

    val startDateText = MutableLiveData<String>()
    val dateResult = MutableLiveData<Event<Calendar>>()
    val endDateText = MutableLiveData<String>()

    /**
     * Starts at the current time, and the load changes only its weekday or day of month.
     */
    private val calendar = Calendar.getInstance()
    private var periodType = RuleType.TYPE_MONTHLY

    private val disposables = CompositeDisposable()

    init {
        startDateText.value = calendar.timeInMillis.formatDate(prefs.dateFormat)
        // The rule is requested only after the categories arrive, so both reach the main thread as
        // one pair. Errors are only printed.
        interactor.getCategories(budgetId)
            .flatMap { categories -> interactor.getRuleById(ruleId).map { categories to it } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    categoriesState.value = it.first to it.second.categoryId

                    if (it.second.isWeekly) {
                        // Rules count weekdays from Monday (1) to Sunday (7)
                        val dayOfWeek = it.second.dayOfWeek
                        // Rule day 7 maps to Calendar.SUNDAY, which is 1. Other days shift up by
                        // one, so Monday 1 becomes 2, which is Calendar.MONDAY.
                        if (dayOfWeek == 7) {
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                        } else {
                            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1)
                        }
                    } else {
                        val dayOfMonth = it.second.dayOfMonth
                        // With the default lenient Calendar, a day past the month's end, such as
                        // 31 in a 30-day month, rolls into the next month.
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    }

                    ruleState.value = it.second
                    // Refreshes the start text now that the calendar points at the rule's day.
                    startDateText.value = calendar.timeInMillis.formatDate(prefs.dateFormat)
                }, Throwable::printStackTrace
            ).also { disposables.add(it) }
    }

    override fun onCleared() {
        super.onCleared()
        if(!disposables.isDisposed) disposables.dispose()
    }

    fun saveRule(categoryId: Int, value: Double, name: String) {
        // Both flags come from periodType, so exactly one of monthly and weekly is sent as true.
        // Both day fields are sent whatever the type.
        val isMonthly = periodType == RuleType.TYPE_MONTHLY
        val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
        // Converts the calendar weekday to Monday (1) .. Sunday (7)
        val dayOfWeek = if (calendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) {
            7
        } else {
            // Calendar.MONDAY (2) becomes 1 and Calendar.SATURDAY (7) becomes 6.
            calendar[Calendar.DAY_OF_WEEK] - 1
        }

        val timeZoneId = Calendar.getInstance().timeZone.id
        // On success the edited rule is posted as an Event to saveResult. On failure its message
        // goes to errorMessage.
        interactor.editRule(
            ruleId,
            budgetId,
            categoryId,
            value,
            name,
            isMonthly,
            !isMonthly,
            dayOfMonth,
            dayOfWeek,
            timeZoneId
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(loadingTransformer())
            .subscribe({ saveResult.value = Event(it) }, { errorMessage.value = it.message })
            .also { disposables.add(it) }

    }

    fun setDate(date: Long) {
        calendar.timeInMillis = date
        startDateText.value = calendar.timeInMillis.formatDate(prefs.dateFormat)
        // The end text is one period after the chosen date, as calcNextPeriodDate computes it.
        endDateText.value = calcNextPeriodDate(calendar.timeInMillis).formatDate(prefs.dateFormat)
    }

    fun setPeriodType(periodType: RuleType) {
        this.periodType = periodType
        // Only the end text depends on the period, so the start text is left as it is.
        endDateText.value =
                calcNextPeriodDate(calendar.timeInMillis).formatDate(prefs.dateFormat)
    }

    private fun calcNextPeriodDate(date: Long): Long {
        val temp = Calendar.getInstance()
        temp.timeInMillis = date
        // Calendar.add clamps the day, so Jan 31 plus one month gives the last day of February.
        // The weekly branch adds seven days.
        if (periodType == RuleType.TYPE_MONTHLY) {
            temp.add(Calendar.MONTH, 1)
        } else {
            temp.add(Calendar.WEEK_OF_MONTH, 1)
        }
        return temp.timeInMillis
    }

    fun publishDate() {
        // Hands the view model's current calendar to observers of dateResult.
        dateResult.value = Event(calendar)
    }

    fun deleteRule() {
        // Removes this rule of the budget, then posts the loaded rule's name. It is empty when
        // ruleState has not been set.
        interactor.deleteRule(ruleId, budgetId)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(loadingCompletableTransformer())
            .subscribe({ messageResult.value = Event(ruleState.value?.name.orEmpty()) }, {
                it.printStackTrace()
                errorMessage.value = it.message
            })
            .also { disposables.add(it) }
    }

}

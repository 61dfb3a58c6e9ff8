/*
 * Holds the state of the create-rule form: the chosen start date in a single Calendar and the
 * chosen period. It publishes categories, errors, formatted dates and the created rule as live
 * data. Categories are loaded once, at construction. setSelectedDate and setPeriodType recompute
 * the next-run text from that calendar, and createRule takes its day fields from it before calling
 * the interactor.
 */
package com.ixdafen.mybudget.feature.rule.create

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.ixdafen.data.event.Event
import com.ixdafen.format.formatDate
import com.ixdafen.di.presenter.RuleInteractor
import com.ixdafen.model.Category
import com.ixdafen.model.PeriodicRule
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.rule.RuleType
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

@SuppressLint("CheckResult")
class CreateRuleViewModel(
        private val interactor: RuleInteractor,
        private val budgetId: Int,
        private val prefs: SettingsStore
) : PreloadingViewModel() {

    private val categories = MutableLiveData<List<Category>>()
    private val errorMessage = MutableLiveData<String>()
    private val createResult = MutableLiveData<Event<PeriodicRule>>()
    private val dateText = MutableLiveData<String>()

    private val nextDateText = MutableLiveData<String>()

    private val dateSelection = MutableLiveData<Event<Calendar>>()

    /**
     * Starts at the current time and changes only through setSelectedDate; createRule,
     * computeNextDate and requestDatePicker all use it.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Defaults to monthly, matching the first spinner entry.
     */
    private var periodType = RuleType.TYPE_MONTHLY

    init {
        // Only the date text is filled up front; the next-run text stays empty until a date or
        // period is set.
        dateText.value = calendar.timeInMillis.formatDate(prefs.dateFormat)
        interactor.getCategories(budgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    categories.value = it
                }, {
                    it.printStackTrace()
                    errorMessage.value = it.message
                })
    }

    /**
     * Works on a fresh Calendar so the selected date is left untouched. Monthly adds one calendar
     * month, with a day past the target month's end clamped to its last day; weekly adds seven
     * days.
     */
    private fun computeNextDate(timeInMillis: Long): Long {
        return with(Calendar.getInstance()) {
            this.timeInMillis = timeInMillis
            if (periodType == RuleType.TYPE_MONTHLY) {
                add(Calendar.MONTH, 1)
            } else {
                add(Calendar.WEEK_OF_MONTH, 1)
            }
            this
        }.timeInMillis
    }

    fun createRule(categoryId: Int, value: Double, name: String) {
        val isMonthly = periodType == RuleType.TYPE_MONTHLY

        // Only the day numbers of the selected date are sent, not its time of day.
        val dayMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
        // Monday-based day of week: Monday = 1 ... Sunday = 7
        val dayWeek: Int = calendar.get(Calendar.DAY_OF_WEEK).let {
            // For example, Calendar.SUNDAY (1) maps to 7 and Calendar.MONDAY (2) maps to 1.
            if (it == Calendar.SUNDAY) 7 else it - 1
        }

        // The device's current time zone id is sent along with the rule.
        val timeZoneId = Calendar.getInstance().timeZone.id

        // The two period flags are exclusive: exactly one of them is true. A failure surfaces as
        // the error dialog on the screen.
        interactor.createRule(budgetId, categoryId, value, name, isMonthly, !isMonthly, dayMonth, dayWeek, timeZoneId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadingTransformer())
                .subscribe({
                    // Wrapped in an Event for the screen's EventObserver, which shows the saved
                    // rule's name before closing.
                    createResult.value = Event(it)
                }, {
                    errorMessage.value = it.message
                })
    }

    fun setSelectedDate(timeInMillis: Long) {
        calendar.timeInMillis = timeInMillis

        dateText.value = calendar.timeInMillis.formatDate(prefs.dateFormat)
        nextDateText.value = computeNextDate(calendar.timeInMillis).formatDate(prefs.dateFormat)
    }

    fun setPeriodType(newPeriodType: RuleType) {
        periodType = newPeriodType

        nextDateText.value = computeNextDate(calendar.timeInMillis).formatDate(prefs.dateFormat)
    }

    fun getCategories(): MutableLiveData<List<Category>> = categories

    fun getErrorMessage(): MutableLiveData<String> = errorMessage

    fun getCreateResult(): MutableLiveData<Event<PeriodicRule>> = createResult

    fun getDateText(): MutableLiveData<String> = dateText

    fun getNextDateText(): MutableLiveData<String> = nextDateText

    fun getDateSelection(): MutableLiveData<Event<Calendar>> = dateSelection

    fun requestDatePicker() {
        // Hands out the live calendar instance itself, so the picker starts on the currently
        // selected day.
        dateSelection.value = Event(calendar)
    }

}

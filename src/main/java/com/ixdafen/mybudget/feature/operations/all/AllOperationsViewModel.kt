/*
 * Holds the date range and the loaded operations for one budget's history screen. The range starts
 * as the current period taken from the settings. setDateFrom and setDateTo change it when the
 * fragment's pickers return a day, each time reformatting the label and reloading.
 * getAllOperations queries the interactor in seconds, both on ON_START of the observing lifecycle
 * and after each range change, and posts the result with date headers inserted. The show*Picker
 * methods only emit the current range wrapped in Event; the fragment opens the dialogs.
 */
package com.ixdafen.mybudget.feature.operations.all

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.ixdafen.data.event.Event
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.format.formatDate
import com.ixdafen.format.DateUtils.getPeriodEnd
import com.ixdafen.format.DateUtils.getPeriodStart
import com.ixdafen.format.DateUtils.isDifferentDay
import com.ixdafen.mybudget.feature.operation.edit.EditOperationActivity
import com.ixdafen.mybudget.feature.operations.OperationDate
import com.ixdafen.mybudget.feature.statistic.chart.ChartActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

@SuppressLint("CheckResult")
class AllOperationsViewModel(private val interactor: OperationInteractor,
                             private val budgetId: Int,
                             private val prefs: SettingsStore) : ViewModel(), LifecycleObserver {

    /**
     * Holds Operation items interleaved with the OperationDate headers built by withDateHeaders.
     */
    val operations = MutableLiveData<List<Any>>()

    val dateFromText = MutableLiveData<String>()
    val dateToText = MutableLiveData<String>()

    /**
     * Each event carries Pair(from, to) in millis. The fragment uses one end as the picker's
     * initial day and the other as its bound.
     */
    val dateFromEvent = MutableLiveData<Event<Pair<Long, Long>>>()
    val dateToEvent = MutableLiveData<Event<Pair<Long, Long>>>()

    /**
     * Range bounds in epoch millis. setDateFrom snaps from to the start of a day, and setDateTo
     * snaps to to the end of one.
     */
    private var dateFromMillis: Long
    private var dateToMillis: Long

    /**
     * The default range is the current period. Both period helpers get prefs.monthStart + 1 as the
     * start day.
     */
    init {
        val startDay = prefs.monthStart + 1
        dateFromMillis = getPeriodStart(System.currentTimeMillis(), startDay)
        dateToMillis = getPeriodEnd(System.currentTimeMillis(), startDay)

        dateFromText.setValue(dateFromMillis.formatDate(prefs.dateFormat))
        dateToText.setValue(dateToMillis.formatDate(prefs.dateFormat))
    }

    // Puts a date header before the first operation and between operations of different days
    private fun withDateHeaders(list: List<Operation>): List<Any> {
        // The loop works on a copy so headers can be inserted while it walks the list. The index
        // must skip over each header it inserts.
        val newList = mutableListOf<Any>().apply { addAll(list) }
        var index = 0
        while (index < newList.size) {
            val currentItem = newList[index]

            // Example with operations A and B on day 1 and C on day 2. At index 0 a header for A
            // goes in front, giving [H1, A, B, C]. The index then moves to A, which is compared
            // with B.
            if (index == 0) {
                val secondsDate = (currentItem as Operation).dateInSeconds
                newList.add(index, OperationDate(secondsDate))
            } else if (index != newList.size - 1) {
                val nextItem = newList[index + 1]

                val currentDate = (currentItem as Operation).getDateInMillis()
                val nextDate = (nextItem as Operation).getDateInMillis()
                val nextDateInSeconds = nextItem.dateInSeconds

                if (isDifferentDay(currentDate, nextDate)) {
                    newList.add(index + 1, OperationDate(nextDateInSeconds))
                    index++
                }
            }
            index++
        }
        return newList
    }

    fun openChart(context: Context) {
        ChartActivity.start(context, budgetId, dateFromMillis, dateToMillis)
    }

    fun openEditOperation(context: Context, operation: Operation) {
        EditOperationActivity.start(context, operation)
    }

    fun setDateFrom(pickedCalendar: Calendar) {
        // Snaps to the start of the picked day so that operations earlier that day fall inside the
        // range.
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 0)
        pickedCalendar.set(Calendar.MINUTE, 0)
        pickedCalendar.set(Calendar.SECOND, 0)

        dateFromMillis = pickedCalendar.timeInMillis
        dateFromText.setValue(dateFromMillis.formatDate(prefs.dateFormat))

        getAllOperations()
    }

    fun setDateTo(pickedCalendar: Calendar) {
        // Snaps to the last second of the picked day so that the whole day is included.
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 23)
        pickedCalendar.set(Calendar.MINUTE, 59)
        pickedCalendar.set(Calendar.SECOND, 59)

        dateToMillis = pickedCalendar.timeInMillis
        dateToText.setValue(dateToMillis.formatDate(prefs.dateFormat))
        getAllOperations()
    }

    fun showDateFromPicker() {
        dateFromEvent.setValue(Event(Pair(dateFromMillis, dateToMillis)))
    }

    fun showDateToPicker() {
        dateToEvent.setValue(Event(Pair(dateFromMillis, dateToMillis)))
    }

    /**
     * This runs on lifecycle ON_START and also directly after each range change. The interactor
     * takes seconds, so millis are divided by 1000, and the integer division drops the remainder.
     * Results are delivered on the main thread because LiveData.setValue must run there. Errors
     * are only printed, which leaves the last list shown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getAllOperations() {
        interactor.getOperationsByPeriod(
                budgetId,
                dateFromMillis / 1000,
                dateToMillis / 1000,
                withCategories = true,
                withBudgetUsers = true)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe({ list -> operations.setValue(withDateHeaders(list)) }, { it.printStackTrace() })
    }
}

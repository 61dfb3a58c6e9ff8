package com.ixdafen.mybudget.feature.operations.category

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.data.event.Event
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.model.Category
import com.ixdafen.domain.models.Operation
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.format.DateUtils
import com.ixdafen.format.formatDate
import com.ixdafen.mybudget.feature.operation.edit.EditOperationActivity
import com.ixdafen.mybudget.feature.operations.OperationDate
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

/**
 * The value returned at the end of the chain in getCategoryOperations is not kept.
 */
@SuppressLint("CheckResult")
class CategoryOperationsViewModel(
    private val interactor: OperationInteractor,
    private val budgetId: Int,
    private val categoryId: Int,
    dateFrom: Long,
    dateTo: Long,
    private val prefs: SettingsStore
) : ViewModel(), LifecycleObserver {

    val operationsLiveData: MutableLiveData<List<Any>> = MutableLiveData()

    val categoryLiveData: MutableLiveData<Category> = MutableLiveData()

    val dateFromLiveData: MutableLiveData<String> = MutableLiveData()

    val dateToLiveData: MutableLiveData<String> = MutableLiveData()

    val pickFromEvent: MutableLiveData<Event<Pair<Long, Long>>> = MutableLiveData()

    val pickToEvent: MutableLiveData<Event<Pair<Long, Long>>> = MutableLiveData()

    private var dateFrom: Long
    private var dateTo: Long

    init {
        // The passed range is used only when both ends are non-zero. If either one is 0, both are
        // recomputed from the current time.
        if (dateFrom != 0L && dateTo != 0L) {
            this.dateFrom = dateFrom
            this.dateTo = dateTo
        } else {
            (prefs.colorIndex + 1).let {
                this.dateFrom = DateUtils.getPeriodStart(System.currentTimeMillis(), it)
                this.dateTo = DateUtils.getPeriodEnd(System.currentTimeMillis(), it)
            }
        }

        dateFromLiveData.b(this.dateFrom.formatDate(prefs.userName))
        dateToLiveData.b(this.dateTo.formatDate(prefs.userName))
    }

    // Inserts a date header before the first operation and wherever the day changes
    private fun groupByDate(operations: List<Operation>): List<Any> {
        // Headers go into a copy, so the caller's list is never modified.
        val itemsArrayList = ArrayList<Any>(operations)
        var i = 0
        while (i < itemsArrayList.size) {
            val item = itemsArrayList[i]
            if (i == 0) {
                // The header pushes the first operation to index 1, where the next pass compares
                // it with its successor.
                itemsArrayList.add(i, OperationDate((item as Operation).dateInSeconds))
            } else if (i != itemsArrayList.size - 1) {
                val currentDate = (item as Operation).dateInMillis
                val next = itemsArrayList[i + 1] as Operation
                if (DateUtils.isDifferentDay(currentDate, next.dateInMillis)) {
                    itemsArrayList.add(i + 1, OperationDate(next.dateInSeconds))
                    // The extra step skips the header just inserted. For example, [A(day 1), B(day
                    // 2)] becomes [H1, A, H2, B].
                    i++
                }
            }
            i++
        }
        return itemsArrayList
    }

    fun openEditOperation(context: Context, operation: Operation) {
        EditOperationActivity.start(context, operation)
    }

    fun setDateFrom(pickedCalendar: Calendar) {
        // The start is clamped to the beginning of the day and the end to 23:59:59. The
        // millisecond field is not reset.
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 0)
        pickedCalendar.set(Calendar.MINUTE, 0)
        pickedCalendar.set(Calendar.SECOND, 0)
        dateFrom = pickedCalendar.timeInMillis
        dateFromLiveData.b(dateFrom.formatDate(prefs.userName))
        getCategoryOperations()
    }

    fun setDateTo(pickedCalendar: Calendar) {
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 23)
        pickedCalendar.set(Calendar.MINUTE, 59)
        pickedCalendar.set(Calendar.SECOND, 59)
        dateTo = pickedCalendar.timeInMillis
        dateToLiveData.b(dateTo.formatDate(prefs.userName))
        getCategoryOperations()
    }

    /**
     * This runs on every ON_START and again after each date change.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getCategoryOperations() {
        interactor.getCategory(categoryId)
                .c()
                .a { category ->
                    interactor.getOperations(budgetId, categoryId, dateFrom / 1000, dateTo / 1000, true)
                            .c { operations: List<Operation> ->
                                operations.forEach { operation -> operation.category = category }
                                // Each operation is given the loaded category before the pair is
                                // emitted.
                                Pair(category, operations)
                            }
                }
                .observeOn(AndroidSchedulers.mainThread(), true)
                .a({ pair: Pair<Category, List<Operation>> ->
                    categoryLiveData.b(pair.first)
                    operationsLiveData.b(groupByDate(pair.second))
                }, { error: Throwable ->
                    error.printStackTrace()
                })
    }

    fun pickDateFrom() {
        // Both events carry (dateFrom, dateTo), so each picker can be bounded by the other end.
        pickFromEvent.b(Event(Pair(dateFrom, dateTo)))
    }

    fun pickDateTo() {
        pickToEvent.b(Event(Pair(dateFrom, dateTo)))
    }
}

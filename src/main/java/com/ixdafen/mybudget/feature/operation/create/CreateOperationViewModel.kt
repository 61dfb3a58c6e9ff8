/*
 * Holds the state of the create-operation screen: the category, loaded on every ON_START, and a
 * single mutable Calendar that the date and time pickers edit in place and publish again. Requests
 * to open a dialog, to finish, or to report a saved operation go out wrapped in Event, and the
 * activity observes them. Saving writes the operation through the interactor, then fetches the
 * category's budget and emits the operation and the budget together.
 */
package com.ixdafen.mybudget.feature.operation.create

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.ixdafen.model2.Budget
import com.ixdafen.data.event.Event
import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.category.edit.EditCategoryActivity
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

@SuppressLint("CheckResult")
class CreateOperationViewModel(private val interactor: OperationInteractor,
                               private val categoryId: Int,
                               private val checkId: Int,
                               private val checkDate: Long)
    : PreloadingViewModel(), LifecycleObserver {

    /**
     * Pairs the created operation with the budget read after the operation was created, which the
     * activity uses to update its widget.
     */
    val savedOperationLiveData = MutableLiveData<Event<Pair<Operation, Budget>>>()
    val categoryLiveData = MutableLiveData<Category>()
    val dateDialogLiveData = MutableLiveData<Event<Calendar>>()
    val timeDialogLiveData = MutableLiveData<Event<Calendar>>()
    val finishLiveData = MutableLiveData<Event<Unit>>()
    val calendarLiveData = MutableLiveData<Calendar>()

    /**
     * Setting the calendar in the constructor gives the !! reads of calendarLiveData.value in the
     * methods below a value to work with.
     */
    init {
        val calendar = Calendar.getInstance()
        if (checkId != 0) {
            calendar.timeInMillis = checkDate
        }
        calendarLiveData.setValue(calendar)
    }

    fun saveOperation(value: Double, comment: String) {
        // Nothing is saved until getCategory has delivered a category.
        val category = categoryLiveData.value
        if (category != null) {
            val type = category.type
            var sum = value
            // Operations of categories with a non-zero type are stored as negative sums
            if (type != 0) {
                sum *= -1
            }
            val calendar = calendarLiveData.value!!
            val time = calendar.timeInMillis
            // The time goes to the interactor in whole seconds: 5500 ms becomes 5.
            interactor.createOperation(checkId, sum, comment, categoryId, category.budgetId, time / 1000)
                    .flatMap({
                        interactor.getBudget(category.budgetId).map { budget -> Pair(it, budget) }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ savedOperationLiveData.setValue(Event(it)) }, { it.printStackTrace() })
        }
    }

    fun setTime(hour: Int, minute: Int) {
        val calendar = calendarLiveData.value!!
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        // The same Calendar object is changed in place, so calling setValue is what notifies the
        // observers. The date part stays as it was.
        calendarLiveData.setValue(calendar)
    }

    fun openHistory(context: Context) {
        categoryLiveData.value?.let {
            CategoryOperationsActivity.start(context, it.budgetId, it.id)
        }
    }

    fun setDate(pickedCalendar: Calendar) {
        val calendar = calendarLiveData.value!!
        calendar.set(Calendar.YEAR, pickedCalendar.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, pickedCalendar.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, pickedCalendar.get(Calendar.DAY_OF_MONTH))
        // Only the year, month and day are copied, so the hour and minute chosen earlier stay as
        // they were.
        calendarLiveData.setValue(calendar)
    }

    fun openEdit(context: Context) {
        categoryLiveData.value?.let {
            EditCategoryActivity.startEditCategory(context, it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getCategory() {
        interactor.getCategory(categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categoryLiveData.setValue(it) }, { finishLiveData.setValue(Event(Unit)) })
    }

    fun openTimeDialog() {
        val calendar = calendarLiveData.value!!
        // The Event carries the live Calendar itself, the same object that setTime and setDate
        // later change.
        timeDialogLiveData.setValue(Event(calendar))
    }

    fun openDateDialog() {
        val calendar = calendarLiveData.value!!
        dateDialogLiveData.setValue(Event(calendar))
    }
}

/*
 * Holds the state behind the rule creation form. On construction it formats the current date and
 * requests the budget's categories, then keeps the chosen start date and period type as the
 * activity reports them. setDate and setPeriodType both recompute the next-occurrence label from
 * those two values, and createRule turns them into the day fields of the request. Failures of
 * either request hand their message to errorMessage; only createRule goes through
 * loadingTransformer.
 */
package com.ixdafen.mybudget.feature.rulecreate

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.ixdafen.data.resource.Resource
import com.ixdafen.domain.interactors.rules.Interactor
import com.ixdafen.domain.models.Category
import com.ixdafen.domain.models.Rule
import com.ixdafen.domain.prefs.Preferences
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.feature.rulecommon.RuleType
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Calendar

@SuppressLint("CheckResult")
class CreateRuleViewModel(
        private val interactor: Interactor,
        private val budgetId: Int,
        private val prefs : Preferences
) : PreloadingViewModel() {

    val categories = MutableLiveData<List<Category>>()
    val errorMessage = MutableLiveData<String>()
    val ruleCreated = MutableLiveData<Resource<Rule>>()

    val dateText = MutableLiveData<String>()
    val nextDateText = MutableLiveData<String>()

    val dateRequest = MutableLiveData<Resource<Calendar>>()

    /**
     * The selected start date, initially now; setDate mutates this one instance rather than
     * replacing it.
     */
    private var calendar = Calendar.getInstance()
    private var periodType = RuleType.TYPE_MONTHLY

    init {
       dateText.b(ViewUtils.formatDate(calendar.timeInMillis, prefs.getDateFormat()))

        interactor.getCategories(budgetId)
                .a(AndroidSchedulers.mainThread())
                .a(Consumer{categories -> this.categories.b(categories)}, Consumer{errorMessage.b(it.message)})
    }



    fun createRule(categoryId: Int, sum: Double, name: String){
        val isMonthly = periodType == RuleType.TYPE_MONTHLY
        // Both day fields are computed from the start date and passed whichever period is chosen.
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        // Day of week counted from Monday (1) to Sunday (7)
        val dayOfWeek = if(calendar.get(Calendar.DAY_OF_WEEK) == 1){
            7
        } else {
            // For example, Calendar.WEDNESDAY is 4, giving 3.
            calendar.get(Calendar.DAY_OF_WEEK) - 1
        }
        val timeZone = Calendar.getInstance().timeZone.id

        // The monthly and weekly flags are passed as a complementary pair, so exactly one is true.
        interactor.createRule(budgetId, categoryId, sum, name, isMonthly, !isMonthly, dayOfMonth, dayOfWeek, timeZone)
                .a(AndroidSchedulers.mainThread())
                .a(loadingTransformer())
                .a(Consumer{ruleCreated.b(Resource(it))}, Consumer{errorMessage.b(it.message)})
    }

    fun setDate(millis: Long){
        calendar.setTimeInMillis(millis)
        dateText.b(ViewUtils.formatDate(calendar.timeInMillis, prefs.getDateFormat()))
        nextDateText.b(ViewUtils.formatDate(calculateNextDate(calendar.timeInMillis), prefs.getDateFormat()))
    }

    fun requestDate(){
        dateRequest.b(Resource(calendar))
    }

    fun setPeriodType(type: RuleType){
        periodType = type

        nextDateText.b(ViewUtils.formatDate(calculateNextDate(calendar.timeInMillis), prefs.getDateFormat()))
    }

    /**
     * Works on a fresh Calendar so the selected start date is left untouched. Monthly adds one
     * month, which Calendar clamps at month end, so 31 January becomes 28 or 29 February. Weekly
     * adds one to WEEK_OF_MONTH, which moves the date forward seven days.
     */
    private fun calculateNextDate(startDate: Long) : Long{
        val calendarNext = Calendar.getInstance()
        calendarNext.setTimeInMillis(startDate)
        if (periodType == RuleType.TYPE_MONTHLY) {
            calendarNext.add(Calendar.MONTH, 1)
        } else {
            calendarNext.add(Calendar.WEEK_OF_MONTH, 1)
        }

        return calendarNext.timeInMillis
    }
}

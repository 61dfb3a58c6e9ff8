/*
 * Lets the user edit or delete an existing budget rule passed in through the start intent.
 * onCreate injects the dependencies and loads the budget's local categories. It then fills the
 * name, amount, period, category and date widgets from the rule before attaching the period
 * listener. One Calendar field holds the chosen day: the date picker replaces it, and both the
 * picker and the period spinner show a next date one month or one week after it. Saving checks the
 * input and converts the calendar weekday to the rule's Monday-first numbering, while deleting
 * asks for confirmation first. Both show the progress dialog and finish the activity on success,
 * or show an error dialog on failure.
 */
package com.ixdafen.mybudget.feature.ruleedit

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import com.ixdafen.domain.interactor.rule.Interactor
import com.ixdafen.domain.models.Category
import com.ixdafen.domain.models.Rule
import com.ixdafen.domain.storage.Preferences
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.dialog.DatePickerDialog
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.feature.rulecommon.CategoryAdapter
import com.ixdafen.mybudget.feature.rulecommon.PeriodAdapter
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import kotlinx.android.synthetic.main.activity_rule_edit.*
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject

class EditRuleActivity : BaseActivity() {


    @Inject
    internal lateinit var interactor: Interactor
    @Inject
    internal lateinit var prefs: Preferences

    private var budgetId: Int = 0
    private lateinit var rule: Rule
    private lateinit var categoryAdapter: CategoryAdapter
    private val categories = mutableListOf<Category>()
    private lateinit var progressDialog: ProgressDialog

    /**
     * Starts at the current time, then onCreate moves its day of week or day of month to the
     * rule's day; the date picker replaces it completely, and nextPeriodCalendar and saveRule read
     * it.
     */
    private var calendar = Calendar.getInstance()


    private inner class PeriodSelectedListener : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Changing the period recomputes the shown next date from calendar, so switching
            // between monthly and weekly updates it right away.
            showNextDate(nextPeriodCalendar().timeInMillis)
        }

        override fun onNothingSelected(parent: AdapterView<*>) {

        }
    }

    private val periodListener = PeriodSelectedListener()

    // Keeps at most two digits after the decimal point
    private inner class AmountWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The watcher is detached while it rewrites the text so that its own setText call does
            // not trigger onTextChanged again.
            valueEt.removeTextChangedListener(this)
            val text = s.toString()
            // Example: for "12.345" the dot is at index 2 and 6 - 2 = 4 > 3, so the text is cut to
            // "12.34", while "12.3" is kept. The -1 check matters because text without a dot would
            // otherwise give length + 1.
            if (text.length - text.indexOf(".") > 3 && text.indexOf(".") != -1) {
                val newText = text.substring(0, text.indexOf(".") + 3)
                valueEt.setText(newText)
                // setText resets the cursor, so it is moved back to the end of the trimmed text.
                valueEt.setSelection(newText.length)
            }
            valueEt.addTextChangedListener(this)
        }

        override fun afterTextChanged(s: Editable) {

        }

    }

    private val amountWatcher = AmountWatcher()

    override fun getScreenTitle(): String {
        return getString(R.string.new_rule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component.ruleComponent().inject(this)
        setupToolbar()
        // Both extras are put by start; the budget id falls back to 0 if it is missing.
        budgetId = intent.getIntExtra("budget_id", 0)
        rule = intent.getParcelableExtra("rule")

        valueEt.addTextChangedListener(amountWatcher)
        val periodAdapter = PeriodAdapter(this, getPeriodLabels())
        periodSpinner.adapter = periodAdapter
        dateTv.setOnClickListener {
            openDatePicker(calendar, {
                calendar = it
                updateDateView(calendar!!.timeInMillis)
                showNextDate(nextPeriodCalendar().timeInMillis)
            })
        }

        currencyTv.text = MainApp.currency

        // blockingGet waits for the categories, so the adapter holds the full list before the
        // rule's category is selected below.
        categories.addAll(interactor.getLocalCategories(budgetId).blockingGet())
        categoryAdapter = CategoryAdapter(this, categories)
        categorySpinner.adapter = categoryAdapter

        // The stored nextDate of the rule is shown first; it is recomputed only after the date or
        // the period changes.
        showNextDate(rule.nextDate)

        saveBtn.setOnClickListener {
            saveRule()
        }
        deleteBtn.setOnClickListener {
            ConfirmDialog(this, getString(R.string.delete_rule_question),
                    DialogInterface.OnClickListener { dialog, which -> deleteRule() }, getString(R.string.delete)).show()
        }

        nameEt.setText(rule.name)
        valueEt.setText(ViewUtils.formatAmount(rule.value).replace(",", "."))
        // Spinner position 0 means monthly and 1 means weekly, in the same order as
        // getPeriodLabels.
        if (rule.isWeekly) periodSpinner.setSelection(1)
        else periodSpinner.setSelection(0)
        val cp = categories.indexOfFirst { it.id == rule.categoryId }
        // If the rule's category is not in the local list, the spinner keeps its default
        // selection.
        if (cp != -1) categorySpinner.setSelection(cp)

        // The rule counts weekdays from Monday (1) to Sunday (7), Calendar from Sunday (1)
        if (rule.isWeekly) {
            val weekday = rule.dayOfWeek
            // Example: rule Sunday (7) becomes Calendar 1, and rule Monday (1) becomes Calendar 2.
            if (weekday == 7) calendar!!.set(Calendar.DAY_OF_WEEK, 1)
            else calendar!!.set(Calendar.DAY_OF_WEEK, weekday + 1)
        } else
            calendar!!.set(Calendar.DAY_OF_MONTH, rule.dayOfMonth)

        periodSpinner.onItemSelectedListener = periodListener
        progressDialog = ProgressDialog(this)
        updateDateView(calendar!!.timeInMillis)
    }

    private fun updateDateView(time: Long) {
        dateTv.text = (ViewUtils.formatDate(time, prefs.dateFormat))
    }

    private fun openDatePicker(calendar: Calendar?, b: (Calendar) -> Unit) {
        val dialog = DatePickerDialog(this, b, calendar!!)
        // The picker cannot choose a day after today.
        dialog.setMaxDate(System.currentTimeMillis())
        dialog.show()
    }

    private fun getPeriodLabels(): List<String> {
        val periodItems = ArrayList<String>()
        periodItems.add(getString(R.string.monthly).toLowerCase())
        periodItems.add(getString(R.string.weekly).toLowerCase())
        return periodItems
    }

    fun showNextDate(time: Long) {
        val nextDateString = getString(R.string.next) + " " +
                ViewUtils.formatDate(time, prefs.dateFormat)
        nextDateTv.text = nextDateString
    }

    private fun nextPeriodCalendar(): Calendar {
        // A clone is changed so the chosen date in calendar stays as it is; Calendar.add keeps
        // month-end days valid, so January 31 plus one month gives the last day of February.
        val nextPayment = calendar!!.clone() as Calendar
        if (periodSpinner.selectedItemPosition == 0) {
            nextPayment.add(Calendar.MONTH, 1)
        } else
            nextPayment.add(Calendar.WEEK_OF_YEAR, 1)
        return nextPayment
    }

    private fun saveRule() {
        val name = nameEt.text.toString()
        var value = valueEt.text.toString()
        val category = categorySpinner.selectedItem as Category
        if (name.isEmpty()) {
            nameEt.error = getString(R.string.wrong_name)
            nameEt.requestFocus()
            return
        }
        if (value.isEmpty()) {
            ViewUtils.showToast(this, R.string.wrong_value)
            valueEt.requestFocus()
            return
        }
        // Categories of type 1 are saved as negative amounts, so "25.50" is sent as "-25.50".
        if (category.type == 1) value = "-" + value
        val monthlyStrategy = periodSpinner.selectedItemPosition == 0
        progressDialog.show()

        // The reverse of the onCreate mapping: Calendar Sunday (1) becomes 7, and Monday (2)
        // becomes 1.
        val weekDay = if (calendar!!.get(Calendar.DAY_OF_WEEK) == 1) 7
        else calendar!!.get(Calendar.DAY_OF_WEEK) - 1
        // Both the day of month and the weekday are always sent; the two flags tell which one
        // applies. The device's time zone id goes with them.
        interactor.updateRule(rule.id, budgetId, category.id, value.toDouble(),
                name, monthlyStrategy, !monthlyStrategy,
                calendar.get(Calendar.DAY_OF_MONTH), weekDay, Calendar.getInstance().timeZone.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    ViewUtils.showToast(this, R.string.rule_saved)
                    finish()
                }, {
                    progressDialog.dismiss()
                    ErrorDialog(this, it.message).show()
                })
    }

    private fun deleteRule() {
        progressDialog.show()
        interactor.deleteRule(rule.id, budgetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    progressDialog.dismiss()
                    ViewUtils.showMessage(this, getString(R.string.rule_deleted, rule.name))
                    finish()
                }, {
                    progressDialog.dismiss()
                    ErrorDialog(this, it.message).show()
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rule_edit
    }

    override fun useToolbar(): Boolean {
        return false
    }

    companion object {
        /**
         * The extra keys must match the ones read in onCreate.
         */
        fun start(context: Context, budgetId: Int, rule: Rule) {
            val intent = Intent(context, EditRuleActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            intent.putExtra("rule", rule)
            context.startActivity(intent)
        }
    }
}

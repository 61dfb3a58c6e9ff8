/*
 * Screen that takes an amount, comment, date and time for one category and budget, then creates an
 * operation. A Calendar set from the date and time pickers holds the chosen moment until the
 * keyboard's action button submits it. The interactor creates the operation, loads the budget and
 * pairs the two. On success, the screen broadcasts the new operation, refreshes the widget, starts
 * CreateOperationService and closes. A registered receiver keeps the category current and closes
 * the screen when the category is removed.
 */
package com.ixdafen.mybudget.feature.operation.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.core.interactor.operation.OperationInteractor
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.core.model.Budget
import com.ixdafen.core.model.Category
import com.ixdafen.core.model.Operation
import com.ixdafen.core.util.DateFormatter
import com.ixdafen.mybudget.Ids
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.custom.dialog.DatePickerDialog
import com.ixdafen.mybudget.custom.dialog.TimePickerDialog
import com.ixdafen.mybudget.custom.view.MyKeyboard
import com.ixdafen.mybudget.feature.category.EditCategoryActivity
import com.ixdafen.mybudget.feature.history.activity.CategoryHistoryActivity
import com.ixdafen.mybudget.feature.widget.MyWidget
import com.ixdafen.mybudget.service.CreateOperationService
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Calendar
import javax.inject.Inject

class CreateOperationActivity : BaseActivity3() {

    private var budgetId: Int = 0
    /**
     * Zero means the operation belongs to no check; a nonzero value also makes the screen start
     * from the check's date.
     */
    private var checkId: Int = 0

    private lateinit var category: Category

    @Inject
    lateinit var interactor: OperationInteractor
    @Inject
    lateinit var prefs: Preferences

    private lateinit var changeReceiver: CategoryChangeReceiver
    /**
     * Starts at the moment the screen is created; both picker listeners change it in place and
     * submitOperation reads it.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Copies only year, month and day, so an hour and minute picked earlier are kept.
     */
    private val dateSetListener = { date: Calendar ->
        calendar.set(Calendar.YEAR, date.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, date.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH))
        updateDateView(calendar.timeInMillis)
    }

    /**
     * Seconds and milliseconds are never reset, so they stay as set when the screen was created or
     * from check_date.
     */
    private val timeSetListener = { hour: Int, min: Int ->
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, min)
        updateTimeView(calendar.timeInMillis)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_operation
    }

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun isHomeEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before updateDateView further down, which reads prefs.
        MainApp.appComponent().activityComponent().inject(this)
        initToolbar()
        budgetId = intent.getIntExtra("budgetId", 0)
        checkId = intent.getIntExtra("check_id", 0)
        // The category extra is required: every later step and the receiver read this lateinit
        // field.
        category = intent.getParcelableExtra("category")

        findViewById<LinearLayout>(Ids.id.timeView).setOnClickListener { showTimePickerDialog(timeSetListener, calendar) }
        findViewById<LinearLayout>(Ids.id.dateView).setOnClickListener { showDatePickerDialog(dateSetListener, calendar) }
        setToolbarTitle(category.name)
        findViewById<TextView>(Ids.id.currencyTv).text = MainApp.currency()
        findViewById<MyKeyboard>(Ids.id.keyboard).setActionButtonClickListener { submitOperation() }
        // check_date is in milliseconds; if a check id is sent without it, the default 0 moves the
        // calendar to the epoch.
        if (checkId != 0) {
            calendar.timeInMillis = intent.getLongExtra("check_date", 0)
        }
        updateDateView(calendar.timeInMillis)
        updateTimeView(calendar.timeInMillis)

        changeReceiver = CategoryChangeReceiver()
        val filter = IntentFilter()
        filter.addAction("com.ixdafen.mybudget.ACTION_CATEGORY_CHANGE")
        filter.addAction("com.ixdafen.mybudget.ACTION_CATEGORY_REMOVE")
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the screen.
        registerReceiver(changeReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(changeReceiver)
    }
    @SuppressLint("CheckResult")
    private fun submitOperation() {
        // A comma becomes a decimal point, so a keyboard sum of "12,5" parses as 12.5.
        val valueStr = findViewById<MyKeyboard>(Ids.id.keyboard).sum.trim().replace(",", ".")
        val comment = findViewById<EditText>(Ids.id.commentEt).text.toString().trim()
        if (valueStr.isEmpty()) {
            return
        }
        // Text that is not a number returns without any message.
        val value = valueStr.toDoubleOrNull() ?: return
        // Accepted amounts lie in the range from 0 up to just under one billion; 1000000000 or a
        // negative amount shows the incorrect_value toast.
        if (value >= 1000000000 || value < 0) {
            ViewUtils.showToast(this, R.string.incorrect_value)
            return
        }
        // Zero gets past the range check but is dropped silently.
        if (value == 0.0) {
            return
        }
        // Type 1 categories store the amount negated, so 12.5 is saved as -12.5.
        val correctedValue = if (category.type == 1) -value else value
        // The interactor takes whole seconds: 1700000000999 ms becomes 1700000000.
        val date = calendar.timeInMillis / 1000
        // The budget is loaded only after creation succeeds, and the pair is handled on the main
        // thread. Any error goes to ErrorIgnorer, so the screen stays open with nothing shown.
        interactor.createOperation(checkId, correctedValue, comment, category.id, budgetId, date)
            .flatMap { operation -> interactor.getBudget(budgetId).map(OperationPairMapper(operation)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Pair<Operation, Budget>> { pair ->
                val intent = Intent("com.ixdafen.mybudget.ACTION_OPERATION_NEW")
                // Other screens listening for ACTION_OPERATION_NEW receive the created operation.
                intent.putExtra("operation", pair.first)
                this.sendBroadcast(intent)
                MyWidget.updater.update(this, pair.second, prefs)
                val operations = ArrayList<Operation>()
                operations.add(pair.first)
                // The service takes a list, so the single operation is wrapped in one.
                CreateOperationService.starter.start(this, operations)
                finish()
            }, ErrorIgnorer)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_new_operation, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_history -> {
                CategoryHistoryActivity.launch(this, budgetId, category)
            }

            R.id.menu_edit -> {
                EditCategoryActivity.Starter.start(this, category, budgetId)
            }
        }
        // The super result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun updateDateView(date: Long) {
        findViewById<TextView>(Ids.id.dateTv).text = DateFormatter.format(
            date,
            prefs.getDateFormat(), resources.getStringArray(R.array.months_short),
            resources.getStringArray(R.array.months_short_gen)
        )
    }

    private fun updateTimeView(date: Long) {
        findViewById<TextView>(Ids.id.timeTv).text = ViewUtils.formatTime(date)
    }

    private fun showDatePickerDialog(listener: (Calendar) -> Unit, calendar: Calendar) {
        DatePickerDialog(this, listener, calendar).show()
    }

    private fun showTimePickerDialog(listener: (Int, Int) -> Unit, calendar: Calendar) {
        // The time dialog opens at the hour and minute stored in the calendar.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        TimePickerDialog(this, listener, hour, minute).show()
    }

    private inner class CategoryChangeReceiver : BroadcastReceiver() {

        /**
         * A change swaps in the new category, so later submits use its id and type; a removal
         * closes the screen.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.ixdafen.mybudget.ACTION_CATEGORY_CHANGE" == intent.action) {
                category = intent.getParcelableExtra("category")
                setToolbarTitle(category.name)
            } else if ("com.ixdafen.mybudget.ACTION_CATEGORY_REMOVE" == intent.action) {
                finish()
            }
        }
    }

    companion object {

        /**
         * Sends no check extras, so checkId stays 0 and the calendar starts at the current time.
         */
        fun startActivity(context: Context, budgetId: Int, category: Category) {
            val intent = Intent(context, CreateOperationActivity::class.java)
            intent.putExtra("category", category)
            intent.putExtra("budgetId", budgetId)
            context.startActivity(intent)
        }

        /**
         * checkDate must be in milliseconds, because onCreate assigns it straight to the
         * calendar's timeInMillis.
         */
        fun startActivityForCheck(
            context: Context,
            budgetId: Int,
            category: Category,
            checkId: Int,
            checkDate: Long
        ) {
            val intent = Intent(context, CreateOperationActivity::class.java)
            intent.putExtra("category", category)
            intent.putExtra("budgetId", budgetId)
            intent.putExtra("check_id", checkId)
            intent.putExtra("check_date", checkDate)
            context.startActivity(intent)
        }
    }
}

package com.ixdafen.mybudget.feature.operation.create

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.util.getCurrentLanguage
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.data.event.EventObserver
import com.ixdafen.format.DateUtils
import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.custom.dialog.TimePickerWrapper
import com.ixdafen.mybudget.custom.view.MyKeyboard
import com.ixdafen.mybudget.feature.widget.MyWidget
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.service.CreateOperationService
import java.util.Calendar
import javax.inject.Inject

class CreateOperationActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var prefs: SettingsStore

    private lateinit var createOperationViewModel: CreateOperationViewModel

    override val layoutResId: Int = R.layout.activity_create_operation

    /**
     * Left empty until the loaded category's name is set as the toolbar title below.
     */
    override fun getTitleText(): String = ""

    override fun usesTransparentToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent extras default to 0; the one-argument start() sends no check, so the check id and
        // date stay 0.
        val categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
        val checkId = intent.getIntExtra(EXTRA_CHECK_ID, 0)
        val checkDate = intent.getLongExtra(EXTRA_CHECK_DATE, 0L)
        // Injection must run before the next line, which reads the lateinit viewModelFactory and
        // would throw if it were still unset.
        MainApp.component.createOperationComponentBuilder().setCategoryId(categoryId).setCheckId(checkId).setCheckDate(checkDate).build().inject(this)

        // ViewModelProviders ties the ViewModel to this activity, so it and its calendar survive
        // configuration changes.
        createOperationViewModel = ViewModelProviders.of(this, viewModelFactory).get(CreateOperationViewModel::class.java)

        initToolbar()

        findViewById<LinearLayout>(R.id.timeView).setOnClickListener {
            createOperationViewModel.openTimeDialog()
        }

        findViewById<LinearLayout>(R.id.dateView).setOnClickListener {
            createOperationViewModel.openDateDialog()
        }

        val currencyTv = findViewById<TextView>(R.id.currencyTv)
        currencyTv.text = MainApp.CURRENCY_SYMBOL

        val keyboard = findViewById<MyKeyboard>(R.id.keyboard)
        keyboard.setActionButtonClickListener({ submitOperation() })

        createOperationViewModel.categoryLiveData.a(this, Observer {
            it?.let { setToolbarTitle(it.name) }
        })

        // The saved operation goes to the service as a one-element list, and the screen closes
        // only after the widget refresh and the service start.
        createOperationViewModel.savedOperationLiveData.a(this, EventObserver {
            val budget = it.second
            MyWidget.update(this, budget, prefs)
            val operations = ArrayList<Operation>()
            operations.add(it.first)
            CreateOperationService.start(this, operations)
            finish()
        })

        createOperationViewModel.calendarLiveData.a(this, Observer {
            it?.let {
                val monthsShort = resources.getStringArray(R.array.months_short)
                val monthsShortGenitive = resources.getStringArray(R.array.months_short_gen)
                val dateTv = findViewById<TextView>(R.id.dateTv)
                dateTv.text = DateUtils.formatDate(it.timeInMillis, getCurrentLanguage(), monthsShort, monthsShortGenitive)
                val timeTv = findViewById<TextView>(R.id.timeTv)
                timeTv.text = Formatter.formatHourMinutes(it.timeInMillis)
            }
        })

        createOperationViewModel.dateDialogLiveData.a(this, EventObserver {
            // The picker opens on the current calendar; setDate copies only the picked day,
            // keeping the chosen time.
            DatePickerWrapper(this, { createOperationViewModel.setDate(it) }, it).show()
        })

        createOperationViewModel.timeDialogLiveData.a(this, EventObserver {
            // Seeds the picker with the 24-hour hour, e.g. 15 for 3 PM.
            TimePickerWrapper(this, { hour, minute -> createOperationViewModel.setTime(hour, minute) }, it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)).show()
        })

        createOperationViewModel.finishLiveData.a(this, EventObserver { finish() })

        lifecycle.a(createOperationViewModel)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_new_operation, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_history -> createOperationViewModel.openHistory(this)
            R.id.menu_edit -> createOperationViewModel.openEdit(this)
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private fun submitOperation() {
        val keyboard = findViewById<MyKeyboard>(R.id.keyboard)
        val sum = keyboard.getSum().trim().replace(",", ".")

        val comment = findViewById<EditText>(R.id.commentEt).text.toString().trim()

        // Empty input is ignored with no message.
        if (sum.isEmpty()) {
            return
        }

        // Unparsable text such as "1.2.3" is ignored with no message.
        val sumValue = try {
            sum.toDouble()
        } catch (exc: NumberFormatException) {
            return
        }

        // Accepted range is 0 < sum < 1,000,000,000; only out-of-range values show a toast.
        if (sumValue >= 1000000000 || sumValue < 0) {
            showToast(R.string.incorrect_value)
            return
        }

        // Zero, and "-0" (which parses to -0.0), passes the range check but is ignored with no
        // message.
        if (sumValue == 0.0) {
            return
        }

        createOperationViewModel.saveOperation(sumValue, comment)
    }

    companion object Launcher {

        private const val EXTRA_CATEGORY_ID = "category_id"
        private const val EXTRA_CHECK_ID = "check_id"
        private const val EXTRA_CHECK_DATE = "check_date"

        /**
         * Without check data, the ViewModel starts from the current time.
         */
        fun start(context: Context, category: Category) {
            val intent = Intent(context, CreateOperationActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY_ID, category.id)
            context.startActivity(intent)
        }

        /**
         * checkDate is in milliseconds; the ViewModel assigns it directly to
         * Calendar.timeInMillis.
         */
        fun start(context: Context, category: Category, checkId: Int, checkDate: Long) {
            val intent = Intent(context, CreateOperationActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY_ID, category.id)
            intent.putExtra(EXTRA_CHECK_ID, checkId)
            intent.putExtra(EXTRA_CHECK_DATE, checkDate)
            context.startActivity(intent)
        }
    }
}

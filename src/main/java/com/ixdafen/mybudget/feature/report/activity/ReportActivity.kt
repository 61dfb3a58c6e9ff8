/*
 * Lets the user choose a date range, report type, text encoding and field separator for one
 * budget, then writes that budget's operations in the range to a CSV file and offers it through a
 * share chooser. onCreate loads the budget, its transactions and its categories once and sets the
 * default range to the current period. The spinners and date pickers then update the shared fields
 * dateFrom, dateTo and reportType and refresh the shown file name. exportReport needs the pro flag
 * and storage permission; after a permission grant it is called again. It then fetches operations,
 * links each one to its category and transaction, and hands them to CsvReportWriter, with
 * subscriptions held in disposables until onDestroy.
 */
package com.ixdafen.mybudget.feature.report.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.ixdafen.core.interactor.report.OperationInteractor
import com.ixdafen.core.model.Budget
import com.ixdafen.core.model.Category
import com.ixdafen.core.model.Operation
import com.ixdafen.core.model.Transaction
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.core.utils.DateFormatter
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerDialog
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.custom.view.SnackBarHelper
import com.ixdafen.mybudget.feature.pro.activity.BuyProActivity
import com.ixdafen.mybudget.feature.report.adapter.EncodingAdapter
import com.ixdafen.mybudget.feature.report.adapter.ReportTypeAdapter
import com.ixdafen.mybudget.feature.report.adapter.SeparatorAdapter
import com.ixdafen.mybudget.utils.CsvReportWriter
import com.ixdafen.mybudget.utils.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.l
import java.util.Calendar
import java.util.Currency
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseActivity() {

    companion object ReportActivityStarter {
        /**
         * This single permission is requested both directly and through the snackbar prompt,
         * always with request code 5472, which onRequestPermissionsResult matches.
         */
        private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * The id travels as the "budget_id" extra, which onCreate reads back with 0 as the default
         * when it is absent.
         */
        fun start(context: Context, budgetId: Int) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var interactor: OperationInteractor
    @Inject
    lateinit var prefs: Preferences

    private lateinit var budget: Budget
    private lateinit var snackBar: SnackBarHelper
    private lateinit var progressDialog: ProgressDialog

    // Period bounds are in epoch milliseconds. After a pick, dateFrom sits at 00:00:00 of a day
    // and dateTo at 23:59:59 of a day.
    private var dateFrom: Long = 0
    private var dateTo: Long = 0
    // This is the selected position of reportTypeSpinner, which is also passed to writer.write.
    // buildFileName adds a suffix only for 1 and 2.
    private var reportType: Int = 0
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    // Both lists are filled once in onCreate and reused by every export to resolve operation
    // references. They are not reloaded while the screen stays open.
    private val categories: MutableList<Category> = mutableListOf()
    private val records: MutableList<Transaction> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun getScreenTitle(): String = getString(R.string.reports)

    override fun isBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        MainApp.appComponent().reportComponent().inject(this)

        setupToolbar()

        snackBar = SnackBarHelper(this, findViewById(R.id.mainView))

        dateFromView.setOnClickListener(dateClickListener)
        dateToView.setOnClickListener(dateClickListener)

        createReportBtn.setOnClickListener {
            exportReport()
        }
        // blockingGet waits on the calling thread. budget is assigned here, before the spinner
        // listener set below can run buildFileName, which reads budget.name.
        budget = interactor.getBudget(intent.getIntExtra("budget_id", 0)).blockingGet()
        progressDialog = ProgressDialog(this)

        val ctx = this
        var items: MutableList<String> = mutableListOf()

        items.addAll(resources.getStringArray(R.array.encodings).toList())
        encodingSpinner.adapter = EncodingAdapter(ctx, items)
        // Restores the encoding that the last exportReport saved to prefs.
        encodingSpinner.setSelection(items.indexOf(prefs.encoding))


        items = mutableListOf()

        items.addAll(resources.getStringArray(R.array.report_types).toList())
        reportTypeSpinner.adapter = ReportTypeAdapter(ctx, items)
        reportTypeSpinner.onItemSelectedListener = spinnerListener

        items = mutableListOf()

        items.addAll(getSeparators())
        separatorSpinner.adapter = SeparatorAdapter(ctx, items)
        // Restores the saved separator by its index in the list from getSeparators.
        separatorSpinner.setSelection(items.indexOf(prefs.separator))

        records.addAll(interactor.getTransactions(budget.id))
        categories.addAll(interactor.getCategories(budget.id))

        // The stored periodStartDay is shifted by one before DateFormatter gets it, so a stored 0
        // becomes 1.
        val monthNumber = prefs.periodStartDay + 1

        // Both bounds are computed from the current time, so the default range is the period that
        // contains now.
        dateFrom = DateFormatter.getPeriodStart(System.currentTimeMillis(), monthNumber)
        dateTo = DateFormatter.getPeriodEnd(System.currentTimeMillis(), monthNumber)

        updateDateFromLabel(dateFrom)
        updateDateToLabel(dateTo)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing cancels any export still running, so its callbacks never touch the destroyed
        // activity.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    // The order is fixed: comma at index 0 and semicolon at index 1.
    private fun getSeparators(): MutableList<String> {
        val list: MutableList<String> = mutableListOf()
        list.add(",");list.add(";")
        return list
    }

    // Example: budget "Home", a range from the first to the last day of one month, and reportType
    // 1 gives "Home <month name> <year> <expenses string>.csv". A range from the 3rd to the 20th
    // gives two formatted dates joined by "-" instead.
    private fun buildFileName(): String {
        val months = resources.getStringArray(R.array.months)
        val calFrom = Calendar.getInstance()
        calFrom.timeInMillis = dateFrom
        val calTo = Calendar.getInstance()
        calTo.timeInMillis = dateTo

        val fromDay = calFrom.get(Calendar.DAY_OF_MONTH)
        val toDay = calTo.get(Calendar.DAY_OF_MONTH)

        // A whole calendar month is named by month and year, any other range by its dates
        val period = if (calFrom.get(Calendar.MONTH) == calTo.get(Calendar.MONTH) &&
                calFrom.get(Calendar.YEAR) == calTo.get(Calendar.YEAR) &&
                fromDay == calFrom.getActualMinimum(Calendar.DAY_OF_MONTH) &&
                toDay == calTo.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            // Calendar.MONTH is zero-based, so the months array must list twelve names starting
            // with January.
            months[calTo.get(Calendar.MONTH)] + " " + calTo.get(Calendar.YEAR)
        } else {
             "${ViewUtils.formatDate(dateFrom, prefs.dateFormat)}-${ViewUtils.formatDate(dateTo, prefs.dateFormat)}"
        }

        var fileName = "${budget.name} $period"
        // Position 0, or any position other than 1 and 2, adds no type suffix.
        when (reportType) {
            1 -> fileName += " ${getString(R.string.expenses)}"
            2 -> fileName += " ${getString(R.string.incomes)}"
        }
        fileName += ".csv"
        return fileName
    }


    private fun exportReport() {

        // Non-pro users are sent to the purchase screen and nothing is exported.
        if (!prefs.isPro) {
            BuyProActivity.start(this)
            return
        }

        // Without write permission, the user is shown a rationale snackbar if the system says one
        // is due; otherwise the system dialog is requested.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                snackBar.requestPermissions(getString(R.string.report_storage_request),
                        storagePermissions, 5472)
            } else {
                ActivityCompat.requestPermissions(this, storagePermissions,
                        5472)
            }

            // No export happens on this call. It resumes from onRequestPermissionsResult once the
            // grant arrives.
            return
        }

        // Selections are saved to prefs before the export starts, so they are restored next time
        // even if writing fails.
        val encoding = encodingSpinner.adapter.getItem(encodingSpinner.selectedItemPosition) as String
        val separator = separatorSpinner.adapter.getItem(separatorSpinner.selectedItemPosition) as String

        prefs.encoding = encoding
        prefs.separator = separator

        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217, so
        // prefs.currency must hold a valid code.
        val currency = Currency.getInstance(prefs.currency).currencyCode
        val reportDate = getString(R.string.report_date)
        val reportCategory = getString(R.string.report_category)
        val reportValue = getString(R.string.report_value)
        val reportCurrency = getString(R.string.report_currency)
        val reportComment = getString(R.string.report_comment)
        val reportUser = getString(R.string.report_user)
        val reportUserYou = getString(R.string.report_user_you)
        val formatTemplate = prefs.dateFormat

        // A new writer is built for each export with the localized header labels and the chosen
        // separator and date format.
        val writer = CsvReportWriter(separator, currency, reportDate, reportCategory,
                reportValue, reportCurrency, reportComment, reportUser, reportUserYou, formatTemplate)

        // The period bounds are passed in seconds
        disposables.add(interactor.getOperations(budget.id, dateFrom / 1000, dateTo / 1000)
                .doOnSubscribe { progressDialog.show() }
                .a(Action { progressDialog.dismiss() })
                .flatMap {
                    // Operations are changed in place, so the writer sees each category and
                    // transaction already set, or null where no match exists.
                    linkRecordsToItems(it, categories, records)
                    l.a(writer.write(buildFileName(), encoding, reportType, it))
                }
                .a(AndroidSchedulers.mainThread())
                .subscribe({
                    // The file is shared through a content URI from the FileProvider with this
                    // authority rather than as a raw file path.
                    val uri = FileProvider.getUriForFile(this,
                            "com.ixdafen.fileprovider",
                            it)
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.data = uri
                    // This flag lets the app picked in the chooser read the URI without holding
                    // storage permission itself.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    startActivity(Intent.createChooser(intent, getString(R.string.send_report)))
                },{ ErrorDialog(this, it.message).show() }))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {

        when (requestCode) {
            5472 -> {
                // An empty grantResults, as when the request is interrupted, is treated like a
                // denial and prompts again through the snackbar.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportReport()
                } else {
                    snackBar.requestPermissions(getString(R.string.report_storage_request),
                            storagePermissions, 5472)
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // The clicked view is compared by identity with the two date views, and any other view is
    // ignored.
    private val dateClickListener = View.OnClickListener { v ->
        when (v) {
            dateFromView -> showDatePickerFrom()
            dateToView -> showDatePickerTo()
        }
    }

    // Only the prefix, from 0 to prefix.length, is drawn in the secondary text color; the file
    // name keeps the default color.
    private fun showFileNameText(fileName: String) {
        val prefix = getString(R.string.file_name)
        val description = "$prefix $fileName"
        val sp = SpannableString(description)
        sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorTextSecondary)),
                0, prefix.length, 0)
        fileNameTv.text = sp
    }

    // The picker refuses days before millis and hands the picked calendar to listener.
    private fun showDatePickerMin(calendar: Calendar, listener: (Calendar) -> Unit,
                                          millis: Long) {
        val dialog = DatePickerDialog(this,
                listener, calendar)
        dialog.setMinDate(millis)
        dialog.show()
    }

    // Same as showDatePickerMin, but this picker refuses days after millis.
    private fun showDatePickerMax(calendar: Calendar, listener: (Calendar) -> Unit,
                                  millis: Long) {
        val dialog = DatePickerDialog(this,
                listener, calendar)
        dialog.setMaxDate(millis)
        dialog.show()
    }

    private fun updateDateFromLabel(date: Long) {
        dateFromTv.text = ViewUtils.formatDate(date, prefs.dateFormat)
    }

    private fun updateDateToLabel(date: Long) {
        dateToTv.text = ViewUtils.formatDate(date, prefs.dateFormat)
    }

    // The From picker is capped at dateTo, so a picked start cannot fall after the end.
    private fun showDatePickerFrom() {
        val calendarFrom = Calendar.getInstance()
        calendarFrom.timeInMillis = dateFrom
        showDatePickerMax(calendarFrom, dateFromListener, dateTo)
    }

    // The To picker starts at dateFrom, so together with showDatePickerFrom, user picks keep
    // dateFrom no later than dateTo.
    private fun showDatePickerTo() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dateTo
        showDatePickerMin(calendar, dateToListener, dateFrom)
    }

    private val spinnerListener = object : android.widget.AdapterView.OnItemSelectedListener {
        // Each selection stores the position and refreshes the shown file name, because the suffix
        // depends on it.
        override fun onItemSelected(adapterView: android.widget.AdapterView<*>, view: android.view.View?, position: Int, id: Long) {
            reportType = position
            showFileNameText(buildFileName())
        }

        override fun onNothingSelected(adapterView: android.widget.AdapterView<*>) {
        }

    }

    // The start of the period is moved to the beginning of the picked day
    private val dateFromListener = { pickedCalendar: Calendar ->
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 0)
        pickedCalendar.set(Calendar.MINUTE, 0)
        pickedCalendar.set(Calendar.SECOND, 0)
        dateFrom = pickedCalendar.timeInMillis
        updateDateFromLabel(dateFrom)

        showFileNameText(buildFileName())
    }


    // The end of the period is moved to the end of the picked day
    private val dateToListener = { pickedCalendar: Calendar ->
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 23)
        pickedCalendar.set(Calendar.MINUTE, 59)
        pickedCalendar.set(Calendar.SECOND, 59)
        dateTo = pickedCalendar.timeInMillis
        updateDateToLabel(dateTo)

        showFileNameText(buildFileName())
    }

    // Attaches the matching category and transaction to every operation
    private fun linkRecordsToItems(from: List<Operation>, items: List<Category>,
                                   records: List<Transaction>) {
        // Each lookup scans the list linearly, so the work grows with operations times list size.
        // With duplicate ids the first match wins.
        from.forEach {
            it.category = items.firstOrNull { i -> it.categoryId == i.id }
            it.transaction = records.firstOrNull { r -> it.transactionId == r.id }
        }
    }

}

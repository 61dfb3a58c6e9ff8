/*
 * Shows a screen for exporting one budget's records as a delimited report file and sharing it.
 * Spinners pick the encoding, separator and report type, and date rows open pickers bounded by the
 * current range; every choice is passed to ReportViewModel, and the screen redraws from that view
 * model's LiveData streams. Pressing create asks for storage-write permission first and hands the
 * result to the view model. The report is generated only when processingLiveData delivers true,
 * and the finished file then arrives on fileLiveData to be shared. The view model must be injected
 * and obtained in onCreate before any listener or observer can use it.
 */
package com.ixdafen.mybudget.feature.report

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.ArrayList
import java.util.Calendar

@SuppressLint("CheckResult")
class ReportActivity : BaseActivity() {

    /**
     * Filled by the injection in onCreate; reading it before the inject call throws, because it is
     * lateinit.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var reportViewModel: ReportViewModel

    private lateinit var progressDialog: LoadingDialog

    override val layoutResId: Int
        get() = R.layout.activity_report

    override val titleText: String get() = getString(R.string.reports)

    override fun usesTransparentToolbar(): Boolean = false

    /**
     * A spinner position is passed straight through as the report type, so its index must match
     * the order of R.array.report_types.
     */
    private val onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(adapterView: AdapterView<*>) {
        }

        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
            reportViewModel.setReportType(position)
        }
    }

    companion object Launcher {
        /**
         * The budget id travels as the "budget_id" extra, which onCreate reads back with a default
         * of 0 when it is absent.
         */
        fun start(context: Context, budgetId: Int) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }

    private fun setFileName(fileName: String) {
        val fileNameLabel = getString(R.string.file_name)
        val spannable = SpannableString("$fileNameLabel $fileName")

        val foreColor = ContextCompat.getColor(this, R.color.colorTextSecondary)
        // Only the label prefix gets the secondary color, from index 0 up to the label's length.
        // With a five-character label such as "File:", characters 0–4 are tinted, while the space
        // and the file name keep the default color.
        spannable.setSpan(ForegroundColorSpan(foreColor), 0, fileNameLabel.length, 0)

        val label = findViewById<TextView>(R.id.fileNameTv)
        label.text = spannable
    }

    private fun generateReport() {
        val encodingSpinner = findViewById<Spinner>(R.id.encodingSpinner)
        // Reads whichever item is currently selected, so the export uses what the user sees at the
        // moment permission is granted.
        val encoding = encodingSpinner.adapter.getItem(encodingSpinner.selectedItemPosition) as String
        val separatorSpinner = findViewById<Spinner>(R.id.separatorSpinner)
        val separator = separatorSpinner.adapter.getItem(separatorSpinner.selectedItemPosition) as String
        // The column headers and the "you" user label are resolved here and passed in as strings,
        // so the view model gets localized text without touching resources.
        reportViewModel.exportReport(
                this, encoding, separator,
                getString(R.string.report_date), getString(R.string.report_category), getString(R.string.report_value),
                getString(R.string.report_currency), getString(R.string.report_comment), getString(R.string.report_user),
                getString(R.string.report_user_you)
        )
    }

    private fun requestStoragePermission() {
        RxPermissions(this)
                .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { reportViewModel.setProcessing(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before ViewModelProviders.of, because that call uses
        // viewModelFactory.
        MainApp.component.reportSubcomponent().budgetId(intent.getIntExtra("budget_id", 0))
                .build()
                .inject(this)

        reportViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(ReportViewModel::class.java)

        enableHomeUp()

        findViewById<LinearLayout>(R.id.dateFromView).setOnClickListener { reportViewModel.postPreviewRange() }
        findViewById<LinearLayout>(R.id.dateToView).setOnClickListener { reportViewModel.postExportRange() }
        findViewById<Button>(R.id.createReportBtn).setOnClickListener { requestStoragePermission() }

        progressDialog = LoadingDialog(this)

        // Despite its name, this list holds the encoding names, and currencyLiveData values are
        // later looked up in it by index.
        val currencies = ArrayList<String>()
        currencies.addAll(resources.getStringArray(R.array.encodings).toList())
        findViewById<Spinner>(R.id.encodingSpinner).adapter = EncodingAdapter(this, currencies)

        val separators = arrayListOf(",", ";")
        findViewById<Spinner>(R.id.separatorSpinner).adapter = SeparatorAdapter(this, separators)

        val types = ArrayList<String>()
        types.addAll(resources.getStringArray(R.array.report_types))
        val reportTypeSpinner = findViewById<Spinner>(R.id.reportTypeSpinner)
        reportTypeSpinner.adapter = ReportTypeAdapter(this, types)
        reportTypeSpinner.onItemSelectedListener = onItemSelectedListener

        reportViewModel.startDateLiveData.observe(this, Observer {
            if (it != null) {
                findViewById<TextView>(R.id.dateFromTv).text = it
            }
        })

        reportViewModel.endDateLiveData.observe(this, Observer {
            if (it != null) {
                findViewById<TextView>(R.id.dateToTv).text = it
            }
        })
        // Opens the start-date picker at the pair's first value and caps it at the second, so the
        // start cannot be set after the end.
        reportViewModel.previewRangeLiveData.observe(this, EventObserver {
            val date = Calendar.getInstance()
            date.timeInMillis = it.first
            val calendarDialog = DatePickerWrapper(this, { date -> reportViewModel.setStartDate(date) }, date)
            calendarDialog.setMaxDate(it.second)
            calendarDialog.show()
        })

        // Opens the end-date picker at the pair's second value and floors it at the first, so the
        // end cannot come before the start.
        reportViewModel.exportRangeLiveData.observe(this, EventObserver {
            val date = Calendar.getInstance()
            date.timeInMillis = it.second
            val calendarDialog = DatePickerWrapper(this, { date -> reportViewModel.setEndDate(date) }, date)
            calendarDialog.setMinDate(it.first)
            calendarDialog.show()
        })

        reportViewModel.fileNameLiveData.observe(this, Observer {
            if (it != null) {
                setFileName(it)
            }
        })

        // Month names and the income/expense labels are supplied from resources here so the view
        // model can rebuild the file name.
        reportViewModel.notificationLiveData.observe(this, EventObserver {
            val months = resources.getStringArray(R.array.months)
            val incomes = getString(R.string.incomes)
            val expenses = getString(R.string.expenses)
            reportViewModel.updateFileName(months, expenses, incomes)
        })

        // Preselects the encoding spinner with the matching entry from the encoding list.
        reportViewModel.currencyLiveData.observe(this, Observer {
            if (it != null) {
                val encodingSpinner = findViewById<Spinner>(R.id.encodingSpinner)
                encodingSpinner.setSelection(currencies.indexOf(it))
            }
        })

        // Preselects the separator spinner by finding this value among "," and ";".
        reportViewModel.userNameLiveData.observe(this, Observer {
            if (it != null) {
                val separatorSpinner = findViewById<Spinner>(R.id.separatorSpinner)
                separatorSpinner.setSelection(separators.indexOf(it))
            }
        })

        reportViewModel.processingLiveData.observe(this, EventObserver {
            if (it) {
                generateReport()
            }
        })

        reportViewModel.fileLiveData.observe(this, EventObserver {
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            val uri = FileProvider.getUriForFile(this, "com.ixdafen.fileprovider", it)

            val share = Intent(Intent.ACTION_SEND)
            share.data = uri
            // Lets the app the user picks read the content URI without holding storage permission
            // itself.
            share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            share.putExtra(Intent.EXTRA_STREAM, uri)

            startActivity(Intent.createChooser(share, getString(R.string.send_report)))
        })

        reportViewModel.errorLiveData.observe(this, EventObserver { OkDialog(this, it).show() })

        // true shows the loading dialog, false dismisses it, and a null value leaves it as it is.
        reportViewModel.loadingState.observe(this, Observer {
            if (it != null) {
                if (it) progressDialog.show() else progressDialog.dismiss()
            }
        })
    }
}

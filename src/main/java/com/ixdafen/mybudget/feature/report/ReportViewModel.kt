/*
 * Holds the report export screen state: a start and end time in milliseconds, shown as strings in
 * the stored date format, a report type, a file name and the loaded budget. Construction sets the
 * range to the current period, seeds encoding and separator from SettingsStore and loads the
 * budget for accountId. setReportType and updateFileName must both run before exportReport, which
 * reads their values with !! and passes the range in seconds to OperationInteractor.
 */
package com.ixdafen.mybudget.feature.report

import android.annotation.SuppressLint
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.ixdafen.model2.Budget
import com.ixdafen.data.event.Event
import com.ixdafen.format.DateUtils
import com.ixdafen.format.formatDate
import com.ixdafen.mybudget.custom.viewmodel.PreloadingViewModel
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.pro.details.ProDetailsActivity
import com.ixdafen.di.usecase.OperationInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Calendar

@SuppressLint("CheckResult")
class ReportViewModel(
        private val interactor: OperationInteractor,
        private val prefs: SettingsStore,
        private val accountId: Int
) : PreloadingViewModel() {

  val startDateLiveData = MutableLiveData<String>()
  val endDateLiveData = MutableLiveData<String>()

  val previewRangeLiveData = MutableLiveData<Event<Pair<Long, Long>>>()
  val exportRangeLiveData = MutableLiveData<Event<Pair<Long, Long>>>()

  /**
   * No sources are added here; only updateFileName sets it, and exportReport throws a
   * NullPointerException while it is null.
   */
  val fileNameLiveData = MediatorLiveData<String>()
  val accountLiveData = MutableLiveData<Budget>()

  val currencyLiveData = MutableLiveData<String>()
  val userNameLiveData = MutableLiveData<String>()
  /**
   * updateFileName adds the expense label for 1 and the income label for 2; exportReport needs it
   * non-null.
   */
  private val reportTypeLiveData = MutableLiveData<Int>()

  val processingLiveData = MutableLiveData<Event<Boolean>>()
  /**
   * Gets a new Event on any change of start date, end date or report type; the date sources
   * already hold values, so it also emits once it first becomes active.
   */
  val notificationLiveData = MediatorLiveData<Event<Unit>>()
  val fileLiveData = MutableLiveData<Event<File>>()
  val errorLiveData = MutableLiveData<Event<String>>()

  /**
   * Epoch-millisecond bounds; init and every date setter keep them in step with the two date
   * strings.
   */
  private var startMillis = 0L
  private var endMillis = 0L

  init {
    val duration = prefs.monthStart + 1
    startMillis = DateUtils.getPeriodStart(System.currentTimeMillis(), duration)
    endMillis = DateUtils.getPeriodEnd(System.currentTimeMillis(), duration)
    startDateLiveData.value = startMillis.formatDate(prefs.dateFormat)
    endDateLiveData.value = endMillis.formatDate(prefs.dateFormat)
    notificationLiveData.addSource(startDateLiveData) {
      notificationLiveData.value = Event(Unit)
    }
    notificationLiveData.addSource(endDateLiveData) {
      notificationLiveData.value = Event(Unit)
    }
    notificationLiveData.addSource(reportTypeLiveData) {
      notificationLiveData.value = Event(Unit)
    }
    currencyLiveData.value = prefs.reportEncoding
    userNameLiveData.value = prefs.reportSeparator

    // No scheduler is applied, so postValue is used in case the result comes off the main thread;
    // on failure the error is only printed and accountLiveData stays empty.
    interactor.getBudget(accountId)
        .subscribe(Consumer<Budget> {
          accountLiveData.postValue(it)
        }, PrintStackTraceConsumer)
  }

  fun setReportType(reportType: Int) {
    reportTypeLiveData.value = reportType
  }

  fun exportReport(
      context: Context,
      encoding: String,
      separator: String,
      reportDate: String,
      reportCategory: String,
      reportValue: String,
      reportCurrency: String,
      reportComment: String,
      reportUser: String,
      reportUserYou: String
  ) {
    // Without access, the pro details screen is shown instead of exporting
    if (!prefs.isPro) {
      ProDetailsActivity.start(context)
      return
    }
    // Integer division drops the milliseconds, e.g. 1700000000999 becomes 1700000000.
    val startSec = startMillis / 1000
    val endSec = endMillis / 1000
    // The result arrives on the main thread through loadingTransformer; a File goes to
    // fileLiveData, and a failure sends its message, or toString when the message is null, to
    // errorLiveData.
    interactor.createReportFile(
        accountId,
        startSec,
        endSec,
        separator,
        reportDate,
        reportCategory,
        reportValue,
        reportCurrency,
        reportComment,
        reportUser,
        reportUserYou,
        prefs.dateFormat,
        fileNameLiveData.value!!,
        encoding,
        reportTypeLiveData.value!!
    )
        .observeOn(AndroidSchedulers.mainThread())
        .compose(loadingTransformer())
        .subscribe(
            Consumer<File> { fileLiveData.value = Event(it) },
            Consumer<Throwable> { errorLiveData.value = Event(it.message ?: it.toString()) }
        )
  }

  /**
   * The picked day is moved to 00:00:00 so the range starts at the beginning of that day.
   */
  fun setStartDate(pickedCalendar: Calendar) {
    pickedCalendar.set(Calendar.HOUR_OF_DAY, 0)
    pickedCalendar.set(Calendar.MINUTE, 0)
    pickedCalendar.set(Calendar.SECOND, 0)
    startMillis = pickedCalendar.timeInMillis
    startDateLiveData.value =
        startMillis.formatDate(prefs.dateFormat)
  }

  /**
   * The picked day is moved to 23:59:59 so all of the last day falls inside the range.
   */
  fun setEndDate(pickedCalendar: Calendar) {
    pickedCalendar.set(Calendar.HOUR_OF_DAY, 23)
    pickedCalendar.set(Calendar.MINUTE, 59)
    pickedCalendar.set(Calendar.SECOND, 59)
    endMillis = pickedCalendar.timeInMillis
    endDateLiveData.value =
        endMillis.formatDate(prefs.dateFormat)
  }

  fun setProcessing(processing: Boolean) {
    processingLiveData.value = Event(processing)
  }

  /**
   * months is indexed by Calendar.MONTH, which counts from 0, so it needs twelve names in calendar
   * order.
   */
  fun updateFileName(
      months: Array<String>,
      expense: String,
      income: String
  ) {
    val calStart = Calendar.getInstance().apply {
      timeInMillis = startMillis
    }
    val calEnd = Calendar.getInstance().apply {
      timeInMillis = endMillis
    }
    val startDay = calStart.get(Calendar.DAY_OF_MONTH)
    val endDay = calEnd.get(Calendar.DAY_OF_MONTH)
    // A range covering exactly one whole calendar month is named by month and year
    val isCommonPeriod = calStart.get(Calendar.MONTH) == calEnd.get(Calendar.MONTH)
        && calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR)
        && startDay == calStart.getActualMinimum(Calendar.DAY_OF_MONTH)
        && endDay == calEnd.getActualMaximum(Calendar.DAY_OF_MONTH)
    // Any other range gives both formatted dates joined by a hyphen.
    val periodString = if (isCommonPeriod)
      "${months[calEnd.get(Calendar.MONTH)]} ${calEnd.get(Calendar.YEAR)}"
    else
      "${startMillis.formatDate(prefs.dateFormat)}-${endMillis.formatDate(prefs.dateFormat)}"
    // This is null until the budget loads, and the template then writes the text null into the
    // name.
    val accountName = accountLiveData.value?.name
    val reportTypeName = when (reportTypeLiveData.value) {
      1 -> " $expense"
      2 -> " $income"
      else -> ""
    }
    // E.g. account Cash, a whole-month range and type 1 give "Cash <month> <year> <expense>.csv".
    fileNameLiveData.value = "$accountName $periodString$reportTypeName.csv"
  }

  /**
   * This and postExportRange both wrap the current millisecond bounds in a new Event, and differ
   * only in which LiveData gets it.
   */
  fun postPreviewRange() {
    previewRangeLiveData.value = Event(Pair(startMillis, endMillis))
  }

  fun postExportRange() {
    exportRangeLiveData.value = Event(Pair(startMillis, endMillis))
  }
}

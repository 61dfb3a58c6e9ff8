/*
 * Shows one category's operations for a chosen date range as a list grouped by day. The range
 * comes from the launch extras or, when either bound is zero, from the current budget period; the
 * two date pickers then change it, and each change reloads the list. Loading runs in two steps:
 * cached operations fill the list first, then their success handler starts a fresh fetch whose
 * result replaces them, switching between loading, content, empty and error views. Broadcasts
 * about deleted, edited or synced operations patch or reload the shared items list, which mixes
 * Operation and DateHeader entries kept in order by applySeparators.
 */
package com.ixdafen.mybudget.feature.history.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.ixdafen.domain.interactor.operation.OperationInteractor
import com.ixdafen.domain.models.Category
import com.ixdafen.domain.models.DateHeader
import com.ixdafen.domain.models.Operation
import com.ixdafen.domain.prefs.Preferences
import com.ixdafen.domain.utils.DateFormatter
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseToolbarActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.feature.history.adapter.OperationsAdapter
import com.ixdafen.mybudget.feature.operation.activity.EditOperationActivity
import com.ixdafen.mybudget.util.formatDate
import com.ixdafen.mybudget.util.hide
import com.ixdafen.mybudget.util.show
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_category_history.*
import java.util.Calendar
import javax.inject.Inject

class CategoryHistoryActivity : BaseToolbarActivity() {

    @Inject
    lateinit var interactor: OperationInteractor

    @Inject
    lateinit var prefs: Preferences

    private lateinit var category: Category

    /**
     * Range bounds in epoch milliseconds, where zero means unset; both are divided by 1000 before
     * they reach the interactor.
     */
    private var dateFrom: Long = 0L
    private var dateTo: Long = 0L

    private var adapter: OperationsAdapter? = null
    /**
     * Rows for the list: each DateHeader is followed by that day's Operation entries. Every change
     * mutates this list in place and is followed by an adapter notification.
     */
    private val items = mutableListOf<Any>()

    private lateinit var progressDialog: ProgressDialog

    /**
     * Guards loadOperationsWithProgress so that only one fresh fetch runs at a time.
     */
    private var isLoading: Boolean = false

    /**
     * Handle of the current fresh fetch, kept so that the next loadOperations can remove it from
     * disposables, which also disposes it.
     */
    private var operationsDisposable: Disposable? = null

    private lateinit var changesReceiver: ChangesReceiver

    /**
     * Holds every subscription so that onDestroy can stop callbacks that would otherwise touch
     * views after the screen is gone.
     */
    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.activity_category_history

    override fun getScreenTitle(): String = ""

    override fun showsBackButton(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MainApp.appComponent.historyComponent().inject(this)

        setupToolbar()

        dateFromView.setOnClickListener(dateFromClickListener)
        dateToView.setOnClickListener(dateToClickListener)
        // Retrying after an error goes through the same cached-then-fresh load.
        failView.setOnTryAgainClickListener { loadOperations() }

        dateFrom = intent.getLongExtra(EXTRA_DATE_FROM, 0L)
        dateTo = intent.getLongExtra(EXTRA_DATE_TO, 0L)
        category = intent.getParcelableExtra(KEY_CATEGORY)

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)
        swipeRefreshLayout.setOnRefreshListener { loadOperations() }

        // A zero bound, such as the launch defaults, replaces both bounds with the period that
        // contains the current time, computed from the stored start day plus one.
        if (dateFrom == 0L || dateTo == 0L) {
            val closeDay = prefs.getStartDay() + 1
            dateFrom = DateFormatter.periodStart(System.currentTimeMillis(), closeDay)
            dateTo = DateFormatter.periodEnd(System.currentTimeMillis(), closeDay)
        }

        // Inserts day headers into the list carried by the category extra; the rows on screen come
        // from loadOperations instead.
        category.operations.applySeparators()

        dateFromTv.text = formatDate(dateFrom, prefs.getDateFormat())
        dateToTv.text = formatDate(dateTo, prefs.getDateFormat())

        progressDialog = ProgressDialog(this)

        changesReceiver = ChangesReceiver()
        val changesFilter = IntentFilter()
        changesFilter.addAction(ACTION_OPERATION_DELETE)
        changesFilter.addAction(ACTION_OPERATION_SYNC)
        changesFilter.addAction(ACTION_OPERATION_EDIT)
        // Unregistered in onDestroy; the three actions are matched in ChangesReceiver.
        registerReceiver(changesReceiver, changesFilter)
        loadOperations()
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(changesReceiver)
        if (!disposables.isDisposed) disposables.dispose()
    }

    private val dateFromClickListener = View.OnClickListener {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = dateFrom
        }
        val dialog = DatePickerDialog(this, onDateFromPicked, calendar)
        // The start cannot be picked after the current end.
        dialog.setMaxDate(dateTo)
        dialog.show()
    }

    /**
     * Moves the start to 00:00:00 of the picked day so that the day's operations fall inside the
     * range, then reloads.
     */
    private val onDateFromPicked: (Calendar) -> Unit = { pickedCalendar ->
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 0)
        pickedCalendar.set(Calendar.MINUTE, 0)
        pickedCalendar.set(Calendar.SECOND, 0)
        dateFrom = pickedCalendar.timeInMillis
        dateFromTv.text = formatDate(dateFrom, prefs.getDateFormat())

        loadOperations()
    }

    private val dateToClickListener = View.OnClickListener {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = dateTo
        }
        val dialog = DatePickerDialog(this, onDateToPicked, calendar)
        // The end cannot be picked before the current start.
        dialog.setMinDate(dateFrom)
        dialog.show()
    }

    /**
     * Moves the end to 23:59:59 of the picked day so that the whole day is included, then reloads.
     */
    private val onDateToPicked: (Calendar) -> Unit = {
        it.set(Calendar.HOUR_OF_DAY, 23)
        it.set(Calendar.MINUTE, 59)
        it.set(Calendar.SECOND, 59)
        dateTo = it.timeInMillis
        dateToTv.text = formatDate(dateTo, prefs.getDateFormat())

        loadOperations()
    }

    private fun loadOperations() {
        // Removing the previous fresh fetch from the composite disposes it, so its late result
        // cannot overwrite the new range. isLoading is reset because that cancelled fetch will
        // never clear it.
        operationsDisposable?.let { disposables.remove(it) }
        isLoading = false
        // Cached operations come first, with the range sent in seconds: for example, 1700000000999
        // ms becomes 1700000000. Errors from this step are ignored, and the fresh fetch starts
        // only from its success handler.
        disposables.add(interactor.getCachedOperations(category.budgetId, category.id, dateFrom / 1000, dateTo / 1000, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    items.clear()
                    items.addAll(it)
                    // Rows are tagged with the screen's category before headers are added; at this
                    // point every entry must still be an Operation for the cast to succeed.
                    items.forEach { (it as Operation).category = category }
                    items.applySeparators()
                    // The adapter and layout manager are set up only once; later loads just
                    // notify.
                    if (adapter == null) {
                        adapter = OperationsAdapter(items) { EditOperationActivity.launch(this, it) }
                        operationsListView.run {
                            setHasFixedSize(true)
                            layoutManager = LinearLayoutManager(this@CategoryHistoryActivity)
                            adapter = this@CategoryHistoryActivity.adapter
                        }
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                    loadOperationsWithProgress()
                },
                { }))
    }

    private fun loadOperationsWithProgress() {
        // Returns at once if a fetch is already running. The full-screen loader appears only when
        // no cached rows are shown.
        if (isLoading) {
            return
        }
        if (items.isEmpty()) {
            showLoadingState()
        }
        isLoading = true
        operationsDisposable = interactor.getOperations(category.budgetId, category.id, dateFrom / 1000, dateTo / 1000, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    showContentState()
                    progressDialog.dismiss()
                    isLoading = false
                    swipeRefreshLayout.isRefreshing = false
                    items.clear()
                    items.addAll(it)
                    items.forEach { (it as Operation).category = category }
                    items.applySeparators()
                    // The adapter is non-null here because this method is only reached from the
                    // cached success handler, which creates it.
                    adapter!!.notifyDataSetChanged()
                    if (items.isEmpty()) {
                        showEmptyState()
                    }
                },
                {
                    // On failure, existing rows stay visible and only an empty list switches to
                    // the error view; the message is toasted in both cases.
                    progressDialog.dismiss()
                    isLoading = false
                    swipeRefreshLayout.isRefreshing = false
                    if (items.isEmpty()) {
                        showErrorState()
                    } else {
                        showContentState()
                    }
                    Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                })
        disposables.add(operationsDisposable!!)
    }

    /**
     * Добавление в список заголовков с датой перед операциями нового дня
     */
    private fun MutableList<Any>.applySeparators() {
        // Works only on a list of Operation entries, since any DateHeader would fail the casts.
        // Same-day entries must be adjacent for the grouping to be right. A header for the first
        // entry goes in at index 0, so the next pass sees that entry again at index 1. After that,
        // each neighbouring pair on different days gets a header between them, which the extra
        // increment skips. For example, [A(day1), B(day1), C(day2)] becomes [H1, A, B, H2, C]. An
        // empty list is left unchanged.
        var i = 0
        while (i < this.size) {
            val item = this[i]
            if (i == 0) {
                val dayTime = (item as Operation).dayTime
                this.add(i, DateHeader(dayTime))
            } else if (i != this.size - 1) {
                val nextItem = this[i.inc()]
                val timeA = (item as Operation).time
                val timeB = (nextItem as Operation).time
                if (DateFormatter.isDifferentDay(timeA, timeB)) {
                    val dateHeader = DateHeader(nextItem.dayTime)
                    this.add(i.inc(), dateHeader)
                    i++
                }
            }
            i++
        }
    }

    private fun showContentState() {
        loadView.hide()
        swipeRefreshLayout.show()
        failView.hide()
        emptyView.hide()
    }

    private fun showLoadingState() {
        loadView.show()
        swipeRefreshLayout.hide()
        failView.hide()
        emptyView.hide()
    }

    private fun showErrorState() {
        loadView.hide()
        swipeRefreshLayout.hide()
        failView.show()
        emptyView.hide()
    }

    private fun showEmptyState() {
        loadView.hide()
        swipeRefreshLayout.hide()
        failView.hide()
        emptyView.show()
    }

    /**
     * True when no Operation follows the position before the next DateHeader or the end of the
     * list.
     */
    private fun isLastInGroupAt(position: Int): Boolean {
        for (i in position.inc()..items.size.dec()) {
            if (items[i] is Operation) return false
            if (items[i] is DateHeader) return true
        }
        return true
    }

    /**
     * True when no Operation comes before the position, back to the previous DateHeader or the
     * start of the list.
     */
    private fun isFirstInGroupAt(position: Int): Boolean {
        for (i in position.dec() downTo 0) {
            if (items[i] is Operation) return false
            if (items[i] is DateHeader) return true
        }
        return true
    }

    /**
     * Index of the nearest DateHeader before the position, or -1 if there is none.
     */
    private fun findPreviousSeparatorAt(position: Int): Int {
        for (i in position.dec() downTo 0) {
            if (items[i] is DateHeader) return i
        }
        return -1
    }

    inner class ChangesReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when {
                ACTION_OPERATION_DELETE == action -> {
                    val operation: Operation = intent.getParcelableExtra(EXTRA_OPERATION)
                    val position = items.indexOfFirst {
                        it is Operation && it.id == operation.id
                    }
                    // An operation that is not on this screen is ignored.
                    if (position == -1) return
                    items.run {
                        // Checked before removal: true when the operation is the only one under
                        // its header. For example, in [H1, A, H2, B], removing B at index 3 is
                        // followed by finding H2 at index 2 and removing it too, which leaves [H1,
                        // A]. A header is found because applySeparators always puts one at index
                        // 0.
                        val isDateHeaderRemoved = isFirstInGroupAt(position) && isLastInGroupAt(position)
                        removeAt(position)
                        adapter!!.notifyItemRemoved(position)
                        if (isDateHeaderRemoved) {
                            findPreviousSeparatorAt(position)
                                .let { removeAt(it); adapter!!.notifyItemRemoved(it) }
                        }
                        if (isEmpty()) {
                            showEmptyState()
                        }
                    }
                }
                ACTION_OPERATION_EDIT == action -> {
                    val editedOperation = intent.getParcelableExtra<Operation>(EXTRA_OPERATION)

                    items.apply {
                        // Headers are stripped so that every remaining entry can be cast to
                        // Operation for the sort. An edited operation that is not already listed
                        // is not added. The descending sort is stable, so same-day order is kept,
                        // and headers are rebuilt afterwards.
                        filter { it is DateHeader }.let { removeAll(it) }
                        val index = indexOfFirst { it is Operation && it.id == editedOperation.id }
                        if (index != -1) {
                            items[index] = editedOperation
                        }
                        sortByDescending { (it as Operation).dayTime }
                    }

                    items.applySeparators()
                    adapter!!.notifyDataSetChanged()
                }
                ACTION_OPERATION_SYNC == action -> {
                    // A sync reloads through both the cache and the fresh fetch.
                    loadOperations()
                }
            }
        }
    }

    companion object {

        private const val EXTRA_BUDGET_ID = "budget_id"
        private const val KEY_CATEGORY = "category"
        private const val EXTRA_DATE_FROM = "from"
        private const val EXTRA_DATE_TO = "to"
        private const val EXTRA_OPERATION = "operation"

        private const val ACTION_OPERATION_DELETE = "com.ixdafen.mybudget.ACTION_OPERATION_DELETE"
        private const val ACTION_OPERATION_SYNC = "com.ixdafen.mybudget.ACTION_OPERATION_SYNC"
        private const val ACTION_OPERATION_EDIT = "com.ixdafen.mybudget.ACTION_OPERATION_EDIT"

        /**
         * A zero dateFrom or dateTo, the defaults, makes the screen fall back to the current
         * period in onCreate.
         */
        fun launch(context: Context, budgetId: Int, category: Category, dateFrom: Long = 0L, dateTo: Long = 0L) {
            val starter = Intent(context, CategoryHistoryActivity::class.java).apply {
                putExtra(EXTRA_BUDGET_ID, budgetId)
                putExtra(KEY_CATEGORY, category)
                putExtra(EXTRA_DATE_FROM, dateFrom)
                putExtra(EXTRA_DATE_TO, dateTo)
            }
            context.startActivity(starter)
        }
    }
}

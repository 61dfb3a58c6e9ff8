/*
 * Shows expense and income charts for one budget over a chosen date range, with the range kept in
 * milliseconds and passed to the interactor in seconds. onCreate reads the budget and range from
 * the intent, loads categories, and runs a first query whose success builds the two chart pages.
 * Picking a new start or end date runs the same query again, refreshes existing charts, and then
 * calls loadOperations, which uses fetchOperations and drives the loading, content and error
 * views. The operations and categories lists are shared state, filled here and read through the
 * public getters near the end; a broadcast receiver reloads the data when operations change.
 */
package com.ixdafen.mybudget.feature.statistic.diagram

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.o
import android.view.View
import android.widget.Toast
import com.ixdafen.core.data.Preferences
import com.ixdafen.core.domain.statistic.OperationInteractor
import com.ixdafen.core.model.Budget
import com.ixdafen.core.model.Category
import com.ixdafen.core.model.Operation
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseToolbarActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerDialog
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_history_charts.*
import java.util.Calendar
import javax.inject.Inject

class HistoryChartsActivity : BaseToolbarActivity() {

    @Inject lateinit var interactor: OperationInteractor
    @Inject lateinit var prefs: Preferences

    /**
     * Set in onCreate before any query runs, since every query needs budget.id.
     */
    lateinit var budget: Budget

    /**
     * Range bounds in epoch milliseconds; each query divides them by 1000, so 86_399_999 ms
     * becomes 86_399 s and sub-second parts are dropped.
     */
    var dateFrom: Long = 0
    var dateTo: Long = 0

    private lateinit var historyChartSpentFragment: ExpenseChartFragment
    private lateinit var historyChartReceivedFragment: IncomeChartFragment
    private lateinit var changesReceiver: ChangesReceiver

    /**
     * Cleared and refilled on each successful query, then given categories by attachCategories.
     */
    private val operations = mutableListOf<Operation>()
    private val categories = mutableListOf<Category>()

    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.activity_history_charts

    override fun getTitleText(): String = getString(R.string.pie_chart)

    override fun isBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        MainApp.appComponent.statisticComponent().inject(this)
        dateFromView.setOnClickListener(dateFromListener)
        dateToView.setOnClickListener(dateToListener)
        failView.setOnTryAgainClickListener { loadOperations() }

        // blockingGet waits for the budget on the calling thread, because the lines below need
        // budget.id right away; a missing "budget_id" extra falls back to 0.
        budget = interactor.getBudget(intent.getIntExtra("budget_id", 0)).blockingGet()

        dateFrom = intent.getLongExtra("from", 0)
        // Without a "to" extra the range ends at the current time.
        dateTo = intent.getLongExtra("to", System.currentTimeMillis())

        categories.addAll(interactor.getCategories(budget.id))

        dateFromTv.text = ViewUtils.formatDate(dateFrom, prefs.dateFormat())
        dateToTv.text = ViewUtils.formatDate(dateTo, prefs.dateFormat())

        viewPager.pageMargin = ViewUtils.dpToPx(16, this).toInt()
        viewPager.setPageMarginDrawable(ColorDrawable(viewPager.resources.getColor(R.color.colorLightGrey)))

        changesReceiver = ChangesReceiver()
        val changesFilter = IntentFilter()
        changesFilter.addAction("com.ixdafen.mybudget.ACTION_OPERATION_NEW")
        changesFilter.addAction("com.ixdafen.mybudget.ACTION_OPERATION_DELETE")
        changesFilter.addAction("com.ixdafen.mybudget.ACTION_OPERATION_EDIT")
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(changesReceiver, changesFilter)

        // The interactor takes the period in seconds
        disposables.add(
                interactor.getOperations(budget.id, dateFrom / 1000, dateTo / 1000)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            operations.addAll(it)
                            attachCategories(operations, categories)

                            // The chart fragments and the pager adapter are only created once a
                            // query first succeeds. Later reloads call updateChart on these same
                            // instances.
                            setupCharts()
                        }, {
                            showError()
                        })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each disposable added in this class is released here, so no subscriber runs against
        // views after the activity is gone.
        unregisterReceiver(changesReceiver)

        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Moves the chosen day to 00:00:00 so the range starts at the beginning of that day;
     * milliseconds are left as the picker set them.
     */
    private val onDateFromSet: (Calendar) -> Unit = {
        it.set(Calendar.HOUR_OF_DAY, 0)
        it.set(Calendar.MINUTE, 0)
        it.set(Calendar.SECOND, 0)
        dateFrom = it.timeInMillis
        dateFromTv.text = ViewUtils.formatDate(dateFrom, prefs.dateFormat())

        disposables.add(
                interactor.getOperations(budget.id, dateFrom / 1000, dateTo / 1000)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            operations.clear()
                            operations.addAll(it)
                            attachCategories(operations, categories)
                            // Before the first successful query no fragments exist, so there is
                            // nothing to refresh and setupCharts in loadOperations creates them.
                            if (::historyChartSpentFragment.isInitialized) {
                                historyChartSpentFragment.updateChart(false)
                                historyChartReceivedFragment.updateChart(false)
                            }
                            // After showing the result of getOperations, runs fetchOperations for
                            // the same range, which shows the matching state and refreshes the
                            // charts again.
                            loadOperations()
                        }, {

                        })
        )
    }

    private val dateFromListener = View.OnClickListener {
        val calendarFrom = Calendar.getInstance()
        calendarFrom.timeInMillis = dateFrom
        val datePickerDialog = DatePickerDialog(this, onDateFromSet, calendarFrom)
        // Keeps the start from being picked after the current end.
        datePickerDialog.setMaxDate(dateTo)
        datePickerDialog.show()
    }

    /**
     * Moves the chosen day to 23:59:59 so operations made later that day still fall inside the
     * range.
     */
    private val onDateToSet: (Calendar) -> Unit = {
        it.set(Calendar.HOUR_OF_DAY, 23)
        it.set(Calendar.MINUTE, 59)
        it.set(Calendar.SECOND, 59)
        dateTo = it.timeInMillis
        dateToTv.text = ViewUtils.formatDate(dateTo, prefs.dateFormat())

        disposables.add(
                interactor.getOperations(budget.id, dateFrom / 1000, dateTo / 1000)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            operations.clear()
                            operations.addAll(it)
                            attachCategories(operations, categories)
                            if (::historyChartSpentFragment.isInitialized) {
                                historyChartSpentFragment.updateChart(false)
                                historyChartReceivedFragment.updateChart(false)
                            }
                            loadOperations()
                        }, {

                        })
        )
    }

    private val dateToListener = View.OnClickListener {
        val calendarTo = Calendar.getInstance()
        calendarTo.timeInMillis = dateTo
        val datePickerDialog = DatePickerDialog(this, onDateToSet, calendarTo)
        // Keeps the end from being picked before the current start.
        datePickerDialog.setMinDate(dateFrom)
        datePickerDialog.show()
    }

    /**
     * Each of these three methods shows exactly one of the content (tabs plus pager), loading and
     * failure views and hides the others.
     */
    private fun showContent() {
        ViewUtils.show(tabLayout)
        ViewUtils.hide(loadView)
        ViewUtils.show(viewPager)
        ViewUtils.hide(failView)
    }

    private fun showLoading() {
        ViewUtils.hide(tabLayout)
        ViewUtils.show(loadView)
        ViewUtils.hide(viewPager)
        ViewUtils.hide(failView)
    }

    private fun showError() {
        ViewUtils.hide(tabLayout)
        ViewUtils.hide(loadView)
        ViewUtils.hide(viewPager)
        ViewUtils.show(failView)
    }

    private fun setupCharts() {
        // Makes repeat calls do nothing, so later data changes go through updateChart on the same
        // fragments instead of replacing the adapter.
        if (::historyChartSpentFragment.isInitialized) return
        historyChartSpentFragment = ExpenseChartFragment.newInstance()
        historyChartReceivedFragment = IncomeChartFragment.newInstance()

        viewPager.adapter = FragmentsAdapter(supportFragmentManager).apply {
            addFragment(getString(R.string.expenses), historyChartSpentFragment)
            addFragment(getString(R.string.incomes), historyChartReceivedFragment)
        }
        // Takes the tab titles from the adapter's getPageTitle, in the order pages were added.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Also runs on the retry button and on each change broadcast.
     */
    fun loadOperations() {
        disposables.add(interactor.fetchOperations(budget.id, dateFrom / 1000, dateTo / 1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showContent()
                    operations.clear()
                    operations.addAll(it)
                    attachCategories(operations, categories)
                    if (::historyChartSpentFragment.isInitialized) {
                        historyChartSpentFragment.updateChart(false)
                        historyChartReceivedFragment.updateChart(false)
                    } else {
                        setupCharts()
                    }
                }, {
                    // With nothing shown yet the failure view replaces the screen; with earlier
                    // data the charts stay and only the error message appears as a toast.
                    if (operations.isEmpty()) {
                        showError()
                    } else {
                        showContent()
                        Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                    }
                }))
        // The spinner is shown only while the list is empty, so a refresh over existing data keeps
        // the charts on screen.
        if (operations.isEmpty()) {
            showLoading()
        }
    }

    /**
     * Holds pages in insertion order; position 0 is the first added, here expenses.
     */
    class FragmentsAdapter(fm: FragmentManager) : o(fm) {

        private val pages = mutableListOf<Pair<String, Fragment>>()

        fun addFragment(title: String, fragment: Fragment) {
            pages.add(Pair(title, fragment))
            // Tells the pager that the page count changed.
            notifyDataSetChanged()
        }

        override fun getPageTitle(position: Int): String = pages[position].first

        override fun getItem(position: Int): Fragment = pages[position].second

        override fun getCount(): Int = pages.size

    }

    /**
     * Negative amounts count as expenses; operations with zero amount or no matched category
     * appear in neither list.
     */
    fun getExpenseOperations(): List<Operation> =
            operations.filter { it.amount < 0 && it.category != null }

    fun getIncomeOperations(): List<Operation> =
            operations.filter { it.amount > 0 && it.category != null }

    /**
     * Filters on type 1 for expenses (type 0 below for incomes) and sets selected to true on each
     * returned category, changing the shared objects in the categories list.
     */
    fun getExpenseCategories(): List<Category> =
            categories.filter { it.type == 1 }.onEach { it.selected = true }

    fun getIncomeCategories(): List<Category> =
            categories.filter { it.type == 0 }.onEach { it.selected = true }

    private inner class ChangesReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Repeats the filter's three actions, so only those broadcasts trigger a reload.
            if ("com.ixdafen.mybudget.ACTION_OPERATION_NEW" == action
                    || "com.ixdafen.mybudget.ACTION_OPERATION_DELETE" == action
                    || "com.ixdafen.mybudget.ACTION_OPERATION_EDIT" == action) {
                loadOperations()
            }
        }

    }

    private fun attachCategories(operations: List<Operation>, categories: List<Category>) {
        operations.forEach {
            // Linear search per operation; when no category has a matching id, category becomes
            // null and the getters above skip that operation.
            it.category = categories.find { category -> it.categoryId == category.id }
        }
    }

    companion object {

        /**
         * The extra keys must match those read in onCreate; from and to are epoch milliseconds.
         */
        fun start(context: Context, budgetId: Int, from: Long, to: Long) {
            val intent = Intent(context, HistoryChartsActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            intent.putExtra("from", from)
            intent.putExtra("to", to)
            context.startActivity(intent)
        }

    }

}

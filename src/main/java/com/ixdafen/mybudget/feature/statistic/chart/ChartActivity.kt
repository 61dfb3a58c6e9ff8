/*
 * Screen comparing expenses and incomes for one budget over a date range. start() passes the
 * budget id and range as extras, and onCreate injects a view-model factory built from them, then
 * wires two pager tabs and the date pickers. Taps on the date fields go to ChartViewModel, which
 * answers through LiveData labels and one-shot pick events; the activity shows pickers for those
 * events and feeds the chosen dates back via setStartDate and setEndDate.
 */
package com.ixdafen.mybudget.feature.statistic.chart

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.animation.Formatter.dpToPx
import kotlinx.android.synthetic.main.activity_history_charts.*
import java.util.Calendar
import javax.inject.Inject

class ChartActivity : BaseActivity() {

    companion object {
        fun start(context: Context, budgetId: Int, from: Long, to: Long) {
            val intent = Intent(context, ChartActivity::class.java).apply {
                putExtra("budget_id", budgetId)
                putExtra("from", from)
                putExtra("to", to)
            }
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var chartViewModel: ChartViewModel

    override val layoutResId: Int
        get() = R.layout.activity_history_charts
    override val titleText: String
        get() = getString(R.string.pie_chart)
    override fun usesTransparentToolbar(): Boolean =
        false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableHomeUp()

        // Missing extras fall back to 0, so starting without these keys gives budget id 0 and a
        // 0-to-0 range.
        val budgetId = intent.getIntExtra("budget_id", 0)
        val from = intent.getLongExtra("from", 0L)
        val to = intent.getLongExtra("to", 0L)

        // Injection must run before the factory is read below, since viewModelFactory is lateinit
        // and would throw if accessed first.
        MainApp.component.statisticChartSubcomponent()
            .setType(budgetId)
            .setFromMillis(from)
            .setToMillis(to)
            .build()
            .inject(this)

        chartViewModel = ViewModelProviders.of(this, viewModelFactory)[ChartViewModel::class.java]

        dateFromView.setOnClickListener { chartViewModel.requestStartDatePicker() }
        dateToView.setOnClickListener { chartViewModel.requestEndDatePicker() }

        // Expenses is tab 0 and incomes is tab 1; both fragments receive the same budget and range
        // read from the intent.
        val fragment = ChartPagerAdapter(supportFragmentManager).apply {
            addTab(getString(R.string.expenses),
                    HistoryChartFragment.newInstance(budgetId, from, to))

            addTab(getString(R.string.incomes),
                    IncomeDiagramFragment.newInstance(budgetId, from, to))
        }

        viewPager.apply {
            // Leaves a 16dp gap between pages, converted to pixels and filled with the light grey
            // drawable.
            pageMargin = dpToPx(16, this@ChartActivity).toInt()
            setPageMarginDrawable(ColorDrawable(resources.getColor(R.color.colorLightGrey)))
            adapter = fragment
        }
        tabLayout.setupWithViewPager(viewPager)

        chartViewModel.startDateLabel.observe(this,
                Observer<String> { date ->
                    date?.let {
                        dateFromTv.text = date
                    }
                })
        chartViewModel.endDateLabel.observe(this,
                Observer<String> { date ->
                    date?.let {
                        dateToTv.text = date
                    }
                })

        chartViewModel.startDatePickEvent.observe(this, EventObserver { dates ->
            val calendarFrom = Calendar.getInstance().apply {
                timeInMillis = dates.first
            }
            // The start picker opens on the current start and caps its maximum at the current end,
            // so the chosen start cannot pass the end.
            DatePickerWrapper(this, { chartViewModel.setStartDate(it) }, calendarFrom).apply {
                setMaxDate(dates.second)
                show()
            }
        })

        chartViewModel.endDatePickEvent.observe(this, EventObserver { dates ->
            val calendarTo = Calendar.getInstance().apply {
                timeInMillis = dates.second
            }

            // Mirrors the start picker: it opens on the current end and uses the current start as
            // the minimum.
            DatePickerWrapper(this, { chartViewModel.setEndDate(it) }, calendarTo).apply {
                setMinDate(dates.first)
                show()
            }
        })

        // ChartViewModel also receives this activity's lifecycle events; it is registered after
        // all of its LiveData outputs are observed.
        lifecycle.addObserver(chartViewModel)
    }


    /**
     * Keeps tab titles and fragment instances in insertion order; tabLayout reads the titles
     * through getPageTitle.
     */
    class ChartPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val tabs = mutableListOf<Pair<String, Fragment>>()

        override fun getItem(position: Int) = tabs[position].second

        fun addTab(title: String, fragment: Fragment) {
            tabs.add(Pair(title, fragment))
            // Notifies the pager so that a tab added after the adapter is attached appears.
            notifyDataSetChanged()
        }

        override fun getCount(): Int = tabs.size

        override fun getPageTitle(position: Int) = titleAt(position)

        fun titleAt(position: Int) = tabs[position].first
    }
}

/*
 * Shows one budget's incomes and expenses as a two-line chart, with max, min and total text
 * fields. onCreate builds a Dagger subcomponent from the budget id in the arguments and gets
 * StatisticViewModel from the injected factory. onViewCreated configures the chart once and
 * subscribes to the view model's LiveData. Each totals emission passes the income and expense
 * MonthSummary lists to drawChart. drawChart turns them into StatisticEntry points at x = 1, 2, …,
 * labels them through EntryLabelFormatter, and either creates the two data sets or replaces their
 * values.
 */
package com.ixdafen.mybudget.feature.statistic.general

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.model2.MonthSummary
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import kotlinx.android.synthetic.main.fragment_statistics.*
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import javax.inject.Inject

class StatisticFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var statisticViewModel: StatisticViewModel

    companion object {

        /**
         * The budget id is stored under "budget_id", the same key onCreate reads back.
         */
        fun newInstance(budgetId: Int): StatisticFragment {
            val bundle = Bundle()
            bundle.putInt("budget_id", budgetId)
            val fragment = StatisticFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before viewModelFactory is read on the next statement. A missing
        // argument gives budget id 0.
        MainApp.component.statisticGeneralSubcomponent()
            .budgetId(arguments!!.getInt("budget_id", 0))
            .build()
            .inject(this)

        statisticViewModel = ViewModelProviders.of(this, viewModelFactory)[StatisticViewModel::class.java]

        // Without this call the fragment's options menu callbacks are not invoked, so the filter
        // item would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.menu_statistic_fragment, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        moreView.setOnClickListener {
            statisticViewModel.openStatistic(activity!!)
        }

        currencyTv.text = MainApp.CURRENCY_SYMBOL

        val markerView = StatisticMarkerView(context!!)

        // Scaling is disabled just below, so this pinch-zoom setting has no visible effect, but
        // dragging still lets the user scroll past the visible range.
        lineChart.setPinchZoom(true)

        val description = lineChart.description
        description.isEnabled = false

        lineChart.setTouchEnabled(true)
        lineChart.isDragEnabled = true
        lineChart.setScaleEnabled(false)
        lineChart.setDrawGridBackground(false)
        lineChart.isHighlightPerDragEnabled = true

        val rightAxis = lineChart.axisRight
        rightAxis.isEnabled = false

        val legend = lineChart.legend
        legend.isEnabled = false

        markerView.setChartView(lineChart)
        lineChart.marker = markerView

        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 11f
        // The x axis starts at 0, so slot 0 stays empty and entries begin at x = 1, matching
        // EntryLabelFormatter's offset.
        xAxis.axisMinimum = 0f
        xAxis.textColor = ContextCompat.getColor(activity!!, R.color.colorHint)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)

        val leftAxis = lineChart.axisLeft

        leftAxis.textColor = ContextCompat.getColor(activity!!, R.color.colorHint)
        // Pins the y axis at zero; the maximum is set separately from peakValue.
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawGridLines(true)
        leftAxis.gridLineWidth = 2f
        leftAxis.gridColor = ContextCompat.getColor(activity!!, R.color.grey)
        leftAxis.isGranularityEnabled = true

        // An empty income list hides menuView and shows emptyView; any data does the reverse.
        // drawChart still runs, so an empty list clears both lines.
        statisticViewModel.totals.observe(this, Observer {
            it?.apply {
                if (it.first.isEmpty())
                    showMenuView()
                else
                    showEmptyView()
                drawChart(first, second, it.third)
            }
        })

        statisticViewModel.peakValue.observe(this, Observer {
            it?.apply {
                // Adds 10% headroom above the peak so the top point is not clipped; for example, a
                // peak of 1000 gives an axis maximum of 1100.
                lineChart.axisLeft.axisMaximum = (it * 1.1).toFloat()
            }
        })

        statisticViewModel.maxIncome.observe(this, Observer {
            it?.apply {
                maxIncomeTv.text = it
            }
        })

        statisticViewModel.totalIncome.observe(this, Observer {
            it?.apply {
                avgIncomeTv.text = it
            }
        })

        statisticViewModel.minIncome.observe(this, Observer {
            it?.apply {
                minIncomeTv.text = it
            }
        })

        statisticViewModel.maxExpense.observe(this, Observer {
            it?.apply {
                maxExpenseTv.text = it
            }
        })

        statisticViewModel.totalExpense.observe(this, Observer {
            it?.apply {
                avgExpenseTv.text = it
            }
        })

        statisticViewModel.minExpense.observe(this, Observer {
            it?.apply {
                minExpenseTv.text = it
            }
        })

        // Registered after all LiveData observers, so the view model receives this fragment's
        // lifecycle events only once they are in place.
        lifecycle.addObserver(statisticViewModel)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the filter item is handled; the result of super is returned in every case.
        if (item!!.itemId == R.id.menu_filter)
            statisticViewModel.openFilter(activity!!)
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds a line with filled circles that have white holes, and a dashed vertical highlight
     * line (10 on, 10 off) with no horizontal indicator.
     */
    private fun createDataSet(color: Int, values: List<Entry>, label: String): LineDataSet {
        val set1: LineDataSet
        set1 = LineDataSet(values, label)
        set1.color = color
        set1.highLightColor = resources.getColor(R.color.colorHint)
        set1.highlightLineWidth = 2f
        set1.enableDashedHighlightLine(10f, 10f, 0f)
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.setCircleColor(set1.color)
        set1.lineWidth = 2f
        set1.circleRadius = 5f
        set1.fillAlpha = 65
        set1.fillColor = set1.color
        set1.setDrawCircleHole(true)
        set1.setCircleColorHole(Color.WHITE)
        set1.circleHoleRadius = 3f
        return set1
    }

    /**
     * Both inputs are epoch milliseconds, read in UTC. A range starting on day 1 is labelled with
     * just the short month name. Otherwise it becomes "dd.MM-dd.MM".
     */
    private fun formatDateRange(from: Long, to: Long): String {
        val datFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val datTo = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val monthsArray = resources.getStringArray(R.array.months_short)

        datFrom.timeInMillis = from
        datTo.timeInMillis = to

        if (datFrom.get(Calendar.DAY_OF_MONTH) == 1) {
            // Calendar.MONTH is zero-based, so it indexes months_short directly; January uses
            // index 0.
            return monthsArray[datFrom.get(Calendar.MONTH)]
        }
        // The end is taken as exclusive: a range from 5 March to 5 April is shown as 05.03-04.04.
        datTo.add(Calendar.DATE, -1)

        val sb = StringBuilder()
        val dayFrom = datFrom.get(Calendar.DAY_OF_MONTH)
        if (dayFrom < 10)
            sb.append("0")
        sb.append(dayFrom)
        sb.append(".")
        val monthFrom = datFrom.get(Calendar.MONTH) + 1
        if (monthFrom < 10)
            sb.append("0")
        sb.append(monthFrom).append("-")
        val dayTo = datTo.get(Calendar.DAY_OF_MONTH)
        if (dayTo < 10)
            sb.append("0")
        sb.append(dayTo)
        sb.append(".")

        val monthTo = datTo.get(Calendar.MONTH) + 1
        if (monthTo < 10)
            sb.append("0")
        sb.append(monthTo)

        return sb.toString()
    }

    private fun drawChart(
        incomes: List<MonthSummary>,
        expenses: List<MonthSummary>, monthly: Boolean
    ) {
        val incomeData = mutableListOf<Entry>()
        val expenseData = mutableListOf<Entry>()

        // The expenses list is indexed by the income index, so it must have at least as many items
        // as incomes. Otherwise the lookup throws.
        for ((i, income) in incomes.withIndex()) {
            val expense = expenses[i]
            // The summary dates are multiplied by 1000 because the formatters take milliseconds,
            // so dateFrom and dateTo are in seconds.
            val monthName = Formatter.getMonthName(income.dateFrom * 1000, activity!!)

            val period = if (monthly)
                Formatter.formatMonthYear(income.dateFrom * 1000, activity!!)
            else
                formatDateRange(income.dateFrom * 1000, expense.dateTo * 1000)

            // Each income point and the matching expense point carry the same income/expense pair.
            // This lets either point expose both values.
            incomeData.add(
                StatisticEntry(
                    (i + 1).toFloat(),
                    income.value.toFloat(),
                    monthName,
                    period,
                    Pair(income.value.toFloat(), expense.value.toFloat())
                )
            )
            expenseData.add(
                StatisticEntry(
                    (i + 1).toFloat(),
                    expense.value.toFloat(),
                    monthName,
                    period,
                    Pair(income.value.toFloat(), expense.value.toFloat())
                )
            )
        }

        // Keeps at least 7 slots on the x axis. With 3 points the maximum is 7, so slots 4–7 have
        // no label. With 10 points it is 11, leaving one empty slot after the last point.
        val elements = if (incomes.size >= 7)
            incomes.size + 1
        else 7
        val xAxis = lineChart.xAxis
        xAxis.axisMaximum = elements.toFloat()

        if (!monthly) {
            lineChart.xAxis.textSize = 8f
        }

        // The formatter reads labels from incomeData; expense points share the same labels, so one
        // list serves both.
        lineChart.xAxis.valueFormatter = EntryLabelFormatter(incomeData, monthly)
        val set1: LineDataSet

        // On later emissions the existing sets are reused. This path assumes the income set is at
        // index 0 and the expense set is at index 1. Its early return skips creating new data
        // sets.
        if (lineChart.data != null && lineChart.data.dataSetCount > 0) {
            set1 = lineChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = incomeData
            val set2 = lineChart.data.getDataSetByIndex(1) as LineDataSet
            set2.values = expenseData
            lineChart.setVisibleXRangeMaximum(6f)
            // Both notify calls are needed for the chart to recompute its ranges from the replaced
            // values before the redraw.
            lineChart.data.notifyDataChanged()
            lineChart.notifyDataSetChanged()
            lineChart.invalidate()
            return
        } else {
            set1 = createDataSet(ContextCompat.getColor(activity!!, R.color.green), incomeData, "Incomes")
        }

        val set2 = createDataSet(ContextCompat.getColor(activity!!, R.color.red), expenseData, "Expenses")

        val data = LineData(set1, set2)
        // Hides the numbers printed at each point; values appear through the marker view instead.
        data.setDrawValues(false)

        // Limits the visible window to 6 x-units, so longer series are scrolled by dragging.
        lineChart.setVisibleXRangeMaximum(6f)
        lineChart.data = data
        lineChart.invalidate()
    }

    private fun showMenuView() {
        menuView.setGone()
        emptyView.setVisible()
    }

    private fun showEmptyView() {
        menuView.setVisible()
        emptyView.setGone()
    }
}

/*
 * Shows a budget's comparison statistics: a period spinner, a category checklist, a total, a
 * percent change and a daily line chart, all fed by LiveData from an activity-scoped
 * AdvancedStatisticViewModel. Spinner picks go to setComparisonPeriod and category taps go to
 * toggleComparisonCategory, while the fragment only renders what the view model emits. onCreate
 * must inject the factory before the view model is fetched, and onViewCreated styles the chart
 * before any observer draws into it. Because the view model comes from the activity, other
 * fragments of that activity asking for this class get the same instance.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.feature.statistic.chart.CategoriesAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_stat_inc.*

class DetailedStatisticFragment : Fragment() {

    // Set by the injection in onCreate; reading it before then throws, because it is lateinit.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var statisticViewModel: AdvancedStatisticViewModel

    // A single instance is attached on every periods emission, so re-attaching never stacks
    // handlers.
    private val periodSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Assumes the spinner's items are StatisticPeriod values; any other item type throws
            // ClassCastException.
            statisticViewModel.setComparisonPeriod(parent.selectedItem as StatisticPeriod)
        }

        override fun onNothingSelected(view: AdapterView<*>?) {
        }
    }

    // The first call builds and styles a new data set; later calls only swap its entries and the
    // label formatter, so the styling set below survives.
    private fun drawChart(values: List<DailyStat>, periodLength: Int) {

        // The x value is the list index, which is exactly what both axis formatters use to look
        // labels back up.
        val timedEntries = values.mapIndexed { index, dailyStat ->
            TimedEntry(index.toFloat(), dailyStat.value, dailyStat.dateFrom)
        }
        // Fixes the axis to the whole period, e.g. periodLength 7 gives indices 0..6 and 30 gives
        // 0..29.
        lineChart.xAxis.axisMaximum = (periodLength - 1).toFloat()
        // Reuse path: the chart already holds the set created by an earlier call.
        if (lineChart.data != null &&
                lineChart.data.dataSetCount > 0) {
            val set1 = lineChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = timedEntries

            // Seven-day periods get weekday labels; any other length gets date labels.
            val formatter : IAxisValueFormatter = if (periodLength == 7) {
                DayOfWeekAxisFormatter(
                        resources.getStringArray(R.array.days_of_week_reduced),
                        values
                )
            } else {
                DailyStatsAxisFormatter(values)
            }
            // Both the data and the chart are notified, so axis ranges are recomputed before
            // invalidate redraws.
            lineChart.xAxis.valueFormatter = formatter
            (lineChart.data as LineData).notifyDataChanged()
            lineChart.notifyDataSetChanged()
            lineChart.invalidate()
            // Returning skips building a second styled set.
            return
        }

        // create a dataset and give it a type
        val set1 = LineDataSet(timedEntries, "expense")
        // activity!! throws if the fragment is detached when data arrives.
        set1.color = ContextCompat.getColor(activity!!, R.color.colorPrimary)
        set1.highLightColor = ContextCompat.getColor(activity!!, R.color.colorHint)
        set1.highlightLineWidth = 2f
        set1.enableDashedHighlightLine(10f, 10f, 0f)
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.setCircleColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        set1.lineWidth = 2f
        set1.circleRadius = 5f
        set1.fillAlpha = 65
        set1.fillColor = ContextCompat.getColor(activity!!, R.color.colorPrimary)
        set1.setDrawCircleHole(true)
        set1.setCircleColorHole(Color.WHITE)
        set1.circleHoleRadius = 3f
// create a data object with the data sets
        val data = LineData(set1)
        // Per-point value labels are hidden; values show only through the marker view.
        data.setDrawValues(false)
        val formatter : IAxisValueFormatter = if (periodLength == 7) {
            DayOfWeekAxisFormatter(
                    activity!!.resources.getStringArray(R.array.days_of_week_reduced),
                    values
            )
        } else {
            DailyStatsAxisFormatter(values)
        }
        lineChart.xAxis.valueFormatter = formatter
        // Assigning the data comes after the formatter, so the first draw already uses the right
        // labels.
        lineChart.data = data
        lineChart.invalidate()
    }

    companion object {
        /**
         * Use this factory: onCreate reads budget_id from the arguments and throws when they are
         * missing.
         */
        fun newInstance(budgetId: Int) = DetailedStatisticFragment().apply {
            arguments = Bundle().apply {
                putInt("budget_id", budgetId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stat_inc, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The budget id selects which budget the injected factory's statistics belong to.
        MainApp.component.statisticAdvancedSubcomponent().budgetId(arguments!!.getInt("budget_id"))
                .build().inject(this)

        // Must follow inject, since viewModelFactory is lateinit.
        statisticViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(AdvancedStatisticViewModel::class.java)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoriesListView.layoutManager = LinearLayoutManager(activity)
        // Nested scrolling is off so the list scrolls with its parent instead of on its own.
        categoriesListView.isNestedScrollingEnabled = false

        val chartMarkerView = ChartMarkerView(activity!!, getString(R.string.incomes))

        lineChart.setPinchZoom(true)
        lineChart.description.isEnabled = false
        // Touch stays on so taps highlight entries and show the marker, while dragging and scaling
        // stay off.
        lineChart.setTouchEnabled(true)
        lineChart.isDragEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setDrawGridBackground(false)
        lineChart.legend.isEnabled = false
        chartMarkerView.chartView = lineChart // For bounds control
        lineChart.marker = chartMarkerView // Set the marker to the chart
        lineChart.axisRight.isEnabled = false
        lineChart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 11f
            // Starting at 0 aligns the axis with the index of the first entry.
            axisMinimum = 0f
            textColor = ContextCompat.getColor(activity!!, R.color.darkGrey)
            setDrawGridLines(false)
            setDrawAxisLine(false)
        }

        lineChart.axisLeft.apply {
            textColor = ContextCompat.getColor(activity!!, R.color.darkGrey)
            // The value axis starts at zero rather than at the smallest value.
            axisMinimum = 0f
            setDrawGridLines(true)
            gridLineWidth = 2f
            gridColor = ContextCompat.getColor(activity!!, R.color.grey)
            isGranularityEnabled = true
            setDrawAxisLine(false)
        }


        // true hides the needProImg view and false shows it; null leaves it as it is.
        statisticViewModel.showMarkers.observe(this, Observer {
            if (it != null) {
                if (it) {
                    needProImg.setGone()
                } else {
                    needProImg.setVisible()
                }
            }
        })

        statisticViewModel.periods.observe(this, Observer {
            if (it != null) {
                // The adapter is built only from the first emission, so later emissions do not
                // replace the period list.
                if (periodTypeSpinner.adapter == null) {
                    periodTypeSpinner.adapter = PeriodSpinnerAdapter(
                            activity!!, it.first, it.second)

                }

                periodTypeSpinner.onItemSelectedListener = periodSelectedListener
            }
        })

        // The pair holds the selected categories and the full list.
        statisticViewModel.comparisonCategoryItems.observe(this, Observer {
            if (it != null) {
                val (selectedCategories, allCategories) = it
                val adapter = categoriesListView.adapter
                // The adapter is created once over all categories, and each tap is forwarded to
                // the view model.
                if (adapter == null) {
                    categoriesListView.adapter = CategoriesAdapter(allCategories) {
                        statisticViewModel.toggleComparisonCategory(it)
                    }
                }
                (categoriesListView.adapter as CategoriesAdapter).setCategories(selectedCategories)
            }
        })

        statisticViewModel.comparisonTotalAmount.observe(this, Observer {
            if (it != null) {
                // Formatted with the app-wide currency symbol.
                totalIncomeTv.text = Formatter.formatMoney(it, MainApp.CURRENCY_SYMBOL, true, true)
            }
        })
        statisticViewModel.comparisonPercentChange.observe(this, Observer {
            if (it != null) {
                percentTv.text = it
            }
        })

        statisticViewModel.comparisonPeriodLength.observe(this, Observer {
            if (it != null) {
                // The period length is inserted into a format string resource.
                compareTv.text = getString(R.string.period_compare_format, it)
            }
        })

        // The pair holds the daily stats and the period length that drawChart uses to size and
        // label the x axis.
        statisticViewModel.comparisonDailyStatistics.observe(this, Observer {
            if (it != null) {
                val (res, periodLength) = it
                drawChart(res, periodLength)
            }
        })

        statisticViewModel.completeEvent.observe(this, EventObserver {
            // Replays the chart's rise along the y axis over 1000 ms whenever completeEvent fires.
            lineChart.animateY(1000)
        })
    }
}

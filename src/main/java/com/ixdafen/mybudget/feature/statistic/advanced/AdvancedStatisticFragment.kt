/*
 * Shows advanced expense statistics for one budget: a period spinner, a category list, a total, a
 * percent change, a comparison label and a line chart of daily values. onCreate injects
 * dependencies through a subcomponent built with the budget id from the arguments, then gets a
 * view model scoped to the activity. onViewCreated styles the chart and subscribes to the view
 * model's LiveData, pushing each non-null value into its view. Period selections and category
 * toggles call back into the view model, whose republished data returns through these observers,
 * with daily values ending in drawLineChart.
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
import kotlinx.android.synthetic.main.fragment_stat_exp.*

class AdvancedStatisticFragment : Fragment() {

    companion object {
        /**
         * Stores the id under "budget_id", the key onCreate reads with arguments!!, so an instance
         * created without this factory fails in onCreate.
         */
        fun newInstance(budgetId: Int): AdvancedStatisticFragment {
            val args = Bundle()
            args.putInt("budget_id", budgetId)
            val fragment = AdvancedStatisticFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var statisticViewModel: AdvancedStatisticViewModel
    // Forwards the spinner choice to the view model; the cast assumes every adapter item is a
    // StatisticPeriod. It is attached only once periods arrive.
    private val periodSelectedListener: AdapterView.OnItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    statisticViewModel.setCurrentPeriod(parent.selectedItem as StatisticPeriod)
                }

                override fun onNothingSelected(view: AdapterView<*>?) {}
            }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stat_exp, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component
                .statisticAdvancedSubcomponent()
                .budgetId(arguments!!.getInt("budget_id"))
                .build()
                .inject(this)
        // Scoped to requireActivity(), so the same view model instance is returned to any fragment
        // of this activity that asks for this class, and it outlives this fragment's view.
        statisticViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory)[AdvancedStatisticViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoriesListView.layoutManager = LinearLayoutManager(activity)
        // Stops the list from scrolling on its own, so it moves with the surrounding scrolling
        // content.
        categoriesListView.isNestedScrollingEnabled = false

        val chartMarker = ChartMarkerView(activity!!, getString(R.string.expenses))
        lineChart.apply {
            setPinchZoom(true)
            description.isEnabled = false
            setTouchEnabled(true)

            isDragEnabled = false
            setScaleEnabled(false)
            setDrawGridBackground(false)
            legend.isEnabled = false
            chartMarker.chartView = this
            marker = chartMarker
        }

        lineChart.axisRight.isEnabled = false

        lineChart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 11f
            // Entries are placed at x = index starting from 0, so the axis starts at the first
            // day; drawLineChart sets the maximum.
            axisMinimum = 0f
            textColor = ContextCompat.getColor(activity!!, R.color.darkGrey)
            setDrawGridLines(false)
            setDrawAxisLine(false)
        }

        val leftAxis = lineChart.axisLeft
        leftAxis.apply {
            textColor = ContextCompat.getColor(activity!!, R.color.darkGrey)
            axisMinimum = 0f
            setDrawGridLines(true)
            gridLineWidth = 2f
            gridColor = ContextCompat.getColor(activity!!, R.color.grey)
            isGranularityEnabled = true
            setDrawAxisLine(false)
        }

        statisticViewModel
                .showMarkers
                .observe(this, Observer {
                    // A null value is skipped; the same guard is used by every observer below.
                    it ?: return@Observer

                    // A true value hides needProImg, and false shows it.
                    if (it) {
                        needProImg.setGone()
                    } else {
                        needProImg.setVisible()
                    }
                })

        statisticViewModel
                .periods
                .observe(this, Observer {
                    it ?: return@Observer

                    // The adapter is built only from the first emission, so later emissions do not
                    // replace the spinner items.
                    if (periodTypeSpinner.adapter == null) {
                        periodTypeSpinner.adapter = PeriodSpinnerAdapter(activity!!, it.first, it.second)
                    }
                    // The listener is set after the adapter exists and is reassigned on each
                    // emission.
                    periodTypeSpinner.onItemSelectedListener = periodSelectedListener
                })

        statisticViewModel
                .categoryItems
                .observe(this, Observer {
                    it ?: return@Observer

                    // The adapter is created once with it.second and a callback that toggles the
                    // tapped category; later emissions only pass fresh categories from it.first
                    // through setCategories.
                    if (categoriesListView.adapter == null) {
                        categoriesListView.adapter = CategoriesAdapter(it.second) {
                            statisticViewModel.toggleCurrentCategory(it)
                        }
                    }
                    (categoriesListView.adapter as CategoriesAdapter).setCategories(it.first)
                })

        statisticViewModel
                .totalAmount
                .observe(this, Observer {
                    it ?: return@Observer

                    totalExpenseTv.text = Formatter.formatMoney(it, MainApp.CURRENCY_SYMBOL, true, true)
                })

        statisticViewModel
                .percentChange
                .observe(this, Observer {
                    it ?: return@Observer

                    percentTv.text = it
                })

        statisticViewModel
                .periodLength
                .observe(this, Observer {
                    it ?: return@Observer

                    // The period length is inserted into the comparison format string.
                    compareTv.text = getString(R.string.period_compare_format, it)
                })

        statisticViewModel
                .dailyStatistics
                .observe(this, Observer {
                    it ?: return@Observer

                    // The pair carries the daily values and the length of the current period.
                    drawLineChart(it.first, it.second)
                })

        statisticViewModel
                .refreshEvent
                .observe(this, EventObserver {
                    // Each refresh event replays a one-second vertical animation of the chart.
                    lineChart.animateY(1000)
                })
    }

    // Maps each stat to a TimedEntry whose x is its list index and which keeps the stat's
    // dateFrom. For a 7-day period the x axis runs from 0 to 6, matching indices 0 through 6.
    private fun drawLineChart(dailyStats: List<DailyStat>, currentPeriodLength: Int) {
        val values = dailyStats.mapIndexed { index, dailyStat ->
            TimedEntry(
                    index.toFloat(),
                    dailyStat.value,
                    dailyStat.dateFrom
            )
        }
        lineChart.xAxis.axisMaximum = (currentPeriodLength - 1).toFloat()

        // The first call builds and styles the data set. Later calls reuse that styled set and
        // only replace its values and the axis labels.
        if (lineChart.data == null
                || lineChart.data.dataSetCount <= 0) {
            val set1 = LineDataSet(values, "expense").apply {
                color = ContextCompat.getColor(activity!!, R.color.colorPrimary)
                highLightColor = ContextCompat.getColor(activity!!, R.color.colorHint)
                highlightLineWidth = 2f
                enableDashedHighlightLine(10f, 10f, 0f)
                setDrawHorizontalHighlightIndicator(false)
                setCircleColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                lineWidth = 2f
                circleRadius = 5f
                fillAlpha = 65
                fillColor = ContextCompat.getColor(activity!!, R.color.colorPrimary)
                setDrawCircleHole(true)
                setCircleColorHole(Color.WHITE)
                circleHoleRadius = 3f
            }
            val data = LineData(set1).apply { setDrawValues(false) }
            // A period of exactly 7 gets weekday labels from the reduced day names; any other
            // length uses DailyStatsAxisFormatter over the same stats.
            val formatter: IAxisValueFormatter = if (currentPeriodLength == 7)
                DayOfWeekAxisFormatter(activity!!.resources.getStringArray(R.array.days_of_week_reduced), dailyStats)
            else
                DailyStatsAxisFormatter(dailyStats)

            lineChart.xAxis.valueFormatter = formatter
            lineChart.data = data
            lineChart.invalidate()
        } else {
            (lineChart.data.getDataSetByIndex(0) as LineDataSet).values = values
            val formatter: IAxisValueFormatter = if (currentPeriodLength == 7)
                DayOfWeekAxisFormatter(resources.getStringArray(R.array.days_of_week_reduced), dailyStats)
            else
                DailyStatsAxisFormatter(dailyStats)
            lineChart.xAxis.valueFormatter = formatter
            // The data recomputes its bounds first, then the chart recalculates its axes from
            // them, and invalidate redraws; reordering these would redraw with stale ranges.
            lineChart.data.notifyDataChanged()
            lineChart.notifyDataSetChanged()
            lineChart.invalidate()
        }
    }
}

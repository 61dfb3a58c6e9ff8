/*
 * Shows a period's expense categories as a donut chart and a toggleable list, both fed by an
 * activity-scoped ChartViewModel. onCreate injects the factory from a subcomponent built from the
 * fragment arguments and then fetches the view model. onViewCreated configures the chart and
 * subscribes to the view model's LiveData. Each category list emission rebuilds the pie entries
 * and the entryItems map, which a later slice tap uses to find the category to open. The total
 * drives the center text, a load event replays the Y animation, and the allChecked flag toggles
 * the pro badge.
 */
package com.ixdafen.mybudget.feature.statistic.chart

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.data.event.EventObserver
import com.ixdafen.model.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.formatMoney
import kotlinx.android.synthetic.main.fragment_history_chart.*
import javax.inject.Inject
import kotlin.math.absoluteValue

class HistoryChartFragment : Fragment(), OnChartValueSelectedListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var chartViewModel: ChartViewModel

    /**
     * Maps each slice entry of the current chart data back to its category; it is cleared and
     * refilled on every list emission and read when a slice is tapped.
     */
    private val entryItems: HashMap<PieEntry, Category> = hashMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_history_chart, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must come from newInstance, since each read uses arguments!! and the end
        // time is read under the same key newInstance writes it to. Injection runs first because
        // the view model lookup below needs the factory.
        MainApp.component
                .statisticChartSubcomponent()
                .setType(arguments!!.getInt("budget_id"))
                .setFromMillis(arguments!!.getLong("from"))
                .setToMillis(arguments!!.getLong(""))
                .build()
                .inject(this)

        // Scoped to the activity, so other fragments in the same activity get this same instance.
        chartViewModel = ViewModelProviders
                .of(requireActivity(), viewModelFactory)
                .get(ChartViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoriesListView.apply {
            layoutManager = LinearLayoutManager(activity)
            isNestedScrollingEnabled = false
        }

        val chart = pieChart.apply {
            setUsePercentValues(true)
            description.isEnabled = false
            // The 36 bottom offset leaves room for the legend, which is drawn inside the chart at
            // its bottom edge.
            setExtraOffsets(5f, 10f, 5f, 36f)
            dragDecelerationFrictionCoef = 0.95f

            isDrawHoleEnabled = true
            setHoleColor(Color.WHITE)
            setTransparentCircleColor(Color.WHITE)
            setTransparentCircleAlpha(110)
            // The translucent ring spans radii 58 to 61 percent, a 3-point band just outside the
            // white hole.
            holeRadius = 58f
            transparentCircleRadius = 61f
            setDrawCenterText(true)
            rotationAngle = 0f
            isRotationEnabled = false
            isHighlightPerTapEnabled = true
            setOnChartValueSelectedListener(this@HistoryChartFragment)
            setEntryLabelColor(Color.WHITE)
            setEntryLabelTextSize(11f)
        }

        chart.legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(true)
            isWordWrapEnabled = true
            xEntrySpace = 7f
            yEntrySpace = 7f
            yOffset = 7f
        }

        needProImg.setOnClickListener {
            OkDialog(activity!!, getString(R.string.need_pro_status)).show()
        }

        val observer = EventObserver<Unit> {
            pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad)
        }

        // A null value is ignored; true hides the pro badge and false shows it.
        chartViewModel.allChecked.observe(this, Observer {
            it?.let {
                if (it) {
                    needProImg.setGone()
                } else {
                    needProImg.setVisible()
                }
            }
        })

        chartViewModel.expenseCategoriesLive.observe(this, Observer<List<Category>> { list ->
            list?.let {
                val entries: MutableList<PieEntry> = mutableListOf()
                entryItems.clear()
                for (category in list) {
                    // Slice size is the absolute spent value, so a category at -250.0 gets a 250f
                    // slice.
                    val pieEntry = PieEntry(category.spentValue.absoluteValue.toFloat(), category.name)
                    entries += pieEntry
                    entryItems[pieEntry] = category
                }

                val dataSet = PieDataSet(entries, "").apply {
                    // Each rebuild takes whatever ChartColors.colors holds at that moment.
                    colors = ChartColors.colors.toList()
                }

                val pieData = PieData(dataSet).apply {
                    setValueFormatter(PercentValueFormatter())
                    setValueTextSize(11f)
                    setValueTextColor(Color.WHITE)
                }

                pieChart.apply {
                    data = pieData
                    // Clears any selection left from the previous data before the redraw.
                    highlightValues(null)
                    invalidate()
                }
            }
        })

        chartViewModel.expenseCategories.observe(this, Observer { pair ->
            pair?.let {
                // The adapter is created only once, from the first pair's second value and a
                // toggle callback. Later pairs only pass their first value to setCategories.
                if (categoriesListView.adapter == null) {
                    categoriesListView.adapter =
                            CategoriesAdapter(it.second, { chartViewModel.toggleExpenseCategory(it) })
                }
                (categoriesListView.adapter as CategoriesAdapter)
                        .setCategories(it.first)
            }
        })

        // Each event the observer passes on replays the 1-second Y animation.
        chartViewModel.loadedEvent.observe(this, observer)

        chartViewModel.expenseTotal.observe(this, Observer {
            it?.let {
                pieChart.centerText = buildCenterText(it)
            }
        })
    }

    /**
     * Worked example: a 6-character amount and a 12-character suffix give a 19-character string.
     * Characters 0 to 7, the amount plus its space, are drawn 1.7 times larger, and characters 7
     * to 19 are grey.
     */
    private fun buildCenterText(total: Double): SpannableString {
        val showFor = "\n${getString(R.string.for_period).toLowerCase()}"
        val sp = SpannableString("${formatMoney(total, MainApp.CURRENCY_SYMBOL)} $showFor").apply {
            setSpan(RelativeSizeSpan(1.7f), 0, length - showFor.length, 0)
            setSpan(ForegroundColorSpan(Color.GRAY), length - showFor.length, length, 0)
        }

        return sp
    }

    override fun onNothingSelected() {}

    /**
     * Clearing the highlight at once keeps the slice from staying selected. The lookup relies on
     * the tapped entry being one stored in entryItems, since !! throws otherwise, and activity!!
     * needs the fragment attached.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        pieChart.highlightValues(null)
        chartViewModel.openCategoryOperations(activity!!, entryItems[e]!!.id)
    }

    companion object Factory {
        /**
         * Bundles the budget id and the period bounds under the keys that onCreate reads back.
         */
        fun newInstance(budgetId: Int, from: Long, to: Long): HistoryChartFragment {
            val args: Bundle = Bundle().apply {
                putInt("budget_id", budgetId)
                putLong("from", from)
                putLong("", to)
            }

            return HistoryChartFragment().apply {
                arguments = args
            }
        }
    }
}

/*
 * Shows one budget's income for a time range as a pie chart, with a category list below it.
 * onCreate injects dependencies using the budget id and period read from the fragment arguments,
 * then gets a ChartViewModel scoped to the activity. onViewCreated configures the chart and
 * attaches observers, and each observer redraws one part of the screen: the badge, the list, the
 * slices, the animation or the centre total. entryCategories links the slices drawn by one
 * observer to onValueSelected, which turns a tapped slice back into its category.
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
import kotlinx.android.synthetic.main.fragment_diagram_income.*
import javax.inject.Inject
import kotlin.math.abs

class IncomeDiagramFragment : Fragment(), OnChartValueSelectedListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var chartViewModel: ChartViewModel

    /**
     * Links each drawn slice to its source category for onValueSelected. It is cleared and
     * refilled every time the slices are rebuilt, so it holds only the entries of the current
     * chart data.
     */
    private val entryCategories = HashMap<PieEntry, Category>()

    companion object {
        // The keys written here must match the ones onCreate reads back. Keeping the values in
        // arguments lets them survive re-creation of the fragment by the system.
        fun newInstance(budgetId: Int, from: Long, to: Long): IncomeDiagramFragment {
            val args = Bundle()

            args.putInt("budget_id", budgetId)
            args.putLong("from", from)
            args.putLong("to", to)

            val incomeDiagramFragment = IncomeDiagramFragment()
            incomeDiagramFragment.arguments = args
            return incomeDiagramFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_diagram_income, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was not built through newInstance. Injection must
        // finish before viewModelFactory is read on the next step, because it is lateinit.
        MainApp.component.statisticChartSubcomponent()
                .setType(arguments!!.getInt("budget_id"))
                .setFromMillis(arguments!!.getLong("from"))
                .setToMillis(arguments!!.getLong("to"))
                .build().inject(this)

        // The view model is scoped to the activity, so other fragments of that activity asking for
        // ChartViewModel share this instance.
        chartViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory)[ChartViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val categoriesRecycler = categoriesListView
        categoriesRecycler.layoutManager = LinearLayoutManager(activity)
        categoriesRecycler.isNestedScrollingEnabled = false

        val chart = pieChart
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false
        // The large bottom offset leaves room for the legend, which is drawn inside the chart
        // area.
        chart.setExtraOffsets(5F, 10F, 5F, 36F)

        chart.dragDecelerationFrictionCoef = 0.95f


        chart.isDrawHoleEnabled = true
        chart.setHoleColor(Color.WHITE)

        chart.setTransparentCircleColor(Color.WHITE)
        chart.setTransparentCircleAlpha(110)

        // Both radii are percentages of the pie radius, so the translucent ring is a 3% band
        // around the hole.
        chart.holeRadius = 58F
        chart.transparentCircleRadius = 61f

        chart.setDrawCenterText(true)

        chart.rotationAngle = 0F
        chart.isRotationEnabled = false
        chart.isHighlightPerTapEnabled = true

        // add a selection listener
        chart.setOnChartValueSelectedListener(this)

        chart.setEntryLabelColor(Color.WHITE)
        chart.setEntryLabelTextSize(11f)

        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(true)
        l.isWordWrapEnabled = true
        l.xEntrySpace = 7f
        l.yEntrySpace = 7f
        l.yOffset = 7f

        needProImg.setOnClickListener {
            OkDialog(
                    activity!!,
                    getString(R.string.need_pro_status))
                    .show()
        }

        // A null value is ignored. true hides the pro badge and false shows it.
        chartViewModel.allChecked.observe(this, Observer {
            if (it != null) {
                if (it) {
                    needProImg.setGone()
                } else {
                    needProImg.setVisible()
                }
            }
        })

        chartViewModel.incomeCategories.observe(this, Observer<Pair<List<Category>, Boolean>?> {
            if (it != null) {
                // The adapter is built only on the first non-null emission, using that emission's
                // Boolean. Later emissions only replace the list through setCategories.
                if (categoriesListView.adapter == null) {
                    categoriesListView.adapter =
                            CategoriesAdapter(it.second, { category -> chartViewModel.toggleIncomeCategory(category) })
                }
                (categoriesListView.adapter as CategoriesAdapter).setCategories(it.first)
            }
        })

        chartViewModel.incomeCategoriesLive.observe(this, Observer<List<Category>?> {
            if (it != null) {
                val entries = arrayListOf<PieEntry>()
                entryCategories.clear()
                for (category in it) {
                    // abs keeps slice sizes non-negative. For example, a receivedValue of -250.0
                    // becomes a slice of 250f.
                    val newEntry = PieEntry(abs(category.receivedValue).toFloat(), category.name)
                    entries.add(newEntry)
                    entryCategories[newEntry] = category
                }

                val dataSet = PieDataSet(entries, "")

                // MPAndroidChart picks colours by index modulo the list size, so colours repeat
                // when there are more slices than colours.
                dataSet.colors = ChartColors.colors.toList()

                val data = PieData(dataSet)
                data.setValueFormatter(PercentValueFormatter())
                data.setValueTextSize(11f)
                data.setValueTextColor(Color.WHITE)

                with(pieChart) {
                    this.data = data
                    // undo all highlights
                    highlightValues(null)
                    invalidate()
                }
            }
        })

        // The animation runs once per loaded event, not on every data update, so toggling
        // categories redraws the chart without replaying it.
        chartViewModel.loadedEvent.observe(this, EventObserver {
            pieChart.apply {
                animateY(1000, Easing.EasingOption.EaseInOutQuad)
            }
        })

        chartViewModel.incomeTotal.observe(this, Observer {
            if (it != null) {
                pieChart.setCenterText(buildTotalText(it))
            }
        })
    }

    /**
     * The money text plus the following space is scaled by 1.7, and the trailing "\n" plus the
     * lower-cased period text is grey. Both spans are found by subtracting forPeriod.length from
     * the full length.
     */
    private fun buildTotalText(value: Double): SpannableString {
        val forPeriod = "\n${getString(R.string.for_period).toLowerCase()}"

        val s = SpannableString("${formatMoney(value, MainApp.CURRENCY_SYMBOL)} $forPeriod")
        s.setSpan(RelativeSizeSpan(1.7f), 0, s.length - forPeriod.length, 0)
        s.setSpan(ForegroundColorSpan(Color.GRAY), s.length - forPeriod.length, s.length, 0)
        return s
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNothingSelected() {

    }

    /**
     * Clearing the highlight at once stops the tapped slice from staying lifted.
     * entryCategories[e]!! throws if the entry is not in the current map.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        pieChart.highlightValues(null)

        chartViewModel.openCategoryOperations(
                activity!!,
                entryCategories[e]!!.id
        )
    }

}

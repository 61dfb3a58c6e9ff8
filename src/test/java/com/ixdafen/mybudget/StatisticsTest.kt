/*
 * Seeds a budget with categories and dated operations through the Backend rule, as another device
 * would. It then opens the statistics, filter, advanced statistics, charts and report screens and
 * compares what they show with sums worked out by hand. Timestamps are Unix seconds at noon, built
 * by noon, monthStart and daysAgo. Charts are read through lines and pie. Screens are reached
 * through the drawer or the options menu, with awaitMain repeating a lookup until it yields a
 * value.
 */
package com.ixdafen.mybudget

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.PieEntry
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.format.formatDate
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.report.ReportActivity
import com.ixdafen.mybudget.feature.settings.SettingsFragment
import com.ixdafen.mybudget.feature.statistic.advanced.AdvancedStatisticFragment
import com.ixdafen.mybudget.feature.statistic.advanced.StatisticActivity
import com.ixdafen.mybudget.feature.statistic.chart.ChartActivity
import com.ixdafen.mybudget.feature.statistic.chart.HistoryChartFragment
import com.ixdafen.mybudget.feature.statistic.chart.IncomeDiagramFragment
import com.ixdafen.mybudget.feature.statistic.filter.FilterActivity
import com.ixdafen.mybudget.feature.statistic.general.StatisticFragment
import com.ixdafen.pro.details.ProDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.io.File
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Currency

/** Statistics and reports over operations the user made on another device. */
@RunWith(AppTestRunner::class)
class StatisticsTest {
    @get:Rule
    val backend = Backend()

    /**
     * Sets 12:00:00 on the calendar in place, keeping its milliseconds, and turns the time into
     * whole seconds; noon leaves hours on either side before midnight.
     */
    private fun Calendar.noon() = apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis / 1000

    /** Noon of the first day of the month [back] months ago, in seconds. */
    private fun monthStart(back: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -back) }.noon()

    /**
     * Noon N days before today, in seconds: daysAgo(2) falls in the last seven days and
     * daysAgo(10) in the seven before those.
     */
    private fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DATE, -days) }.noon()

    /** Salary (incomes) 1000 then 1500 and food (expenses) 200 then 300, last month and this month. */
    private fun twoMonths(main: MainActivity) = backend.madeElsewhere(main, listOf("Salary" to 0, "Food" to 1), listOf(
        Triple(0, 1000.0, monthStart(1)), Triple(1, -200.0, monthStart(1)),
        Triple(0, 1500.0, monthStart(0)), Triple(1, -300.0, monthStart(0))))

    /** Each line's values, as the chart holds them. */
    private fun lines(chart: Chart<*>): List<List<Float>>? =
        chart.data?.let { data -> (0 until data.dataSetCount).map { (data.getDataSetByIndex(it) as DataSet<*>).values.map { it.y } } }

    /**
     * Builds the expected money text with the app's own formatter and currency symbol, so the
     * tests don't hard-code the format.
     */
    private fun money(value: Double, hideSign: Boolean = false) = Formatter.formatMoney(value, MainApp.CURRENCY_SYMBOL, hideSign, true).toString()

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun monthlyStatisticsChartTheServersMonthTotalsWithTheirMinMaxAndTotal() {
        val main = mainScreenWithBudget()
        twoMonths(main)

        val view = main.openDrawerItem(R.id.statisticItem, StatisticFragment::class.java).view!!

        // One line for incomes and one for expenses, each with one point per month; expenses are
        // charted as positive amounts.
        assertEquals(listOf(listOf(1000f, 1500f), listOf(200f, 300f)),
            awaitMain { lines(view.findViewById(R.id.lineChart))?.takeIf { it[0].size == 2 } })
        // The middle view of each row is asserted to show the sum: 1000 + 1500 = 2500 for incomes
        // and 200 + 300 = 500 for expenses.
        assertEquals(listOf(1000.0, 2500.0, 1500.0, 200.0, 500.0, 300.0).map { money(it) },
            listOf(R.id.minIncomeTv, R.id.avgIncomeTv, R.id.maxIncomeTv, R.id.minExpenseTv, R.id.avgExpenseTv, R.id.maxExpenseTv)
                .map { text(view, it) })
    }

    @Test
    fun aCategoryUncheckedInTheFilterIsLeftOutOfTheStatistics() {
        val main = mainScreenWithBudget()
        // The account is made pro before any operations are seeded or the filter is opened.
        backend.makePro("new@example.com", main)
        twoMonths(main)
        val view = main.openDrawerItem(R.id.statisticItem, StatisticFragment::class.java).view!!
        awaitMain { lines(view.findViewById(R.id.lineChart))?.takeIf { it[0].size == 2 } }

        shadowOf(main).clickMenuItem(R.id.menu_filter)
        val filter = next(main, FilterActivity::class.java)
        // The test plays the host here. Main is paused and stopped while the filter is in front,
        // then restarted and resumed after the filter finishes, and the chart is awaited only
        // after that.
        val instrumentation = ShadowInstrumentation.getInstrumentation()
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnStop(main)
        val list = filter.findViewById<RecyclerView>(R.id.categoriesListView)
        awaitMain { list.getChildAt(1) }
        filter.findViewById<CheckBox>(R.id.allCategoriesCb).performClick()
        // Waits until both rows show checked after the all-categories click, and only then
        // unchecks Food.
        awaitMain { (0..1).all { (list.getChildAt(it).findViewById<CheckBox>(R.id.categoryCheck)).isChecked }.takeIf { it } }
        (0..1).map { list.getChildAt(it) }.single { text(it, R.id.categoryCheck) == "Food" }.performClick()
        // The choice is saved in the background; the user goes back once it has been.
        awaitMain { DatabaseHelper(filter).categoriesDao.queryForAll().singleOrNull { it.name == "Food" && !it.checked } }
        filter.finish()
        instrumentation.callActivityOnRestart(main)
        instrumentation.callActivityOnStart(main)
        instrumentation.callActivityOnResume(main)

        // Food's line stays two points long but drops to 0 and 0; Salary's line is unchanged.
        assertEquals(listOf(listOf(1000f, 1500f), listOf(0f, 0f)),
            awaitMain { lines(view.findViewById(R.id.lineChart))?.takeIf { it[1] == listOf(0f, 0f) } })
        // With one category off, the all-categories box reads unchecked.
        assertFalse(filter.findViewById<CheckBox>(R.id.allCategoriesCb).isChecked)
    }

    @Test
    fun advancedStatisticsCompareTheLastSevenDaysWithTheSevenBefore() {
        val main = mainScreenWithBudget()
        // The -70 two days ago and the -50 ten days ago fall in the current and the previous
        // seven-day spans.
        backend.madeElsewhere(main, listOf("Food" to 1), listOf(Triple(0, -70.0, daysAgo(2)), Triple(0, -50.0, daysAgo(10))))

        shadowOf(main).clickMenuItem(R.id.menu_statistic)
        val statistic = next(main, StatisticActivity::class.java)
        val view = awaitMain { statistic.supportFragmentManager.fragments.filterIsInstance<AdvancedStatisticFragment>().firstOrNull()?.view }

        // A single line of seven daily values; only the 70 falls in the span, while the 50 from
        // ten days ago does not.
        assertEquals(listOf(listOf(0f, 70f, 0f, 0f, 0f, 0f, 0f)), awaitMain { lines(view.findViewById(R.id.lineChart)) })
        // The total is shown without its sign, and the change is (70 - 50) / 50 = +40%.
        assertEquals(listOf(money(-70.0, true), "+40%"), listOf(text(view, R.id.totalExpenseTv), text(view, R.id.percentTv)))
        // Free users have the 7-day period only.
        assertFalse(view.findViewById<Spinner>(R.id.periodTypeSpinner).adapter.let { it as android.widget.ArrayAdapter<*> }.isEnabled(1))
    }

    @Test
    fun theChartsOfThePeriodShowEachCategorysShareOfExpensesAndIncomes() {
        val main = mainScreenWithBudget()
        // Food's -999 from last month is outside the period, so Food's slice is 200, not 1199.
        backend.madeElsewhere(main, listOf("Food" to 1, "Rent" to 1, "Salary" to 0), listOf(
            Triple(0, -200.0, monthStart(0)), Triple(1, -100.0, monthStart(0)), Triple(2, 1000.0, monthStart(0)),
            Triple(0, -999.0, monthStart(1))))

        shadowOf(main).clickMenuItem(R.id.menu_diagram)
        val charts = next(main, ChartActivity::class.java)

        // Returns the label and value of each slice in the first data set of the fragment of the
        // given type. It yields null until there is at least one slice, so awaitMain keeps
        // looking.
        fun pie(type: Class<*>) = awaitMain {
            charts.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view?.findViewById<Chart<*>>(R.id.pieChart)?.data
                ?.let { (it.getDataSetByIndex(0) as DataSet<*>).values.map { (it as PieEntry).label to it.y } }?.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("Food" to 200f, "Rent" to 100f), pie(HistoryChartFragment::class.java))
        assertEquals(listOf("Salary" to 1000f), pie(IncomeDiagramFragment::class.java))

        // Brought back from its saved state in a new process, the screen keeps its period.
        val saved = Bundle().also { ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(charts, it) }
        // Rebuilt from the saved bundle, the new screen must show the same from and to dates as
        // the one that was saved.
        val restored = Robolectric.buildActivity(ChartActivity::class.java, charts.intent).setup(saved).get()
        assertEquals(listOf(R.id.dateFromTv, R.id.dateToTv).map { text(charts.window.decorView, it) },
            listOf(R.id.dateFromTv, R.id.dateToTv).map { text(restored.window.decorView, it) })
    }

    /**
     * Reports are reached through the settings drawer item.
     */
    private fun reportScreen(main: MainActivity): ReportActivity {
        val settings = main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java)
        settings.view!!.findViewById<View>(R.id.reportsView).performClick()
        return next(main, ReportActivity::class.java)
    }

    @Test
    fun theCsvReportHoldsThePeriodsOperationsInTheChosenSeparatorAndEncodingAndIsShared() {
        val main = mainScreenWithBudget()
        backend.makePro("new@example.com", main)
        // Salary 1000 a minute after this month's start. Food's -12.5 at the start itself is
        // posted straight to the server, with a name that holds quotes and Cyrillic letters.
        val (budget, categories) = backend.madeElsewhere(main, listOf("Food" to 1, "Salary" to 0), listOf(Triple(1, 1000.0, monthStart(0) + 60)))
        backend.call("POST", "budgets/$budget/categories/${categories[0]}/operations",
            """{"operation":{"sum":-12.5,"name":"Borscht \"борщ\"","user_timestamp":${monthStart(0)}}}""")
        val report = reportScreen(main)
        // The file name field holding the budget name Home marks the screen as loaded.
        awaitMain { text(report.window.decorView, R.id.fileNameTv).takeIf { "Home" in it } }

        // Index 1 of each spinner is read back below as windows-1251 and semicolons.
        report.findViewById<Spinner>(R.id.encodingSpinner).setSelection(1)
        report.findViewById<Spinner>(R.id.separatorSpinner).setSelection(1)
        report.findViewById<View>(R.id.createReportBtn).performClick()
        // The user grants storage when asked, and the host hands the answer back.
        val asked = shadowOf(report).lastRequestedPermission
        shadowOf(main.application).grantPermissions(*asked.requestedPermissions)
        // Grants the requested permissions, then delivers the result to the screen by hand.
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Once the report is written, it is shared through a chooser.
        val chooser = awaitMain { shadowOf(report).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }

        // MyCoins must hold exactly one file; single() fails on none or on more than one.
        val file = File(Environment.getExternalStorageDirectory(), "MyCoins").listFiles()!!.single()
        val prefs = MainApp.component.preferences()
        val currency = Currency.getInstance(prefs.locale).currencyCode
        // Both rows fall on the same day, because the two operations are a minute apart at noon.
        val day = (monthStart(0) * 1000).formatDate(prefs.dateFormat)
        // Expected: the header, then Salary before Food, decimals with a comma, and the inner
        // quotes doubled as CSV escapes them. The Cyrillic only matches if the file is read in the
        // chosen encoding.
        assertEquals(listOf("Date;Category;Value;Currency;Comment;User",
            "$day;\"Salary\";\"1000,0\";$currency;\"\";\"You\"",
            "$day;\"Food\";\"-12,5\";$currency;\"Borscht \"\"борщ\"\"\";\"You\""),
            file.readText(Charset.forName("windows-1251")).split("\n").filter { it.isNotEmpty() })
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared stream is the written file's URI under the com.ixdafen.fileprovider
        // authority.
        assertEquals(FileProvider.getUriForFile(report, "com.ixdafen.fileprovider", file), share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun aFreeUserAskingForAReportIsShownProInstead() {
        val main = mainScreenWithBudget()
        // Storage is granted beforehand, so only the pro check decides the outcome: the report
        // must open ProDetailsActivity and leave MyCoins uncreated.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val report = reportScreen(main)
        report.findViewById<View>(R.id.createReportBtn).performClick()

        assertEquals(ProDetailsActivity::class.java.name, awaitMain { shadowOf(report).nextStartedActivity }.component!!.className)
        assertFalse(File(Environment.getExternalStorageDirectory(), "MyCoins").exists())
    }
}

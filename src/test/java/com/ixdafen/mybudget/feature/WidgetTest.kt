/*
 * Robolectric test of the widget setup flow. A widget is created through Robolectric's
 * AppWidgetManager shadow, and WidgetActivity is started with the configure intent carrying that
 * widget's id. Pressing select must finish with RESULT_OK and fill the widget's view with the
 * budget's name and balance.
 */
package com.ixdafen.mybudget.feature

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.TextView
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.widget.MyWidget
import com.ixdafen.mybudget.feature.widget.WidgetActivity
import com.ixdafen.mybudget.mainScreenWithBudget
import kotlinx.android.synthetic.main.activity_widget.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The home-screen widget shows the balance of the budget picked for it. */
@RunWith(AppTestRunner::class)
class WidgetTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun aNewWidgetShowsThePickedBudgetAndItsBalance() {
        val main = mainScreenWithBudget("Home", "1250.5")
        // The launcher adds the widget, then opens its configuration screen.
        val widgets = shadowOf(AppWidgetManager.getInstance(main))
        // createWidget returns the new widget's id, which the configure intent below must carry as
        // its extra.
        val widgetId = widgets.createWidget(MyWidget::class.java, R.layout.widget)
        val configure = Robolectric.buildActivity(WidgetActivity::class.java,
                Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(main, WidgetActivity::class.java)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()

        configure.selectBtn.performClick()
        assertTrue(configure.isFinishing)
        // Android keeps a widget added through a configuration activity only when that activity
        // returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        val view = widgets.getViewFor(widgetId)
        assertEquals("Home", view.findViewById<TextView>(R.id.tv_budget).text.toString())
        // The 1250.5 entered above is shown with two decimals, a grouping separator, a decimal
        // comma and the currency sign last.
        assertEquals("1 250,50 $", view.findViewById<TextView>(R.id.tv_balance).text.toString())
    }
}

package com.ixdafen.mybudget.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.BudgetMapper
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.formatMoney
import com.ixdafen.mybudget.feature.splash.SplashActivity
import javax.inject.Inject

/**
 * Home-screen widget that shows one budget's name and balance; tapping it opens SplashActivity.
 */
class MyWidget : AppWidgetProvider() {

    @Inject lateinit var prefs: SettingsStore

    @Inject lateinit var db: DatabaseHelper

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        // Widget ids whose getWidgetBudgetId value is -1 have no budget chosen, so they are skipped.
        val ids = appWidgetIds
                .asList()
                .filter { prefs.getWidgetBudgetId(it) != -1 }

        for (id in ids) {
            val dao = db.budgetsDao
            // The getWidgetBudgetId value stored for the widget id serves as the budget id; if that
            // budget is not found, the widget is left as it was.
            val budget = dao.queryForId(prefs.getWidgetBudgetId(id))
                    ?.let(BudgetMapper::toBudget) ?: continue
            updateWidget(context, appWidgetManager, id, budget)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Clears the stored per-widget value through removeWidget for each removed widget id.
        appWidgetIds.forEach {
            prefs.removeWidget(it)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Injection must run before super dispatches to onUpdate or onDeleted, because both read
        // the injected fields.
        MainApp.component.inject(this)
        super.onReceive(context, intent)
    }

    companion object {

        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, budget: Budget) {

            val openIntent = Intent(context, SplashActivity::class.java)
            // Request code 0 with no flags, so every widget shares one PendingIntent.
            val openPendingIntent = PendingIntent.getActivity(context, 0, openIntent, 0)
            val views = RemoteViews(context.packageName, R.layout.widget)
            views.setTextViewText(R.id.tv_budget, budget.name)
            views.setTextViewText(R.id.tv_balance,
                    formatMoney(budget.balance, MainApp.CURRENCY_SYMBOL, false, false, 0.8f, 0.9f)
            )
            views.setOnClickPendingIntent(R.id.widget, openPendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        fun updateWidgetById(context: Context, budget: Budget, prefs: SettingsStore) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // getBudgetWidgetId, keyed by budget id, yields the widget id; -1 means no widget shows this
            // budget.
            val id = prefs.getBudgetWidgetId(budget.id)
            if (id == -1) {
                return
            }
            updateWidget(context, appWidgetManager, id, budget)
        }
    }
}

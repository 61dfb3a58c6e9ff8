/*
 * Shows a budget's categories as a checkable list with an all-categories checkbox, and passes the
 * user's choices to FilterViewModel. The launcher puts the budget id in the intent, and onCreate
 * reads it back and hands it to the Dagger subcomponent that injects the view model factory.
 * Injection therefore has to finish before the view model is fetched. Three LiveData streams then
 * drive the screen: the category list feeds the adapter, the all-selected flag sets the checkbox,
 * and the update event makes the adapter redraw after a select-all.
 */
package com.ixdafen.mybudget.feature.statistic.filter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.feature.statistic.chart.CategoriesAdapter
import javax.inject.Inject

class FilterActivity : BaseActivity() {

    companion object Launcher {

        /**
         * The extra key "budget_id" must match the one read in onCreate, where a missing extra
         * falls back to 0.
         */
        fun start(context: Context, budgetId: Int) {
            context.startActivity(Intent(
                context, FilterActivity::class.java
            ).apply { putExtra("budget_id", budgetId) })
        }
    }

    override val layoutResId: Int = R.layout.activity_filter
    override val titleText: String get() = getString(R.string.filter)
    override fun usesTransparentToolbar(): Boolean = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var filterViewModel: FilterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view model is requested, because that request uses the injected
        // factory.
        MainApp.component
            .statisticFilterSubcomponent()
            .budgetId(intent.getIntExtra("budget_id", 0))
            .build()
            .inject(this)
        // Scoped to this activity, so the same FilterViewModel and its loaded list survive
        // configuration changes such as rotation.
        filterViewModel = ViewModelProviders.of(this, viewModelFactory).get(FilterViewModel::class.java)
        enableHomeUp()

        findViewById<RecyclerView>(R.id.categoriesListView).apply {
            layoutManager = LinearLayoutManager(this@FilterActivity)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }

        filterViewModel.categoriesLiveData.observe(this, Observer {
            if (it != null) {
                // The adapter is built only on the first emission, so the pro flag in
                // it.second is read once. Later emissions only swap the list.
                if (findViewById<RecyclerView>(R.id.categoriesListView).adapter == null) {
                    findViewById<RecyclerView>(R.id.categoriesListView).apply {
                        // Each tap hands the tapped category to toggleCategory, which flips it,
                        // saves it and re-emits the list, so this observer runs again and only
                        // swaps the list.
                        adapter = CategoriesAdapter(
                            it.second, { char -> filterViewModel.toggleCategory(char) }, false)
                    }
                }
                (findViewById<RecyclerView>(R.id.categoriesListView).adapter as CategoriesAdapter)
                    .setCategories(it.first)
            }
        })

        //observe all selected checkbox
        filterViewModel.allSelectedLiveData.observe(this, Observer {
            if (it != null) {
                // The listener is removed while the value is set so that a state pushed by the
                // view model does not call selectAll back and rewrite every category. It is
                // attached again right after.
                findViewById<CheckBox>(R.id.allCategoriesCb)
                    .setOnCheckedChangeListener(null)
                findViewById<CheckBox>(R.id.allCategoriesCb)
                    .isChecked = it
                findViewById<CheckBox>(R.id.allCategoriesCb)
                    .setOnCheckedChangeListener { _, isChecked -> filterViewModel.selectAll(isChecked) }
            }
        })

        //refresh the categories list after select all
        filterViewModel.updateEvent.observe(this, EventObserver {
            // The cast assumes the categories observer has already created the adapter.
            val adapter = findViewById<RecyclerView>(R.id.categoriesListView).adapter
                    as CategoriesAdapter
            adapter.refresh()
        })
    }
}

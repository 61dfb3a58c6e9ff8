package com.ixdafen.mybudget.feature.categories.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.feature.categories.main.adapter.CategoryAdapter
import com.ixdafen.mybudget.feature.categories.main.adapter.CategoryTouchCallback
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_categories_in.*

class CategoryListFragment : Fragment() {

    // The id is stored under "budget_id", and onCreate reads it back under the same key, so both
    // must change together.
    companion object {
        fun newInstance(budgetId: Int): CategoryListFragment {
            val args = Bundle().apply {
                putInt("budget_id", budgetId)
            }
            val fragment = CategoryListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // This starts as a no-op. The parent pager fragment replaces it with its period dialog action
    // when it builds this page.
    var periodClickHandler = { }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var categoriesMainViewModel: CategoriesMainViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This fails unless the fragment was created through newInstance, because arguments must
        // be present.
        val budgetId = arguments!!.getInt("budget_id")
        // Injection must finish before viewModelFactory is read on the next statement. The
        // component is built for this budget id.
        MainApp.component.categoriesMainComponentBuilder().budgetId(budgetId)
                .build().inject(this)
        // The view model is shared with the parent fragment
        categoriesMainViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory)[CategoriesMainViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_categories_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The categories are laid out in a grid three columns wide.
        categoriesGridView.layoutManager = GridLayoutManager(activity, 3)
        // With nested scrolling off, the grid does not dispatch its own nested scroll events to an
        // enclosing scrolling parent.
        categoriesGridView.isNestedScrollingEnabled = false

        periodValue.setCurrency(MainApp.CURRENCY_SYMBOL)
        periodValue.setOnClickListener {
            periodClickHandler.invoke()
        }

        // The adapter and touch helper are created only on the first non-null list. Later
        // emissions only replace the adapter's data, so the touch helper is never attached twice.
        categoriesMainViewModel.getIncomeCategories().observe(this, Observer { categories ->
            if (categories == null) {
                return@Observer
            }
            if (categoriesGridView.adapter == null) {
                // The lambdas are positional, so their order must match the CategoryAdapter
                // constructor. Each passes true or incomes = true to mark income categories.
                val adapter = CategoryAdapter(
                        { category ->
                            categoriesMainViewModel.openCreateOperation(activity!!, category)
                        },
                        {
                            categoriesMainViewModel.openCreateCategory(activity!!, incomes = true)
                        },
                        {
                            categoriesMainViewModel.saveCategories(true)
                        },
                        { from, to ->
                            categoriesMainViewModel.moveCategory(from, to, true)
                        },
                        { id ->
                            categoriesMainViewModel.removeCategory(id, true)
                        }
                )
                val cb = CategoryTouchCallback(adapter)
                val touchHelper = ItemTouchHelper(cb)
                touchHelper.attachToRecyclerView(categoriesGridView)
                categoriesGridView.adapter = adapter

            }
            (categoriesGridView.adapter as CategoryAdapter).setCategories(categories)
        })

        categoriesMainViewModel.getIncomeSum().observe(this, Observer { sum ->
            if (sum == null) {
                return@Observer
            }
            periodValue.setValue(Formatter.formatWithSpaces(sum.toString(), 3))
        })

        categoriesMainViewModel.getPeriodType().observe(this, Observer { periodType ->
            if (periodType == null) return@Observer
            // Period type 0 shows the month label. Any other value shows the week label.
            val text = getString(
                    if (periodType == 0)
                        R.string.main_period_month
                    else
                        R.string.main_period_week
            )
            periodValue.setPeriod(text)
        })

    }
}

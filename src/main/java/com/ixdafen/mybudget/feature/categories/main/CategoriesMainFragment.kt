package com.ixdafen.mybudget.feature.categories.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.formatWithSpaces
import com.ixdafen.mybudget.feature.categories.main.adapter.CategoryAdapter
import com.ixdafen.mybudget.feature.categories.main.adapter.CategoryTouchCallback
import javax.inject.Inject

class CategoriesMainFragment : Fragment() {

    private lateinit var viewModel: CategoriesMainViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * A no-op until the host assigns it; taps on the period view call whatever is set at that
     * moment.
     */
    var periodClickListener:  () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the key that newInstance writes. Building this fragment with the bare constructor
        // leaves arguments null, and the !! throws here.
        MainApp.component.categoriesMainComponentBuilder()
                .budgetId(arguments!!.getInt("budget_id"))
                .build()
                .inject(this)
        // Scoped to the parent fragment, so sibling fragments under the same parent share this
        // view model. It must be hosted inside another fragment, or the !! throws.
        viewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory).get(CategoriesMainViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_categories_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.categoriesGridView).apply {
            layoutManager = GridLayoutManager(activity, 3)
            // With nested scrolling off, the grid moves with its enclosing scrolling container
            // instead of scrolling on its own.
            isNestedScrollingEnabled = false
        }

        view.findViewById<PeriodValueView>(R.id.periodValue).apply {
            setCurrency(MainApp.CURRENCY_SYMBOL)
            setOnClickListener { periodClickListener() }
        }


        viewModel.expenseCategories.observe(this, Observer { categories ->
            categories?.let {
                this@CategoriesMainFragment.view!!.findViewById<RecyclerView>(R.id.categoriesGridView)
                        .apply {
                            // The adapter is built only once; later emissions just replace its
                            // items. Rebuilding it would attach another ItemTouchHelper to the
                            // same grid.
                            if (adapter == null) {
                                adapter = CategoryAdapter(
                                        openOperation = {
                                            viewModel.openCreateOperation(activity!!, it)
                                        },
                                        onAddCategoryClick = {
                                            viewModel.openCreateCategory(activity!!, false)
                                        },
                                        onOrderChanged = {
                                            viewModel.saveCategories(false)
                                        },
                                        doOnMove = { fromPosition, toPosition ->
                                            viewModel.moveCategory(fromPosition, toPosition, false)
                                        },
                                        doOnRemove = { position ->
                                            viewModel.removeCategory(position, false)
                                        }
                                )
                                        .also {
                                            // Drag and swipe handling is tied to this adapter and
                                            // attached once, alongside it.
                                            ItemTouchHelper(CategoryTouchCallback(it))
                                                    .attachToRecyclerView(this)
                                        }
                            }
                            (adapter as CategoryAdapter).setItems(it)
                        }
            }
        })


        // The sign is dropped, so sums of -1500 and 1500 look the same.
        viewModel.expenseSum.observe(this, Observer {
            it?.let {
                this@CategoriesMainFragment.view!!.findViewById<PeriodValueView>(R.id.periodValue)
                        .setValue(Math.abs(it).toString().formatWithSpaces(3))
            }
        })
        viewModel.periodType.observe(this, Observer {
            it?.let {
                // 0 stands for a monthly period, anything else for a weekly one
                this@CategoriesMainFragment.view!!.findViewById<PeriodValueView>(R.id.periodValue).setPeriod(
                        if (it == 0) getString(R.string.main_period_month) else getString(R.string.main_period_week)
                )
            }
        })
    }


    companion object {
        /**
         * Always use this factory: it stores the id under "budget_id", the key onCreate reads.
         */
        fun newInstance(budgetId: Int) =
                CategoriesMainFragment().apply {
                    arguments = Bundle().apply {
                        putInt("budget_id", budgetId)
                    }
                }
    }
}

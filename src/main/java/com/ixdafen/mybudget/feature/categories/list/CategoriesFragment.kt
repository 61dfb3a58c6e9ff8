package com.ixdafen.mybudget.feature.categories.list

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.domain.models.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.listener.FabScrollListener
import kotlinx.android.synthetic.main.fragment_categories_list.*

class CategoriesFragment : Fragment() {

    companion object {
        /**
         * The budget id goes under "budget_id", and onCreateView reads it back with the same key.
         */
        fun newInstance(budgetId: Int): CategoriesFragment {
            val args = Bundle().apply {
                putInt("budget_id", budgetId)
            }
            return CategoriesFragment().apply {
                arguments = args
            }
        }
    }

    private val itemClickListener: (Category) -> Unit = {
        viewModel.onEditClicked(activity!!, it)
    }

    private lateinit var viewModel: CategoriesViewModel

    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_categories_list, container, false)
        // Requires the arguments set by newInstance.
        val budgetId = arguments!!.getInt("budget_id")

        // Injection must come before the next line, because it fills the lateinit
        // viewModelFactory.
        MainApp.component.categoriesComponentBuilder()
            .budgetId(budgetId)
            .build()
            .inject(this)
        // The same ViewModel instance survives configuration changes; the factory is used only
        // when none exists yet.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoriesViewModel::class.java)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoriesListView.layoutManager = LinearLayoutManager(context)
        categoriesListView.addOnScrollListener(
            FabScrollListener(addCategoryFab)
        )
        addCategoryFab.setOnClickListener {
            viewModel.onAddClicked(activity!!)
        }

        viewModel.categoryItems.observe(this, Observer {
            // The button is shown again on every list update.
            addCategoryFab.show()
            if (it != null) {
                // The adapter is created once and later lists go through submitList, which diffs
                // against the current list.
                if (categoriesListView.adapter == null) {
                    categoriesListView.adapter =
                            CategoryAdapter(itemClickListener)
                }
                (categoriesListView.adapter as CategoryAdapter).submitList(it)
            }
        })

        viewModel.emptyState.observe(this, Observer {
            if (it != null) {
                if (it) {
                    hideEmptyView()
                } else {
                    showEmptyView()
                }
            }
        })

        // Registered after the observers are in place; ON_START then triggers getCategories, which
        // sends the first list to them.
        lifecycle.addObserver(viewModel)
    }

    private fun showEmptyView() {
        emptyView.setVisible()
    }

    private fun hideEmptyView() {
        emptyView.setGone()
    }

}

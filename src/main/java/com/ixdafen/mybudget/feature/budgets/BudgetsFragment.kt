/*
 * Shows the budget list and an add button, driven by the activity-scoped MainViewModel. onCreate
 * must inject the factory before it fetches the view model. onViewCreated then observes the
 * budgets-and-selection pair, whose first element is the list and second the selected id. Taps on
 * the add button or on a row are forwarded to the view model along with the host activity.
 */
package com.ixdafen.mybudget.feature.budgets

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.listener.FabScrollListener
import com.ixdafen.mybudget.feature.main.MainViewModel
import kotlinx.android.synthetic.main.fragment_budgets.*

class BudgetsFragment : Fragment() {

    // Set by the injector in onCreate, and reading it before inject runs throws
    // UninitializedPropertyAccessException.
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var mainViewModel: MainViewModel
    // Selected id that the current adapter was built with, or null until the first pair arrives.
    private var shownSelection: Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_budgets, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component.budgetsSubcomponent()
                .build()
                .inject(this)
        // Scoped to the activity, so fragments of the same activity share this MainViewModel
        // instance.
        mainViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory)
                .get(MainViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        budgetsListView.layoutManager = LinearLayoutManager(context)
        // Hands the add button to FabScrollListener, which gets the list's scroll events.
        budgetsListView.addOnScrollListener(FabScrollListener(addFab))
        addFab.setOnClickListener { mainViewModel.openCreateBudget(activity!!) }

        mainViewModel.budgetsAndSelection.observe(this, Observer {
            // Null emissions are ignored and leave the list and button as they are.
            if (it != null) {
                addFab.show()
                // The adapter is created on the first non-null pair and again whenever the selected id
                // changes, so its highlighted id follows the pair. Other emissions only submit new lists for diffing.
                if (budgetsListView.adapter == null || shownSelection != it.second) {
                    shownSelection = it.second
                    budgetsListView.adapter = BudgetsAdapter(it.second) { mainViewModel.openEditBudget(activity!!, it) }
                }
                (budgetsListView.adapter as BudgetsAdapter).submitList(it.first)
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): BudgetsFragment {
            return BudgetsFragment()
        }
    }
}

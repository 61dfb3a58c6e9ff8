package com.ixdafen.mybudget.feature.rules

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
import com.ixdafen.domain.models.PeriodicRule
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_rules.*

class RulesFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var rulesViewModel: RulesViewModel

    companion object Factory {
        /**
         * Reads the same "budget_id" key as onCreateView.
         */
        fun newInstance(budgetId: Int): RulesFragment {
            val args = Bundle()
            args.putInt("budget_id", budgetId)
            val fragment = RulesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Throws if a click arrives while the fragment is detached.
    private val itemClickListener: (PeriodicRule) -> Unit = {
        rulesViewModel.onRuleClick(activity!!, it)
    }

    private fun showMenu() {
        menuView.setVisible()
        emptyView.setGone()
    }

    private fun showEmptyState() {
        menuView.setGone()
        emptyView.setVisible()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_rules, container, false)
        // Throws if the fragment was created without arguments, so create it through newInstance.
        val budgetId = arguments!!.getInt("budget_id")
        // Injection must run before viewModelFactory is read below, or the lateinit access throws.
        MainApp.component
            .rulesScreenBuilder()
            .setBudgetId(budgetId)
            .build()
            .bindFragment(this)
        rulesViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(RulesViewModel::class.java)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rulesListView.layoutManager = LinearLayoutManager(activity)
        addRuleFab.setOnClickListener {
            rulesViewModel.onAddRuleClick(activity!!)
        }
        createRuleBtn.setOnClickListener {
            rulesViewModel.onAddRuleClick(activity!!)
        }

        // The adapter is built on the first non-null list and reused, so submitList diffs against
        // the previous list. The FAB is shown on every emission, including null.
        rulesViewModel.getRuleItems().observe(this, Observer {
            addRuleFab.show()
            it?.let {
                if (rulesListView.adapter == null) {
                    rulesListView.adapter =
                        RulesAdapter(itemClickListener)
                }
                ((rulesListView.adapter) as RulesAdapter).submitList(it)
            }
        })

        // A null value leaves the current visibility unchanged.
        rulesViewModel.hasRules().observe(this, Observer {
            it?.let {
                if (it) {
                    showMenu()
                } else {
                    showEmptyState()
                }
            }
        })

        // The view model receives this fragment's lifecycle events.
        lifecycle.addObserver(rulesViewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

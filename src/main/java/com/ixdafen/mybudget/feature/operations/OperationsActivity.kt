/*
 * Shows a check's operations in a list and opens an editor when one is tapped. onCreate builds the
 * injected graph from the budget_id and check_id extras and gets the view model. It then observes
 * the list and, only after that, registers the view model as a lifecycle observer so its ON_START
 * load reaches an existing observer. An empty result closes the screen, and start is the entry
 * point that supplies both extras.
 */
package com.ixdafen.mybudget.feature.operations

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.feature.history.adapter.OperationsAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_operations.*

class OperationsActivity : BaseActivity3() {
    override fun getLayoutId(): Int {
        return R.layout.activity_operations
    }

    override fun getSubtitle(): String {
        return getString(R.string.check_operations_title)
    }

    override fun isHomeEnabled(): Boolean {
        return false
    }

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: CheckOperationsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupActionBar()

        // Both ids default to 0 when an extra is missing. They go into the component that injects
        // viewModelFactory.
        MainApp.appComponent
                .checkComponent()
                .operationsComponentBuilder()
                .budgetId(intent.getIntExtra("budget_id", 0))
                .checkId(intent.getIntExtra("check_id", 0))
                .build()
                .inject(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CheckOperationsViewModel::class.java)
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.operationsData.observe(this, Observer {
            if (it != null) {
                // An empty list finishes the activity instead of showing an empty screen. This
                // includes an empty refresh that arrives after a non-empty first load.
                if (it.isEmpty()) {
                    finish()
                } else {
                    // The adapter is created once around the view model's list object. Later
                    // emissions carry that same object refilled in place, so notifying is enough
                    // to show them.
                    if (operationsListView.adapter == null) {
                        operationsListView.adapter = OperationsAdapter(it) {
                            viewModel.editOperation(this, it)
                        }
                        operationsListView.layoutManager = LinearLayoutManager(this)
                    } else {
                        operationsListView.adapter!!.notifyDataSetChanged()
                    }
                }
            }
        })
        // Registering here makes getOperations run on every ON_START, including each return to
        // this screen, which reloads the list.
        lifecycle.addObserver(viewModel)
    }

    companion object {
        fun start(context: Context, checkId: Int, budgetId: Int) {
            val i = Intent(context, OperationsActivity::class.java)
            i.putExtra("check_id", checkId)
            i.putExtra("budget_id", budgetId)
            context.startActivity(i)
        }
    }
}

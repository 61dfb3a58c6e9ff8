/*
 * Shows the operations of a single check. The launcher puts the check and budget ids into the
 * intent, and onCreate reads them back into a Dagger subcomponent. It then obtains the view model
 * from the factory and registers it as a lifecycle observer, so it reloads on every start. Each
 * list it emits fills a recycler view, and an empty list closes the screen.
 */
package com.ixdafen.mybudget.feature.operations.check

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.feature.operations.OperationsAdapter
import kotlinx.android.synthetic.main.activity_operations.*

class OperationsActivity : BaseActivity() {

    // Must be assigned before onCreate reaches the ViewModelProviders call; as a lateinit it
    // throws if it is read while unset.
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: CheckOperationsViewModel

    override val layoutResId: Int = R.layout.activity_operations
    override val titleText: String get() = getString(R.string.check_operations_title)
    override fun usesTransparentToolbar(): Boolean = false

    // The extra keys here must match the ones read in onCreate.
    companion object Launcher {
        fun start(context: Context, checkId: Int, budgetId: Int) {
            val intent = Intent(context, OperationsActivity::class.java)
            intent.putExtra("check_id", checkId)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableHomeUp()
        // A missing extra falls back to 0, which is then passed on as the budget or check id.
        MainApp
            .component
            .operationsCheckSubcomponent()
            .budgetId(intent.getIntExtra("budget_id", 0))
            .checkId(intent.getIntExtra("check_id", 0))
            .build()
            .inject(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory)[CheckOperationsViewModel::class.java]
        viewModel.operationsLiveData.observe(this, Observer {
            if (it != null) {
                // An empty result finishes the activity instead of showing an empty list.
                if (it.isEmpty()) {
                    finish()
                } else {
                    // The adapter and layout manager are created once, on the first non-empty
                    // list; later emissions only submit new data to that adapter.
                    if (operationsListView.adapter == null) {
                        operationsListView.adapter = OperationsAdapter { operation ->
                            viewModel.openOperation(this, operation)
                        }
                        operationsListView.layoutManager = LinearLayoutManager(this)
                    }

                    (operationsListView.adapter!! as OperationsAdapter).submitList(it)
                }
            }
        })

        // Registering the view model makes its getOperations run on each ON_START, so the list
        // reloads whenever the screen becomes visible again.
        lifecycle.addObserver(viewModel)
    }

}

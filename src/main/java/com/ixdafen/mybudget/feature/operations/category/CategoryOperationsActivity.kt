package com.ixdafen.mybudget.feature.operations.category

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.feature.operations.OperationsAdapter
import kotlinx.android.synthetic.main.activity_category_history.*
import java.util.Calendar

class CategoryOperationsActivity : BaseActivity() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var helper: LoadingDialog

    private lateinit var categoryOperationsViewModel: CategoryOperationsViewModel

    override val titleText: String
        get() = ""

    override val layoutResId: Int
        get() = R.layout.activity_category_history

    override val usesTransparentToolbar: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra reads as 0. Both dates must be non-zero for the given range to be used;
        // otherwise the view model computes its own period.
        MainApp.component
            .categoryOperationsBuilder()
            .budgetId(intent.getIntExtra("budget_id", 0))
            .categoryId(intent.getIntExtra("category_id", 0))
            .dateFrom(intent.getLongExtra("from", 0))
            .dateTo(intent.getLongExtra("to", 0))
            .build().inject(this)

        // Must come after inject(). viewModelFactory is lateinit and is only assigned by
        // injection, so reading it earlier throws UninitializedPropertyAccessException.
        categoryOperationsViewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoryOperationsViewModel::class.java)

        enableHomeUp()

        dateFromView.setOnClickListener {
            categoryOperationsViewModel.pickDateFrom()
        }

        dateToView.setOnClickListener {
            categoryOperationsViewModel.pickDateTo()
        }

        helper = LoadingDialog(this)

        categoryOperationsViewModel.operationsLiveData.observe(this, Observer { operations ->
            operations?.let {
                operationsListView.run {
                    // The list is set up once, on the first non-null emission. Later emissions
                    // reuse the same adapter and only replace its items.
                    if (adapter == null) {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(this@CategoryOperationsActivity)
                        adapter = OperationsAdapter {
                            categoryOperationsViewModel.openEditOperation(this@CategoryOperationsActivity, it)
                        }
                    }
                    (adapter as OperationsAdapter).setItems(it)
                }

                // An empty operation list shows the empty view instead of the list. Grouping an
                // empty list adds no date headers, so the result stays empty.
                if (it.isEmpty()) {
                    showEmptyState()
                } else {
                    showListState()
                }
            }
        })

        categoryOperationsViewModel.run {
            categoryLiveData.observe(this@CategoryOperationsActivity, Observer {
                it?.let {
                    // The title starts as the empty titleText and becomes the category name once
                    // the category loads.
                    setToolbarTitle(it.name)
                }
            })
            dateFromLiveData.observe(this@CategoryOperationsActivity, Observer {
                it?.let {
                    dateFromTv.text = it
                }
            })
            dateToLiveData.observe(this@CategoryOperationsActivity, Observer {
                it?.let {
                    dateToTv.text = it
                }
            })
            pickFromEvent.observe(this@CategoryOperationsActivity, EventObserver {
                // The picker opens on the current start date. Its max date is the current end, so
                // the start cannot be picked after the end.
                val calendar = Calendar.getInstance().apply {
                    timeInMillis = it.first
                }
                DatePickerWrapper(this@CategoryOperationsActivity, {
                    setDateFrom(it)
                }, calendar).apply { setMaxDate(it.second) }.show()
            })

            pickToEvent.observe(this@CategoryOperationsActivity, EventObserver {
                // The picker opens on the current end date. Its min date is the current start, so
                // the end cannot be picked before the start.
                val calendar = Calendar.getInstance().apply {
                    timeInMillis = it.second
                }

                DatePickerWrapper(this@CategoryOperationsActivity, {
                    setDateTo(it)
                }, calendar).apply { setMinDate(it.first) }.show()
            })
        }

        lifecycle.a(categoryOperationsViewModel)
    }

    private fun showEmptyState() {
        emptyView.setVisible()
        operationsListView.setGone()
    }

    private fun showListState() {
        operationsListView.setVisible()
        emptyView.setGone()
    }

    companion object {
        /**
         * When from or to is left at 0, the view model ignores both and computes the range itself.
         */
        fun start(context: Context, budgetId: Int, categoryId: Int, from: Long = 0, to: Long = 0) {
            Intent(context, CategoryOperationsActivity::class.java).run {
                putExtra("budget_id", budgetId)
                putExtra("category_id", categoryId)
                putExtra("from", from)
                putExtra("to", to)
                context.startActivity(this)
            }
        }
    }
}

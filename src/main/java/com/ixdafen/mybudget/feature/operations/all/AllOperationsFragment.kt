package com.ixdafen.mybudget.feature.operations.all

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.feature.operations.OperationsAdapter
import kotlinx.android.synthetic.main.fragment_history.*
import java.util.Calendar
import javax.inject.Inject

class AllOperationsFragment : Fragment() {

    private lateinit var allOperationsViewModel: AllOperationsViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var loadingDialog: LoadingDialog

    companion object {
        fun newInstance(budgetId: Int): AllOperationsFragment {
            val args = Bundle()
            // The key must match the one read back in onCreateView.
            args.putInt("budget_id", budgetId)
            val fragment = AllOperationsFragment()
            fragment.g(args)
            return fragment
        }
    }

    private fun showEmptyState() {
        setVisible(emptyView)
        setGone(operationsListView)
    }

    private fun showOperationsList() {
        setGone(emptyView)
        setVisible(operationsListView)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        // Injection has to run before ViewModelProviders.of below, because that call needs
        // viewModelFactory.
        MainApp.component
                .allOperationsComponentBuilder()
                .setBudgetId(l()!!.getInt("budget_id"))
                .build()
                .inject(this)

        val viewModelProvider = ViewModelProviders.of(this, viewModelFactory)
        allOperationsViewModel = viewModelProvider.get(AllOperationsViewModel::class.java)
        e(true)

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.menu_history_fragment, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateFromView.setOnClickListener { allOperationsViewModel.showDateFromPicker() }
        dateToView.setOnClickListener { allOperationsViewModel.showDateToPicker() }

        operationsListView.setHasFixedSize(true)
        operationsListView.layoutManager = LinearLayoutManager(activity)
        loadingDialog = LoadingDialog(context!!)
        allOperationsViewModel.operations.a(this, Observer<List<Any>> { list ->
            if (list != null) {
                // The adapter is created for the first list and reused afterwards; later lists
                // only replace its items.
                if (operationsListView.adapter == null) {
                    operationsListView.setHasFixedSize(true)
                    operationsListView.layoutManager = LinearLayoutManager(activity!!)
                    operationsListView.adapter = OperationsAdapter { operation -> allOperationsViewModel.openEditOperation(activity!!, operation) }
                }

                (operationsListView.adapter as OperationsAdapter).setItems(list)
                // The list is empty only when the range has no operations, because headers are
                // added only around operations.
                if (list.isEmpty()) {
                    showEmptyState()
                } else {
                    showOperationsList()
                }
            }
        })

        allOperationsViewModel.dateFromText.a(this, Observer<String> { dateFrom ->
            if (dateFrom != null) {
                dateFromTv.text = dateFrom
            }
        })
        allOperationsViewModel.dateToText.a(this, Observer<String> { dateTo ->
            if (dateTo != null) {
                dateToTv.text = dateTo
            }
        })

        allOperationsViewModel.dateFromEvent.a(this, EventObserver { pairDates ->
            val instance = Calendar.getInstance()
            instance.timeInMillis = pairDates.first
            // The start date cannot be picked after the current end date.
            DatePickerWrapper(activity!!, { allOperationsViewModel.setDateFrom(it) }, instance).apply {
                setMaxDate(pairDates.second)
                show()
            }
        })

        allOperationsViewModel.dateToEvent.a(this, EventObserver { pairDates ->
            val instance = Calendar.getInstance()
            instance.timeInMillis = pairDates.second
            DatePickerWrapper(activity!!, { allOperationsViewModel.setDateTo(it) }, instance).apply {
                // The end date cannot be picked before the current start date, so the range stays
                // ordered.
                setMinDate(pairDates.first)
                show()
            }
        })

        lifecycle.a(allOperationsViewModel)
    }

    override fun a(item: MenuItem?): Boolean {
        // The chart covers the currently selected from/to range.
        if (item!!.itemId == R.id.menu_statistic) {
            allOperationsViewModel.openChart(activity!!)
        }
        return super.a(item)
    }
}

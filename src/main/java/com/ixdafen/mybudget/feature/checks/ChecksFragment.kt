/*
 * Shows the checks of one budget, filtered by a from and a to date, and opens the scanner, check
 * details and credentials screens through ChecksViewModel. onCreateView builds the subcomponent
 * with the budget id from the arguments, injects the factory and obtains the view model, so the
 * view model exists before onViewCreated touches it. onViewCreated wires the click listeners, then
 * observes live data for the list and both date labels, and events for the two date pickers and
 * the credentials warning. Dates picked in a dialog are handed back to the view model.
 */
package com.ixdafen.mybudget.feature.checks

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.custom.listener.FabScrollListener
import com.ixdafen.model2.Check
import java.util.Calendar
import javax.inject.Inject

class ChecksFragment : Fragment() {

    companion object {
        private const val EXTRA_BUDGET_ID = "budget_id"

        /**
         * Stores the budget id in the arguments bundle, the only place onCreateView reads it from;
         * the system restores arguments when it recreates the fragment.
         */
        fun newInstance(budgetId: Int): ChecksFragment {
            val bundle = Bundle()
            bundle.putInt(EXTRA_BUDGET_ID, budgetId)
            val fragment: ChecksFragment = ChecksFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var checksViewModel: ChecksViewModel

    /**
     * The trailing Unit fixes the lambda type to (Check) -> Unit whatever openCheck returns;
     * activity!! throws if the fragment is detached when the click arrives.
     */
    private val onCheckClick = { check: Check ->
        checksViewModel.openCheck(activity!!, check)
        Unit
    }

    /**
     * Shared by the plain add button and the floating button, so both start the scanner.
     */
    private val onAddClick = { _: View ->
        checksViewModel.openScanner(activity!!)
        Unit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val budgetId: Int = arguments!!.getInt(EXTRA_BUDGET_ID)
        // Must run first, because viewModelFactory is lateinit and reading it before injection
        // throws.
        MainApp.component.checksSubcomponent().budgetId(budgetId).build().inject(this)
        // Scoped to this fragment, so the same view model instance comes back while the fragment
        // lives, including across configuration changes.
        this.checksViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(ChecksViewModel::class.java)
        return inflater.inflate(R.layout.fragment_checks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.addCheckBtn).apply {
            setOnClickListener(CheckClickListener(onAddClick))
        }
        view.findViewById<FloatingActionButton>(R.id.addCheckFab)
            .setOnClickListener(CheckClickListener(onAddClick))
        view.findViewById<LinearLayout>(R.id.dateFromView).setOnClickListener {
            checksViewModel.showFromPicker()
        }
        view.findViewById<LinearLayout>(R.id.dateToView).setOnClickListener {
            checksViewModel.showToPicker()
        }
        view.findViewById<RecyclerView>(R.id.checksListView)
            .addOnScrollListener(FabScrollListener(view.findViewById(R.id.addCheckFab)))

        checksViewModel.checksLiveData.observe(viewLifecycleOwner, Observer { checks ->
            if (checks != null) {
                // The adapter is built only on the first non-null list; later emissions reuse it
                // and just submit the new list.
                if (view.findViewById<RecyclerView>(R.id.checksListView).adapter == null) {
                    view.findViewById<RecyclerView>(R.id.checksListView).apply {
                        adapter = CheckListAdapter(onCheckClick).apply {
                            // Registered once with the adapter, so every later insertion it
                            // reports scrolls the list back to the top.
                            registerAdapterDataObserver(ScrollToTopObserver(view.findViewById<RecyclerView>(R.id.checksListView)))
                        }
                        layoutManager = LinearLayoutManager(activity)
                    }
                }
                (view.findViewById<RecyclerView>(R.id.checksListView).adapter as CheckListAdapter).submitList(
                    checks
                )
                // An empty list shows the empty view and hides viewMenu; any other list does the
                // reverse.
                if (checks.isEmpty()) {
                    showEmptyState()
                } else {
                    showChecksList()
                }
            }
        })
        checksViewModel.fromDateLiveData.observe(viewLifecycleOwner, Observer { s ->
            if (s != null) {
                view.findViewById<TextView>(R.id.dateFromTv).text = s
            }
        })
        checksViewModel.toDateLiveData.observe(viewLifecycleOwner, Observer { s ->
            if (s != null) {
                view.findViewById<TextView>(R.id.dateToTv).text = s
            }
        })
        // Both pair values are epoch milliseconds: the picker opens at the first and cannot go
        // past the second, so the chosen from date never lies after it.
        checksViewModel.fromPickerEvent.observe(viewLifecycleOwner, EventObserver { pair ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = pair.first
            DatePickerWrapper(activity!!, { date ->
                checksViewModel.setFromDate(date)
            }, calendar)
                .apply {
                    setMaxDate(pair.second)
                }.show()
            Unit
        })
        // Mirror of the from picker: opens at the second value and cannot go below the first.
        checksViewModel.toPickerEvent.observe(viewLifecycleOwner, EventObserver { pair ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = pair.second
            DatePickerWrapper(activity!!, { date ->
                checksViewModel.setToDate(date)
            }, calendar)
                .apply {
                    setMinDate(pair.first)
                }.show()
            Unit
        })
        checksViewModel.credentialsEvent.observe(
            viewLifecycleOwner,
            EventObserver {
                // Anchored to viewMenu only while it is visible, otherwise to the root view;
                // LENGTH_INDEFINITE keeps it up until it is dismissed or its action is tapped.
                Snackbar.make(
                    view.findViewById<CoordinatorLayout>(R.id.viewMenu).takeIf { it.visibility == View.VISIBLE } ?: view,
                    R.string.check_credential_empty_warning,
                    Snackbar.LENGTH_INDEFINITE
                ).setAction(R.string.check_credential_open) {
                    checksViewModel.openCredentials(activity!!)
                }.show()
            }
        )

        // Lets the view model receive this fragment's lifecycle callbacks; addObserver only
        // accepts a LifecycleObserver.
        lifecycle.addObserver(checksViewModel)
    }

    /**
     * Called only from the list observer, which runs while the view exists, so view!! finds a view
     * here.
     */
    private fun showEmptyState() {
        view!!.findViewById<LinearLayout>(R.id.viewEmpty).setVisible()
        view!!.findViewById<CoordinatorLayout>(R.id.viewMenu).setGone()
    }

    private fun showChecksList() {
        view!!.findViewById<LinearLayout>(R.id.viewEmpty).setGone()
        view!!.findViewById<CoordinatorLayout>(R.id.viewMenu).setVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Scrolls the list back to the top when new items are inserted.
    private class ScrollToTopObserver(private val messagesList: RecyclerView) :
        RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            // Always position 0, whatever positionStart is, so items inserted anywhere bring the
            // top into view.
            messagesList.scrollToPosition(0)
        }
    }

}

package com.ixdafen.mybudget.feature.categories.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.p
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_main.*

class CategoriesMainFragment2 : Fragment() {

    // This key is "budget", not the "budget_id" key used by CategoryListFragment. Each fragment
    // reads only its own key.
    companion object {
        fun newInstance(budgetId: Int): CategoriesMainFragment2 {
            val args = Bundle().apply {
                putInt("budget", budgetId)
            }
            val fragment = CategoriesMainFragment2()
            fragment.arguments = args

            return fragment
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var prefs: SettingsStore

    private lateinit var mainViewModel: CategoriesMainViewModel

    private var budgetId: Int = 0

    // One action is shared by both pages. The item selection listener does nothing, because the
    // choice is read from the list view only when accept is pressed.
    private val periodDialogAction = {
        val defaultItem = if ("month" == prefs.userEmail) 0 else 1
        AlertDialog.Builder(activity!!, R.style.DatePickerDialogStyle)
                .a(getString(R.string.main_choose_period_dialog_title))
                .setSingleChoiceItems(R.array.main_periods, defaultItem) { _, _ -> }
                .a(getString(R.string.accept), periodClickListener)
                .b(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .c()
    }

    // The checked position is an index into R.array.main_periods. Because a default item is always
    // preselected, it is 0 or 1, and CategoryListFragment treats 0 as month.
    private val periodClickListener = DialogInterface.OnClickListener { dialog, _ ->
        val listView = (dialog as AlertDialog).listView
        mainViewModel.setPeriodType(listView.checkedItemPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        budgetId = arguments!!.getInt("budget")
        MainApp.component
                .categoriesMainComponentBuilder()
                .budgetId(budgetId)
                .build()
                .inject(this)
        // The view model is scoped to this fragment. CategoryListFragment gets the same instance
        // through parentFragment.
        mainViewModel = ViewModelProviders.of(this, viewModelFactory)[CategoriesMainViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu file is chosen only when the menu is created. A later change to isSyncEnabled
        // shows up only after the menu is rebuilt.
        if (prefs.isSyncEnabled) {
            inflater!!.inflate(R.menu.menu_main_with_check_scanner, menu)
            return
        }
        inflater!!.inflate(R.menu.menu_main, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_scan_qr -> {
                mainViewModel.openScanner(activity!!)
            }
            R.id.menu_diagram -> {
                mainViewModel.openChart(activity!!)
            }
            R.id.menu_statistic -> {
                mainViewModel.openStatistics(activity!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The pages use childFragmentManager so that their parentFragment is this fragment, which
        // CategoryListFragment needs for the shared view model.
        val adapter = CategoriesPagerAdapter(childFragmentManager)

        val title = getString(R.string.expenses)
        val fragment = CategoriesMainFragment.newInstance(budgetId = budgetId)
        fragment.periodClickListener = periodDialogAction
        adapter.addPage(title, fragment)

        val title2 = getString(R.string.incomes)
        val fragment2 = CategoryListFragment.newInstance(budgetId = budgetId)
        fragment2.periodClickHandler = periodDialogAction
        adapter.addPage(title2, fragment2)

        // The adapter is assigned after both pages are added, so setupWithViewPager creates tabs
        // from both titles.
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        mainViewModel.getSummary().observe(this, Observer { summary ->
            if (summary == null) return@Observer
            balanceTv.text = Formatter.formatMoney(summary.balance, MainApp.CURRENCY_SYMBOL, false, false, 0.55f, 0.72f)
        })

        mainViewModel.getShowAll().observe(this, Observer { showAll ->
            if (showAll == null) return@Observer
            if (showAll) {
                balanceView.setVisible()
            } else {
                balanceView.setGone()
            }
        })
        // Registering the view model as an observer delivers this fragment's lifecycle events to
        // it.
        lifecycle.addObserver(mainViewModel)
    }


    // Pages are kept in the order they were added, so a page's index equals its pager position and
    // tab.
    class CategoriesPagerAdapter(fm: FragmentManager) : p(fm) {

        private val pages = ArrayList<Pair<String, Fragment>>()

        override fun getItem(i: Int): Fragment = pages[i].second

        fun addPage(title: String, fragment: Fragment) {
            pages.add(Pair(title, fragment))
            // The notify call lets an attached ViewPager pick up the new count.
            notifyDataSetChanged()
        }

        override fun getCount(): Int = pages.size

        override fun getPageTitle(position: Int): CharSequence? {
            return getTitle(position)
        }

        fun getTitle(position: Int): String {
            return pages[position].first
        }
    }
}

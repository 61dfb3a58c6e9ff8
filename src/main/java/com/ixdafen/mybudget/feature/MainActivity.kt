/*
 * Runs the drawer-based main screen for the selected budget. It seeds the shared `budgets` list
 * from local storage, then keeps it current from `interactor.observeBudgets()`, and swaps
 * fragments into `frame`. Which budget is current is stored in `prefs`, and `selectBudget`
 * re-resolves it on almost every path. A registered broadcast receiver adjusts in-memory balances
 * when operations are added, edited or deleted, and the spinner or toolbar is refreshed to match.
 * Injection must run before any of this, and logout wipes prefs, social sessions and two local
 * tables before handing over to `AuthActivity`.
 */
package com.ixdafen.mybudget.feature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import com.facebook.login.LoginManager
import com.j256.ormlite.table.TableUtils
import com.ixdafen.domain.interactor.budget.BudgetInteractor
import com.ixdafen.domain.prefs.Preferences
import com.ixdafen.domain.model.Budget
import com.ixdafen.domain.model.Operation
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.model.BudgetLocal
import com.ixdafen.data.db.model.SyncOperationLocal
import com.ixdafen.data.network.RetrofitException
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity2
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.budget.fragment.ShareBudgetFragment
import com.ixdafen.mybudget.feature.budgets.BudgetsFragment
import com.ixdafen.mybudget.feature.categories.list.CategoriesListFragment
import com.ixdafen.mybudget.feature.categories.main.fragment.CategoriesMainFragment
import com.ixdafen.mybudget.feature.checks.ChecksFragment
import com.ixdafen.mybudget.feature.feedbacks.HelpFragment
import com.ixdafen.mybudget.feature.history.fragment.HistoryFragment
import com.ixdafen.mybudget.feature.rules.RulesFragment
import com.ixdafen.mybudget.feature.settings.fragment.SettingsFragment
import com.ixdafen.mybudget.feature.statistic.fragment.StatisticFragment
import com.ixdafen.mybudget.feature.user.activity.AuthActivity
import com.ixdafen.mybudget.custom.fragment.LoadingFragment
import com.ixdafen.mybudget.feature.about.AboutFragment
import com.ixdafen.mybudget.service.CheckProVersionService
import com.ixdafen.mybudget.service.SyncFCMTokenService
import com.ixdafen.mybudget.util.ViewUtils
import com.vk.sdk.VKSdk
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity2() {

    // Holds the selected budget id and the FCM token; wiped by `logoutListener`.
    @Inject
    lateinit var prefs: Preferences
    // Used here only to clear local tables on logout.
    @Inject
    lateinit var db: DatabaseHelper
    // Supplies both a synchronous local budget list and an observable stream of budgets.
    @Inject
    lateinit var interactor: BudgetInteractor

    // Holds every budgets subscription. `onDestroy` disposes it, and the delayed callback in
    // `showFragment` reads its disposed flag to detect that the activity is gone.
    private val disposables = CompositeDisposable()

    // The same list instance is handed to `BudgetsAdapter`, so the code always mutates it in place
    // and then calls `notifyDataSetChanged`.
    private val budgets = ArrayList<Budget>()
    private lateinit var budgetsAdapter: BudgetsAdapter

    // Time of the last back press that showed the exit toast; `showFragment` resets it to 0.
    private var lastBackPressTime = 0L
    // Set by the spinner touch listener and consumed by `budgetSelectedListener`, so
    // `setSelection` calls made in code never trigger `switchBudget`.
    private var spinnerTouched = false

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getAppTitle(): String {
        return getString(R.string.app_name)
    }

    override fun hasDrawer(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because the lateinit injected fields below throw if read before
        // injection.
        MainApp.component.inject(this)

        tryAgainBtn.setOnClickListener { loadBudgetsFromStore() }

        // Local budgets let the UI render at once. If this list stays empty,
        // `loadBudgetsFromStore` shows the progress state instead.
        budgets.addAll(interactor.localBudgets())

        budgetsAdapter = BudgetsAdapter(this, budgets)
        spinnerBudgets.adapter = budgetsAdapter

        // Called whether or not local data exists; the stream result replaces or fills `budgets`.
        loadBudgetsFromStore()

        CheckProVersionService.start(this)
        if ("" == prefs.fcmToken()) {
            startService(Intent(this, SyncFCMTokenService::class.java))
        }

        // Registration happens before the early return below because `onDestroy` unregisters
        // unconditionally.
        changeReceiver = ChangeReceiver()

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ixdafen.mybudget.ACTION_OPERATION_NEW")
        intentFilter.addAction("com.ixdafen.mybudget.ACTION_OPERATION_EDIT")
        intentFilter.addAction("com.ixdafen.mybudget.ACTION_OPERATION_DELETE")
        registerReceiver(changeReceiver, intentFilter)

        // `selectBudget` indexes `budgets[0]`, so nothing below may run on an empty list; the
        // observed stream finishes setup instead.
        if (budgets.isEmpty()) {
            return
        }

        // Also rewrites the stored id when it no longer matches any budget.
        val selectedBudget = selectBudget(budgets)

        toolbarTitle(selectedBudget.name())

        applyBudgets(budgets)

        // History opens only when the extra budget id equals the selected one. For example, extra
        // id 7 with selected id 3 skips history, then checks `open_help`, and otherwise shows
        // categories.
        if (intent.getBooleanExtra("open_history", false)
                && intent.getIntExtra("budget_id", 0) == selectedBudget.id()) {
            toolbarTitle(getString(R.string.title_history))
            showHistoryFragment()
            resetToolbar()
        } else if (intent.getBooleanExtra("open_help", false)) {
            toolbarTitle(getString(R.string.title_help))
            showHelpFragment()
            resetToolbar()
        } else {
            showCategoriesFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposal also makes pending `showFragment` callbacks return early.
        if (!disposables.isDisposed()) {
            disposables.dispose()
        }
        // Pairs with `registerReceiver` in `onCreate`.
        unregisterReceiver(changeReceiver)
    }

    override fun onBackPressed() {
        // When the drawer is open, a back press only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        val currentTime = System.currentTimeMillis()
        // Two presses within 5000 ms exit. A press at t=10000 shows the toast and records 10000; a
        // press at t=13000 gives 3000 and calls `super`. A press at t=16000 instead gives 6000 and
        // toasts again.
        if ((currentTime - lastBackPressTime) > 5000) {
            Toast.makeText(this, R.string.press_more_for_exit, Toast.LENGTH_LONG).show()
            lastBackPressTime = currentTime
        } else  {
            super.onBackPressed()
        }
    }

    // Runs from `onCreate` and from the retry button; each call adds another subscription to
    // `disposables`.
    private fun loadBudgetsFromStore() {
        // Progress shows only when nothing is cached; otherwise the current content stays visible
        // while loading.
        if (budgets.isEmpty()) {
            showProgressState()
        }

        disposables.add(interactor.observeBudgets()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ budgetsList ->
                    if (budgetsList.isEmpty()) {
                        // An empty list means the user has no budgets, so control passes to
                        // `FirstBudgetActivity` and this activity finishes.
                        openFirstBudgetScreen()
                    } else {
                        showContentState()

                        // With no prior data the list is filled and the home fragment shown.
                        // Otherwise the contents are replaced in place and the selected budget is
                        // broadcast with `ACTION_BUDGET_CHANGED`.
                        if (budgets.isEmpty()) {
                            budgets.addAll(budgetsList)
                            showCategoriesFragment()
                        } else {
                            budgets.clear()
                            budgets.addAll(budgetsList)
                            val selectedBudget = selectBudget(budgets)

                            val i = Intent("com.ixdafen.mybudget.ACTION_BUDGET_CHANGED")
                            i.putExtra("budget", selectedBudget)
                            sendBroadcast(i)
                        }
                        // Keeps the history or help title when the activity was launched with
                        // those extras.
                        if (!intent.getBooleanExtra("open_history", false)
                                && !intent.getBooleanExtra("open_help", false)) {
                            toolbarTitle(selectBudget(budgets).name())
                        }

                        // Re-runs selection and picks spinner mode or single-title mode by list
                        // size.
                        applyBudgets(budgets)
                    }
                }) { throwable ->
                    if ((throwable as RetrofitException).errorCode == 403) {
                        // An error code of 403 is handled like an empty budget list.
                        openFirstBudgetScreen()
                    } else {
                        ErrorDialog(this, throwable.message).show()
                        // With cached budgets only the dialog appears and the current content
                        // stays.
                        if (budgets.isEmpty()) {
                            showErrorState()
                        }
                    }
                })
    }

    // Each of the three state methods shows exactly one of `failView`, `frame` and `progressView`.
    private fun showContentState() {
        ViewUtils.hide(failView)
        ViewUtils.show(frame)
        ViewUtils.hide(progressView)
    }

    private fun showErrorState() {
        ViewUtils.show(failView)
        ViewUtils.hide(frame)
        ViewUtils.hide(progressView)
    }

    private fun showProgressState() {
        ViewUtils.hide(failView)
        ViewUtils.hide(frame)
        ViewUtils.show(progressView)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // Logout only asks for confirmation here; `logoutListener` does the work. Returning false
        // leaves the item unmarked.
        if (item.itemId == R.id.exitItem) {
            ConfirmDialog(this, getString(R.string.logout_question), logoutListener, getString(R.string.sign_out)).show()
            return false
        }

        // Requires a non-empty `budgets` list, because `selectBudget` falls back to `budgets[0]`.
        val budget = selectBudget(budgets)

        val fragment: Fragment
        val title: String
        when (item.itemId) {
            R.id.helpItem -> {
                fragment = HelpFragment()
                title = getString(R.string.title_help)
            }
            R.id.statisticItem -> {
                fragment = StatisticFragment.newInstance(budget.id())
                title = getString(R.string.title_statistic)
            }
            R.id.historyItem -> {
                fragment = HistoryFragment.newInstance(budget.id())
                title = getString(R.string.title_history)
            }
            R.id.checksItem -> {
                fragment = ChecksFragment.newInstance(budget.id())
                title = getString(R.string.title_checks)
            }
            R.id.budgetsItem -> {
                // Takes the whole list rather than a single budget id.
                fragment = BudgetsFragment.newInstance(budgets)
                title = getString(R.string.title_budgets)
            }
            R.id.rulesItem -> {
                fragment = RulesFragment.newInstance(budget.id())
                title = getString(R.string.title_period_operations)
            }
            R.id.categoriesItem -> {
                fragment = CategoriesListFragment.newInstance(budget.id())
                title = getString(R.string.title_categories)
            }
            R.id.settingsItem -> {
                fragment = SettingsFragment.newInstance(budget.id())
                title = getString(R.string.title_settings)
            }
            R.id.homeItem -> {
                fragment = CategoriesMainFragment.newInstance(budget.id())
                // The home item uses the budget name as its title instead of a string resource.
                title = budget.name()
            }
            R.id.shareBudgetItem -> {
                fragment = ShareBudgetFragment.newInstance(budget.id())
                title = getString(R.string.title_share_budget)
            }
            else -> {
                // Any item id not matched above shows the About screen.
                fragment = AboutFragment()
                title = getString(R.string.title_about)
            }
        }

        // The drawer closes at once, while the fragment swap itself is delayed inside
        // `showFragment`.
        drawer.closeDrawer(GravityCompat.START)
        showFragment(title, fragment)

        return true
    }

    private fun openFirstBudgetScreen() {
        // Finishing removes this screen, so back from the first-budget screen does not return
        // here.
        FirstBudgetActivity.start(this)
        finish()
    }

    // Uses `replace` without a back stack, so back presses go to the double-press exit logic.
    private fun showCategoriesFragment() {
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.frame, CategoriesMainFragment.newInstance(selectBudget(budgets).id()))
                .commit()
        navigationView.setCheckedItem(R.id.homeItem)
    }

    private fun showHistoryFragment() {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.frame, HistoryFragment.newInstance(selectBudget(budgets).id()))
                .commit()
        navigationView.setCheckedItem(R.id.historyItem)
    }

    private fun showHelpFragment() {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.frame, HelpFragment())
                .commit()
        navigationView.setCheckedItem(R.id.helpItem)
    }

    // Clears every selected flag, then marks the budget whose id matches prefs. If none matches,
    // the first budget's id is written to prefs. Example: stored id 5 with ids [2, 9] stores 2,
    // marks budget 2 and returns it. An empty list throws at `budgets[0]`.
    private fun selectBudget(budgets: List<Budget>): Budget {
        val selectedBudgetId = prefs.selectedBudgetId()

        for (b in budgets) {
            b.setSelected(false)
        }

        val selectedBudget = budgets.firstOrNull { it.id() == selectedBudgetId }
        if (selectedBudget == null) {
            prefs.setSelectedBudgetId((budgets[0]).id())
            budgets[0].setSelected(true)
        } else {
            selectedBudget.setSelected(true)
        }

        return selectedBudget ?: budgets[0]
    }

    // One budget hides the spinner and puts its balance in the toolbar title. Otherwise the
    // spinner is shown at the selected index, and both listeners are attached again, replacing
    // earlier ones.
    private fun applyBudgets(budgets: List<Budget>) {
        val budget = selectBudget(budgets)

        if (budgets.size == 1) {
            hideSpinner()

            toolbarTitleWithBalance(budget.name(), ViewUtils.formatBalance(budget.balance(), MainApp.currency, false, false, 0.81f, 0.81f))
        } else {
            showSpinner()
            budgetsAdapter.notifyDataSetChanged()
            // This selection happens in code, so `spinnerTouched` stays false and the listener
            // ignores it.
            spinnerBudgets.setSelection(budgets.indexOf(budget))
            spinnerBudgets.onItemSelectedListener = budgetSelectedListener
            spinnerBudgets.setOnTouchListener { _, _ -> spinnerTouched = true; false }
        }
    }

    // The new budget becomes the only selected one, is appended, is picked in the spinner and is
    // persisted. It does not change the displayed fragment.
    fun addBudget(createdBudget: Budget) {
        createdBudget.setSelected(true)
        for (b in budgets) {
            b.setSelected(false)
        }

        budgets.add(createdBudget)
        budgetsAdapter.notifyDataSetChanged()

        val position = budgets.indexOf(createdBudget)
        spinnerBudgets.setSelection(position)

        prefs.setSelectedBudgetId(createdBudget.id())
    }

    // The selection is resolved before removal so the comparison uses the budget selected at
    // deletion time. Removal matches by id. Losing the selected budget either leaves for the
    // first-budget screen or switches to the first remaining budget.
    fun removeBudget(deletedBudget: Budget) {
        val currentSelected = selectBudget(budgets)
        val budgetToRemove = budgets.firstOrNull { it.id() == deletedBudget.id() }
        budgetToRemove?.let { budgets.remove(it) }

        budgetsAdapter.notifyDataSetChanged()
        if (deletedBudget.id() == currentSelected.id()) {
            if (budgets.isEmpty()) {
                openFirstBudgetScreen()
            } else {
                switchBudget(budgets[0])
                spinnerBudgets.setSelection(0)
            }
        }
    }

    // Replaces by id and keeps the old selected flag; an unknown id is ignored.
    fun updateBudget(changedBudget: Budget) {
        val oldBudget = budgets.firstOrNull { it.id() == changedBudget.id() }
        if (oldBudget != null) {
            changedBudget.setSelected(oldBudget.isSelected())
            val position = budgets.indexOf(oldBudget)
            budgets[position] = changedBudget
            budgetsAdapter.notifyDataSetChanged()
        }
    }

    private val budgetSelectedListener = object : AdapterView.OnItemSelectedListener {
        // The position indexes `budgets` directly, which works because the adapter shares that
        // list.
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
            // React only to selections made by the user touching the spinner
            if (spinnerTouched) {
                drawer.closeDrawer(GravityCompat.START)
                val budget = budgets[i]
                switchBudget(budget)
                // Reset so the next selection made in code is ignored.
                spinnerTouched = false
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {}
    }

    // Marks and persists the budget by id. If the id is absent, prefs stay unchanged and
    // `selectBudget` below falls back to the stored or first budget.
    private fun switchBudget(budget: Budget) {
        for (b in budgets) {
            b.setSelected(false)
        }
        val selectedBudget = budgets.firstOrNull { it.id() == budget.id() }
        selectedBudget?.let {
            it.setSelected(true)
            prefs.setSelectedBudgetId(it.id())
        }

        // Both `selectBudget` calls resolve from the same prefs value, so the title and the
        // fragment refer to the same budget.
        showFragment(selectBudget(budgets).name(), CategoriesMainFragment.newInstance(selectBudget(budgets).id()))
        navigationView.setCheckedItem(R.id.homeItem)
    }

    // `LoadingFragment` and the title appear immediately. A background thread waits 250 ms and
    // then posts the real swap to the UI thread.
    private fun showFragment(title: String, f: Fragment) {
        clearSearch()
        supportFragmentManager.beginTransaction().replace(R.id.frame, LoadingFragment()).commit()
        toolbarTitle(title)

        // Keep the loading placeholder briefly before swapping in the target fragment
        Thread {
            Thread.sleep(250)

            runOnUiThread {
                // `onDestroy` disposes `disposables`, so a callback arriving after destruction
                // does nothing.
                if (disposables.isDisposed()) {
                    return@runOnUiThread
                }
                // Only screens other than home reset the toolbar.
                if (f !is CategoriesMainFragment) {
                    resetToolbar()
                }

                // Each new screen requires a fresh pair of back presses to exit.
                lastBackPressTime = 0

                // Uses `commitAllowingStateLoss` because state may already be saved by the time
                // the delay ends.
                supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.frame, f).commitAllowingStateLoss()
            }
        }.start()
    }

    // More than one budget refreshes the spinner rows. Otherwise the title is rebuilt, which
    // throws if the list is empty.
    fun refreshBudgets() {
        if (budgets.size > 1) {
            budgetsAdapter.notifyDataSetChanged()
        } else {
            val budget = selectBudget(budgets)
            toolbarTitleWithBalance(budget.name(), ViewUtils.formatBalance(budget.balance(), MainApp.currency, false, false, 0.81f, 0.81f))
        }
    }

    // Assigned in `onCreate` before registration.
    private lateinit var changeReceiver: ChangeReceiver

    // Finds the budget by the operation's `budgetId` and adjusts its balance in memory. If the id
    // is unknown, the balance is untouched but the view still refreshes.
    private inner class ChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.ixdafen.mybudget.ACTION_OPERATION_DELETE" -> {
                    val operation = intent.getParcelableExtra<Operation>("operation")
                    budgets.firstOrNull { it.id() == operation.budgetId() }?.revertValue(operation.value())
                    refreshBudgetViewState()
                }

                "com.ixdafen.mybudget.ACTION_OPERATION_EDIT" -> {
                    val operation = intent.getParcelableExtra<Operation>("operation")
                    // Undoes the previous amount, then applies the new one. The old amount
                    // defaults to 0.0 when the extra is missing.
                    val oldValue = intent.getDoubleExtra("old_value", 0.0)
                    budgets.firstOrNull { it.id() == operation.budgetId() }?.let {
                        it.revertValue(oldValue)
                        it.applyValue(operation.value())
                    }
                    refreshBudgetViewState()
                }

                "com.ixdafen.mybudget.ACTION_OPERATION_NEW" -> {
                    val operation = intent.getParcelableExtra<Operation>("operation")
                    budgets.firstOrNull { it.id() == operation.budgetId() }?.applyValue(operation.value())
                    refreshBudgetViewState()
                }
            }
        }
    }

    // Exactly one budget rebuilds the title. Any other count, including zero, only notifies the
    // adapter, unlike `refreshBudgets`, which calls `selectBudget` on zero.
    private fun refreshBudgetViewState() {
        if (budgets.size == 1) {
            val budget = selectBudget(budgets)
            toolbarTitleWithBalance(budget.name(), ViewUtils.formatBalance(budget.balance(), MainApp.currency, false, false, 0.81f, 0.81f))
        } else {
            budgetsAdapter.notifyDataSetChanged()
        }
    }

    companion object Launcher {
        fun start(context: Context, newTask: Boolean = false) {
            val intent = Intent(context, MainActivity::class.java)
            if (newTask) {
                // Clears the existing task so this activity becomes its root.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    // Shares the activity's list. Closed spinner rows and dropdown rows use separate layouts and
    // view ids.
    class BudgetsAdapter(context: Context, private val budgets: List<Budget>) : ArrayAdapter<Budget>(context, R.layout.item_budget_spinner, budgets) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses `convertView` when given; otherwise it inflates without a parent.
            val view = convertView ?: View.inflate(context, R.layout.item_budget_spinner, null)

            val nameTv = view.findViewById<TextView>(R.id.nameTv)
            nameTv.text = budgets[position].name()

            val balanceTv = view.findViewById<TextView>(R.id.balanceTv)
            balanceTv.text = ViewUtils.formatBalance(budgets[position].balance(), MainApp.currency, false, false, 0.81f, 0.81f)

            return view
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: View.inflate(context, R.layout.item_budget_dropdown, null)

            val nameTv = view.findViewById<TextView>(R.id.nameDropTv)
            nameTv.text = budgets[position].name()

            val balanceTv = view.findViewById<TextView>(R.id.balanceDropTv)
            balanceTv.text = ViewUtils.formatBalance(budgets[position].balance(), MainApp.currency, false, false, 0.81f, 0.81f)

            return view
        }
    }


    // Wipes prefs, ends the VK and Facebook sessions and empties the sync-operation and budget
    // tables on the calling thread. It then opens `AuthActivity` and finishes.
    private val logoutListener = DialogInterface.OnClickListener { _, _ ->
        prefs.clear()
        prefs.logout()

        VKSdk.logout()

        LoginManager.getInstance().logOut()

        TableUtils.clearTable(db.connectionSource, SyncOperationLocal::class.java)
        TableUtils.clearTable(db.connectionSource, BudgetLocal::class.java)

        AuthActivity.start(this)
        finish()
    }
}

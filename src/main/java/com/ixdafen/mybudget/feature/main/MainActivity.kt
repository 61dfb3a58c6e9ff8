/*
 * MainActivity hosts the main screen: a navigation drawer with a budget spinner, a toolbar and a
 * content frame. It renders what MainViewModel decides. onCreate injects the factory, obtains the
 * view model, then observes its LiveData streams and one-shot events. Each screen change goes
 * through replaceFragment, which puts a placeholder in the frame and hands the real fragment to
 * the view model; the real fragment comes back through fragmentEvent. Spinner selections reach the
 * view model only when a touch has marked them as the user's own.
 */
package com.ixdafen.mybudget.feature.main

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.ixdafen.auth.AuthActivity
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.DrawerActivity
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.fragment.EmptyFragment
import com.ixdafen.mybudget.feature.about.AboutFragment
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetFragment
import com.ixdafen.mybudget.feature.budgets.BudgetsFragment
import com.ixdafen.mybudget.feature.categories.list.CategoriesFragment
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2
import com.ixdafen.mybudget.feature.checks.ChecksFragment
import com.ixdafen.mybudget.feature.feedbacks.HelpFragment
import com.ixdafen.mybudget.feature.operations.all.AllOperationsFragment
import com.ixdafen.mybudget.feature.rules.RulesFragment
import com.ixdafen.mybudget.feature.settings.SettingsFragment
import com.ixdafen.mybudget.feature.statistic.general.StatisticFragment
import com.ixdafen.mybudget.service.CheckProVersionService
import com.ixdafen.mybudget.service.SyncFCMTokenService
import javax.inject.Inject

@SuppressLint("CheckResult")
class MainActivity : DrawerActivity() {

    companion object launcher {
        /**
         * With clearTask true, FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK
         * clears any existing task for this activity, so it becomes the root and Back cannot
         * return to the screen that launched it.
         */
        fun start(context: Context, clearTask: Boolean = false) {
            val intent = Intent(context, MainActivity::class.java)
            if (clearTask)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Filled by the subcomponent injection in onCreate. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mainViewModel: MainViewModel

    // Set when the user touches the spinner, so that programmatic selections are ignored
    private var userSelecting = false

    /**
     * Time in milliseconds of the back press that showed the exit toast. 0 means no exit is
     * pending; showing a new fragment resets it to 0.
     */
    private var lastBackPressTime = 0L

    private val budgetSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(adapterView: AdapterView<*>) {
        }

        // Setting an adapter or calling setSelection also fires this callback, so only
        // touch-flagged selections reach selectBudget. The flag is cleared after one use, so the
        // next programmatic selection is ignored.
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
            if (userSelecting) {
                drawerLayout.closeDrawer(GravityCompat.START)
                mainViewModel.selectBudget(position)
                userSelecting = false
            }
        }
    }

    /**
     * The exit item only asks for confirmation. Every other item id goes to moveBudget, and the
     * resulting screen arrives through moveBudgetEvent.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.exitItem) {
            ConfirmDialog(this, getString(R.string.logout_question), signOutListener, getString(R.string.sign_out)).show()
            return true
        }
        mainViewModel.moveBudget(item.itemId)
        return true
    }

    override val layoutResId get() = R.layout.activity_main

    override val titleText: String get() = getString(R.string.app_name)

    override fun usesTransparentToolbar() = true

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            val currentTime = System.currentTimeMillis()
            // Example: a first press at t=0 shows the toast. A press at t=3000 exits because 3000
            // is not above 5000. A press at t=6000 shows the toast again and restarts the window.
            if (currentTime - lastBackPressTime > 5000) {
                Toast.makeText(this, R.string.press_more_for_exit, Toast.LENGTH_LONG).show()
                lastBackPressTime = currentTime
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the ViewModelProviders call, because it fills viewModelFactory.
        MainApp.component.mainSubcomponent().create().route(this)
        mainViewModel = ViewModelProviders.of(this, viewModelFactory).get(MainViewModel::class.java)

        mainViewModel.initEvent.observe(this, EventObserver {
            CheckProVersionService.startCheck(this)
        })

        mainViewModel.emptyTokenEvent.observe(this, EventObserver {
            SyncFCMTokenService.startSync(this)
        })

        // Only the budget list in it.first is used. With exactly one budget the spinner is
        // disabled, and its background is cleared with PorterDuff CLEAR so no dropdown arrow
        // shows. The flag is reset before the new adapter is set, so the selection the new adapter
        // fires is ignored. The touch listener returns false so the spinner still handles the
        // touch itself.
        mainViewModel.budgetsAndSelection.observe(this, Observer {
            if (it != null) {
                if (it.first.size == 1) {
                    budgetSpinner.isEnabled = false
                    budgetSpinner.background.setColorFilter(Color.WHITE, PorterDuff.Mode.CLEAR)
                } else {
                    budgetSpinner.isEnabled = true
                    budgetSpinner.background.clearColorFilter()
                }
                userSelecting = false
                budgetSpinner.adapter = BudgetSpinnerAdapter(this, it.first)
                budgetSpinner.onItemSelectedListener = budgetSelectedListener
                budgetSpinner.setOnTouchListener { _, _ ->
                    userSelecting = true
                    false
                }
            }
        })

        mainViewModel.logoutEvent.observe(this, Observer {
            if (it != null) {
                AuthActivity.start(this)
                finish()
            }
        })

        mainViewModel.selectedBudgetName.observe(this, Observer {
            if (it != null) {
                setToolbarTitle(it)
            }
        })

        // A new selected budget id always reopens the home screen for that budget and marks the
        // home item as checked in the drawer.
        mainViewModel.selectedBudgetId.observe(this, Observer {
            if (it != null) {
                replaceFragment(CategoriesMainFragment2.newInstance(it))
                navigationView.setCheckedItem(R.id.homeItem)
            }
        })

        // This selection is programmatic, so the listener drops it unless a pending touch has set
        // userSelecting.
        mainViewModel.selectedPosition.observe(this, Observer {
            if (it != null) {
                budgetSpinner.setSelection(it)
            }
        })

        mainViewModel.errorMessage.observe(this, EventObserver {
            OkDialog(this, it).show()
        })

        mainViewModel.noBudgetsEvent.observe(this, EventObserver {
            FirstBudgetActivity.start(this)
            finish()
        })

        mainViewModel.moveBudgetEvent.observe(this, EventObserver {
            // it.first is the menu item id and it.second is the value passed to most fragment
            // factories. it.third is used only as the home title. Any unmatched id, including the
            // about item, falls through to AboutFragment.
            val (title, fragment) = when (it.first) {
                R.id.budgetsItem -> Pair(getString(R.string.title_budgets), BudgetsFragment.newInstance())
                R.id.historyItem -> Pair(getString(R.string.title_history), AllOperationsFragment.newInstance(it.second))
                R.id.rulesItem -> Pair(getString(R.string.title_period_operations), RulesFragment.newInstance(it.second))
                R.id.shareBudgetItem -> Pair(getString(R.string.title_share_budget), ShareBudgetFragment.newInstance(it.second))
                R.id.settingsItem -> Pair(getString(R.string.title_settings), SettingsFragment.newInstance(it.second))
                R.id.categoriesItem -> Pair(getString(R.string.title_categories), CategoriesFragment.newInstance(it.second))
                R.id.statisticItem -> Pair(getString(R.string.title_statistic), StatisticFragment.newInstance(it.second))
                R.id.helpItem -> Pair(getString(R.string.title_help), HelpFragment())
                R.id.checksItem -> Pair(getString(R.string.title_checks), ChecksFragment.newInstance(it.second))
                R.id.homeItem -> Pair(it.third, CategoriesMainFragment2.newInstance(it.second))
                else -> Pair(getString(R.string.title_about), AboutFragment())
            }
            drawerLayout.closeDrawer(GravityCompat.START)
            setToolbarTitle(title)
            replaceFragment(fragment)
        })

        // Receives the fragment handed to showFragmentAfterDelay. Every fragment except the home
        // one restores the default toolbar style; the home keeps the transparent style applied in
        // replaceFragment. Setting lastBackPressTime to 0 means the first Back press on the new
        // screen shows the toast again.
        mainViewModel.fragmentEvent.observe(this, EventObserver {
            if (it !is CategoriesMainFragment2) {
                applyDefaultStyle()
            }
            lastBackPressTime = 0
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .replace(R.id.frame, it)
                    .commit()
        })

        // From here the view model receives this activity's lifecycle events, after every observer
        // above is attached.
        lifecycle.addObserver(mainViewModel)
    }

    /**
     * The EmptyFragment placeholder is committed at once, so the old screen leaves immediately.
     * The real fragment is shown later, only when fragmentEvent delivers it.
     */
    private fun replaceFragment(fragment: Fragment) {
        applyTransparentStyle()
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame, EmptyFragment())
                .commit()
        mainViewModel.showFragmentAfterDelay(fragment)
    }

    /**
     * Property initializers run at construction, so this listener already exists when
     * onNavigationItemSelected builds the sign-out dialog.
     */
    private val signOutListener = DialogInterface.OnClickListener { _, _ ->
        mainViewModel.logout()
    }

    /**
     * Only valid after the budgetsAndSelection observer has installed a BudgetSpinnerAdapter. It
     * redraws the existing rows without rebuilding the list.
     */
    fun refreshBudgetSpinner() = (budgetSpinner.adapter as BudgetSpinnerAdapter).notifyDataSetChanged()

    /**
     * Delegates to the view model, whose observers above then update the screen.
     */
    fun refreshData() = mainViewModel.refresh()
}

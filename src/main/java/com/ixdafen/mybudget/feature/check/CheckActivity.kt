/*
 * Shows one check. It reads a check id from the launching intent, builds a dependency subcomponent
 * with that id, and gets a CheckViewModel from the injected factory. Views then follow the view
 * model's LiveData: check details, purchase and operation lists, a sum-difference hint, a loading
 * dialog, errors and a finish event after deletion. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy forwards check-update intents to the view model. Deletion runs
 * only after the user confirms a dialog opened from the options menu, and the companion builds the
 * launching intent with the same id extra that onCreate reads.
 */
package com.ixdafen.mybudget.feature.check

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.util.showToastText
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.animation.Formatter.formatHourMinutes
import com.ixdafen.mybudget.animation.Formatter.formatMoney
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_check.*

class CheckActivity : BaseActivity() {

    // Set by inject() in onCreate, and it must be filled before ViewModelProviders reads it.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var checkViewModel: CheckViewModel

    private lateinit var progressDialog: LoadingDialog

    // Kept so onDestroy can unregister the same receiver instance that onCreate registered.
    private lateinit var changeReceiver: BroadcastReceiver

    override fun usesTransparentToolbar(): Boolean = false

    override val layoutResId: Int = R.layout.activity_check

    // Starts empty; the toolbar title is set later from the check data in observeViewModel.
    override val titleText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives id 0, which is still passed to the subcomponent.
        val checkId = intent.getIntExtra("check_id", 0)

        // Injection must come before the view model lookup below, because viewModelFactory is
        // lateinit and reading it first would throw.
        MainApp.component.checkSubcomponent()
                .checkId(checkId)
                .build()
                .inject(this)

        checkViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(CheckViewModel::class.java)

        enableHomeUp()

        progressDialog = LoadingDialog(this)

        createOperationBtn.setOnClickListener {
            checkViewModel.pickCategory(this)
        }

        extractPurchasesTv.setOnClickListener {
            checkViewModel.openPurchases(this)
        }

        // The receiver is stored in changeReceiver as it is registered, and only intents with this
        // action reach handleBroadcast.
        registerReceiver(ChangeReceiver().also { changeReceiver = it }, IntentFilter("com.ixdafen.mybudget.ACTION_CHECK_UPDATED"))

        observeViewModel()
    }

    private fun observeViewModel() {
        with(checkViewModel) {
            // Each emission may carry any of check, purchases and operations. A null part is
            // skipped and leaves its views as they were, so a partial update does not blank the
            // other sections.
            checkLiveData.observe(this@CheckActivity, Observer {
                it?.run {
                    check?.let {
                        setToolbarTitle(getString(R.string.check_title_full_format, it.id))
                        titleTv.text = getString(R.string.check_title_format_2, it.id)
                        dateTv.text = "${formatPeriod(it.dateInMillis, this@CheckActivity, false)}, ${formatHourMinutes(it.dateInMillis)}"
                        sumTv.text = formatMoney(it.value, MainApp.CURRENCY_SYMBOL, true)
                        fnTv.text = it.fnNumber
                        fdTv.text = it.fdNumber
                        fpdTv.text = it.fpd
                    }
                    purchases?.let {
                        if (it.isEmpty()) {
                            emptyPurchasesTv.setVisible()
                            purchasesView.setGone()
                        } else {
                            // The adapter and layout manager are set up once, on the first
                            // non-empty list. Later emissions only submit the new list to the
                            // existing adapter.
                            if (purchasesListView.adapter == null) {
                                purchasesListView.adapter = CheckPurchaseAdapter()
                                purchasesListView.layoutManager = LinearLayoutManager(this@CheckActivity)
                                purchasesListView.isNestedScrollingEnabled = false
                            }
                            (purchasesListView.adapter as CheckPurchaseAdapter).submitList(it)
                            emptyPurchasesTv.setGone()
                            purchasesView.setVisible()
                        }
                    }
                    operations?.let {
                        if (it.isEmpty()) {
                            emptyOperationsTv.setVisible()
                            operationsListView.setGone()
                        } else {
                            if (operationsListView.adapter == null) {
                                // The callback given to the adapter calls openOperations on the
                                // view model with this activity.
                                operationsListView.adapter = CheckOperationAdapter {
                                    openOperations(this@CheckActivity)
                                }
                                operationsListView.layoutManager = LinearLayoutManager(this@CheckActivity)
                                operationsListView.isNestedScrollingEnabled = false
                            }
                            (operationsListView.adapter as CheckOperationAdapter).submitList(it)
                            emptyOperationsTv.setGone()
                            operationsListView.setVisible()
                        }
                    }
                }
                // This runs for every emission, even a null value, so the menu view becomes
                // visible once the first emission arrives.
                menuView.setVisible()
            })

            errorMessage.observe(this@CheckActivity, Observer {
                it?.let { this@CheckActivity.showToastText(it) }
            })

            loadingState.observe(this@CheckActivity, Observer {
                it?.let {
                    if (it) {
                        progressDialog.show()
                    } else {
                        progressDialog.dismiss()
                    }
                }
            })

            finishEvent.observe(this@CheckActivity, Observer {
                // Only a pair whose first flag is true closes the screen, and its second part
                // fills the success message.
                if (it != null && it.first) {
                    this@CheckActivity.showToastText(getString(R.string.check_delete_success, it.second))
                    finish()
                }
            })

            // A zero difference hides the hint; otherwise the text depends on the sign
            difference.observe(this@CheckActivity, Observer {
                it?.also {
                    if (it == 0.0) {
                        diffTv.setGone()
                    } else {
                        diffTv.setVisible()
                        // A negative value is formatted with the extra true flag and the need-less
                        // string; a positive one uses the need-more string without the flag.
                        if (it < 0) diffTv.text = getString(R.string.check_sum_diff_need_less, formatMoney(it, MainApp.CURRENCY_SYMBOL, true))
                        else diffTv.text = getString(R.string.check_sum_diff_need_more, formatMoney(it, MainApp.CURRENCY_SYMBOL))
                    }
                }
            })

            // This also toggles diffTv, so whichever of difference and purchasesAvailable emits
            // last decides whether the hint shows. For example, a later true here shows diffTv
            // even after a zero difference hid it.
            purchasesAvailable.observe(this@CheckActivity, Observer {
                it?.also {
                    if (it) diffTv.setVisible() else diffTv.setGone()
                }
            })

            // Inside with, this is checkViewModel, so the view model itself is added as a
            // lifecycle observer.
            lifecycle.addObserver(this)
        }
    }

    private inner class ChangeReceiver : BroadcastReceiver() {
        /**
         * Forwards the intent, which may be null, to the view model; the context is not used.
         */
        override fun onReceive(context: Context?, intent: Intent?) = checkViewModel.handleBroadcast(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_check_activity, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with registerReceiver in onCreate, so the receiver lives only as long as the
        // activity.
        unregisterReceiver(changeReceiver)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // deleteCheck runs only from the dialog's positive button. Closing the screen is left
            // to the finishEvent observer.
            R.id.menu_delete -> ConfirmDialog(this, getString(R.string.check_delete_question),
                    DialogInterface.OnClickListener { _, _ -> checkViewModel.deleteCheck() },
                    getString(R.string.delete)).show()
        }
        // Every item, including delete and home-up, still goes on to the base handler.
        return super.onOptionsItemSelected(menuItem)
    }

    companion object {
        fun start(context: Context, checkId: Int) {
            context.startActivity(createIntent(context, checkId))
        }

        /**
         * Uses the same check_id key that onCreate reads.
         */
        fun createIntent(context: Context, checkId: Int): Intent {
            return Intent(context, CheckActivity::class.java).apply {
                putExtra("check_id", checkId)
            }
        }
    }
}

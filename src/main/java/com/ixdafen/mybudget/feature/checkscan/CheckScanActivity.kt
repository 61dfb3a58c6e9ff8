/*
 * Opens a QR scanner when the screen is first created, passes the scan result to
 * CheckScanViewModel, and reacts to the view model's LiveData. onCreate reads the budget id,
 * builds a budget-specific component to inject the view model factory, and only then obtains the
 * view model. The observers drive the rest of the flow: loading toggles a progress dialog, an
 * error message shows a dialog that closes the screen, and a saved check shows a toast and asks
 * the view model to open it. The finish event then closes this screen.
 */
package com.ixdafen.mybudget.feature.checkscan

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.google.zxing.integration.android.IntentIntegrator
import com.ixdafen.data.event.ResourceObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.feature.feedback.activity.CheckScanViewModel
import com.ixdafen.mybudget.util.showToast
import javax.inject.Inject

class CheckScanActivity : BaseActivity3() {

    companion object Launcher {
        /**
         * The id is stored under "budget_id", which onCreate reads back; a launch without it
         * yields 0.
         */
        fun start(context: Context, budgetId: Int) {
            val intent = Intent(context, CheckScanActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }

    private var budgetId: Int = 0

    private lateinit var checkScanViewModel: CheckScanViewModel

    private lateinit var progressDialog: ProgressDialog

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun getLayoutId(): Int {
        return R.layout.activity_check_scan
    }

    override fun getTitleText(): String {
        return getString(R.string.scan_check)
    }

    override fun isHomeButtonEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        budgetId = intent.getIntExtra("budget_id", 0)
        MainApp.appComponent()
                .checkScanComponentBuilder()
                .budgetId(budgetId)
                .build()
                .inject(this)

        checkScanViewModel = ViewModelProviders.of(this, viewModelFactory).get(CheckScanViewModel::class.java)
        initToolbar()

        progressDialog = ProgressDialog(this)

        // Starts the scanner right away on first creation; the result comes back in onActivityResult
        val integrator = IntentIntegrator(this)
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
        integrator.setBeepEnabled(false)
        // The custom activity replaces the library's default capture screen, and the empty prompt
        // hides the text it would show.
        integrator.setCaptureActivity(CustomScannerActivity::class.java)
        integrator.setPrompt("")
        if (savedInstanceState == null) integrator.initiateScan()

        // The value is a nullable Boolean, so null matches neither branch and leaves the dialog as
        // it is.
        checkScanViewModel.loading.observe(this, Observer{
            when(it){
                true -> progressDialog.show()
                false -> progressDialog.dismiss()
            }
        })

        checkScanViewModel.message.observe(this, Observer {
            // A null or empty message is ignored; pressing the dialog button finishes this
            // activity.
            if (it != null && it.isNotEmpty()) {
                ErrorDialog(this, it, DialogInterface.OnClickListener { _, _ ->
                    this@CheckScanActivity.finish()
                }).show()
            }
        })

        checkScanViewModel.savedCheck.observe(this, Observer {
            it?.let {
                showToast(this, R.string.check_saved_success)
                // openCheck starts the check screen and posts finishEvent, which the observer
                // below handles by finishing this screen.
                checkScanViewModel.openCheck(this@CheckScanActivity, it.id)
            }
        })

        checkScanViewModel.finishEvent.observe(this, ResourceObserver {
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no result intent there is nothing to parse, so the screen closes instead of staying
        // empty.
        if (data == null) {
            finish()
        } else {
            checkScanViewModel.onScanResult(requestCode, resultCode, data)
        }
    }
}

/*
 * Screen that launches a QR scanner, hands its result to CheckScanViewModel and reacts to the view
 * model's LiveData with a loading dialog, an error dialog that closes the screen, or a toast
 * followed by opening the saved check. Dagger builds the view model from the budget id extra and
 * the host's dependencies, so injection has to come before any observer is attached in onCreate.
 * Opening a saved check posts a navigation event, and that event finishes this screen.
 */
package com.ixdafen.scanner

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.google.zxing.integration.android.IntentIntegrator
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.EventObserver
import com.ixdafen.mybudget.util.getComponentDependencies
import com.ixdafen.mybudget.util.setStatusBarColor
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.scanner.injection.DaggerCheckScanComponent
import com.ixdafen.scanner.injection.CheckScanDependencies
import com.ixdafen.ui.toolbar.setupToolbar
import javax.inject.Inject

class CheckScanActivity : AppCompatActivity() {

    @Inject
    lateinit var checkScanViewModel: CheckScanViewModel
    private lateinit var progressDialog: LoadingDialog

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scanner that returns no intent ends the screen; otherwise the view model parses and
        // saves the result.
        if (data == null) {
            finish()
        } else {
            checkScanViewModel.onScanResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_scan)
        // A missing budget_id extra yields budget id 0.
        DaggerCheckScanComponent
            .builder()
            .setActivity(this)
            .setScanCode(intent.getIntExtra("budget_id", 0))
            .setDependencies(getComponentDependencies()[CheckScanDependencies::class.java] as CheckScanDependencies)
            .build()
            .inject(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(R.color.colorPrimaryDark)
        }
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(this, toolbar, getString(R.string.check_scanner_title))
        progressDialog = LoadingDialog(this)

        // Starts the scanner when the screen is first created, and its result comes back through
        // onActivityResult.
        IntentIntegrator(this).apply {
            // Restricts scanning to QR codes, silences the beep and uses CustomScannerActivity as
            // the capture screen.
            setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            setBeepEnabled(false)
            setCaptureActivity(CustomScannerActivity::class.java)
            setPrompt("")
            // Runs only on a fresh start, so recreation after rotation does not relaunch the
            // scanner over a pending result.
            if (savedInstanceState == null) initiateScan()
        }

        checkScanViewModel.loading.observe(this, Observer { isLoading ->
            isLoading?.also { if (it) progressDialog.show() else progressDialog.dismiss() }
        })

        checkScanViewModel.error.observe(this, Observer { errorMessage ->
            errorMessage?.also {
                // Null or empty messages show nothing, and confirming the dialog closes the
                // screen.
                if (it.isNotEmpty())
                    OkDialog(this, it, DialogInterface.OnClickListener { _, _ -> finish() }).show()
            }
        })
        // The toast comes first, then the view model routes to the check and posts the event that
        // finishes this screen.
        checkScanViewModel.savedCheck.observe(this, Observer {
            it?.apply {
                this@CheckScanActivity.showToast(R.string.check_saved_success)
                checkScanViewModel.openCheck(this@CheckScanActivity, it.id)
            }
        })
        checkScanViewModel.navigation.observe(this, EventObserver { finish() })
    }

    /**
     * The up arrow closes the screen, yet the item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    companion object {
        fun start(context: Context, budgetId: Int) {
            context.startActivity(Intent(context, CheckScanActivity::class.java).apply {
                putExtra("budget_id", budgetId)
            })
        }
    }
}

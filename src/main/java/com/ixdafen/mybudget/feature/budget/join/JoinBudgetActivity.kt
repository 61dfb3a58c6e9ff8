/*
 * Lets a user join a shared budget by scanning a QR code or by typing an invite code and codeword.
 * Both paths hand the input to JoinBudgetViewModel. The activity only observes the view model's
 * loading flag, joined budget and error message. It turns them into a progress dialog, a
 * congratulation dialog or an error dialog. The view model is created in onCreate, before any scan
 * result can reach onActivityResult.
 */
package com.ixdafen.mybudget.feature.budget.join

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.ui.dialog.CongratsDialog
import javax.inject.Inject

class JoinBudgetActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: JoinBudgetViewModel
    private lateinit var progressDialog: LoadingDialog

    companion object Navigator {
        fun launch(context: Context) {
            val intent = Intent(context, JoinBudgetActivity::class.java)
            context.startActivity(intent)
        }
    }

    override val layoutResId: Int get() = R.layout.activity_join_budget

    override val titleText: String get() = getString(R.string.title_share_budget)

    override fun usesTransparentToolbar(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The ZXing helper returns null for results that did not come from its scanner, so those
        // go to the superclass. A non-null result with null contents, as after a cancelled scan,
        // is ignored.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents != null) {
                viewModel.joinByQrCode(result.contents)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh subcomponent injects the factory, which has to happen before ViewModelProviders
        // uses it on the next line.
        val component = MainApp.component.joinBudgetSubcomponent().build()
        component.inject(this)
        // ViewModelProviders hands back the same view model for this activity across configuration
        // changes, so a pending join keeps reporting to the recreated screen.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(JoinBudgetViewModel::class.java)

        enableHomeUp()

        findViewById<Button>(R.id.scanQrBtn).setOnClickListener {
            val intentIntegrator = IntentIntegrator(this).apply {
                setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                setBeepEnabled(false)
                setPrompt("")
            }
            intentIntegrator.initiateScan()
        }

        findViewById<EditText>(R.id.codeEt).setOnEditorActionListener(editorActionListener)

        progressDialog = LoadingDialog(this)

        // A null value is ignored; true shows and false dismisses the single progress dialog
        // created above.
        viewModel.loadingState.observe(this, Observer {
            if (it != null) {
                if (it)
                    progressDialog.show()
                else
                    progressDialog.dismiss()
            }
        })

        // After a successful join, the congratulation dialog names the budget, and its OK button
        // closes this screen.
        viewModel.joinedBudget.observe(this, EventObserver(onEventUnhandledContent = { budget ->
            CongratsDialog(this, "${getString(R.string.you_become_a_part_of_budget)} \"${budget.name}\"!",
                    okClickListener = {
                        finish()
                    }).show()
        }))

        viewModel.errorMessage.observe(this, EventObserver(onEventUnhandledContent = { message ->
            OkDialog(this, message).show()
        }))

    }

    private val editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitManualCode()
        }
        // Returning false keeps the editor's default handling for the action.
        false
    }

    private fun submitManualCode() {
        val code = findViewById<EditText>(R.id.codeEt).text.toString()
        // Only spaces are stripped from the codeword, and it is not checked; the code is used as
        // typed and rejected only when empty.
        val codeWord = findViewById<EditText>(R.id.codewordEt).text.toString().replace(" ", "")
        if (code.isEmpty()) {
            findViewById<EditText>(R.id.codeEt).error = getString(R.string.wrong_code)
            return
        }
        viewModel.joinByCode(code, codeWord)
    }

}

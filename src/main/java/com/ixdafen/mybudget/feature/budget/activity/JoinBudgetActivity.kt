/*
 * Lets the user join a shared budget in one of two ways: by typing a code and codeword, or by a
 * path that starts in the scan button's click handler and ends in onActivityResult. Both paths
 * show progressDialog and then call a BudgetInteractor join method. On success they dismiss the
 * dialog, broadcast an ACTION_BUDGET_JOINED intent carrying the returned Budget under the "budget"
 * extra, and finish. On failure they dismiss the dialog and show an ErrorDialog with the
 * throwable's message, leaving the screen open for another try. The keyboard's Done action on the
 * code field starts the typed-code path.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ixdafen.domain.interactor.budget.BudgetInteractor
import com.ixdafen.domain.model.Budget
import com.ixdafen.mybudget.Ids.ViewIds
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import javax.inject.Inject

class JoinBudgetActivity : BaseActivity() {

    @Inject
    lateinit var interactor: BudgetInteractor

    /**
     * Calls submitCode only for IME_ACTION_DONE; other actions are ignored. It returns false in
     * every case, which reports the action as not consumed, so the framework's default handling
     * for it still runs.
     */
    private val editorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
            if (i == EditorInfo.IME_ACTION_DONE) {
                submitCode()
            }
            return false
        }

    }

    override fun getToolbarTitle(): String {
        return getString(R.string.title_share_budget)
    }

    override fun isHomeEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId() = R.layout.activity_join_budget

    /**
     * Created at the end of onCreate, so submitCode and onActivityResult rely on onCreate having
     * run. Each request shows this dialog first and dismisses it in both callbacks.
     */
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Injection must come before any use of interactor, because reading a lateinit property
        // before it is set throws.
        MainApp.appComponent.inject(this)

        initToolbar()

        // The handler builds a com.google.zxing.b.a.a_2 bound to this activity, applies three
        // settings and calls c(); the outcome is read back in onActivityResult.
        findViewById<Button>(ViewIds.scanQrBtn).setOnClickListener {
            val integrator = com.google.zxing.b.a.a_2(this)

            integrator.a(com.google.zxing.b.a.a_2.d)
            integrator.a(false)
            integrator.a("")
            integrator.c()
        }

        findViewById<EditText>(ViewIds.codeEt).setOnEditorActionListener(editorActionListener)

        progressDialog = ProgressDialog(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = com.google.zxing.b.a.a_2.a(requestCode, resultCode, data)
        // A non-null result is consumed here and never reaches super. If result.a() is null,
        // nothing further happens and no dialog appears.
        if (result != null) {
            if (result.a() != null) {
                progressDialog.show()
                interactor.joinBudgetByQrCode(result.a())
                        .a(io.reactivex.a.b.a_2.a())
                        .a(object : io.reactivex.b.f<Budget> {
                            override fun a(budget: Budget) {
                                progressDialog.dismiss()
                                // The outcome matches the typed-code path: the Budget goes out
                                // under the "budget" extra before the activity finishes.
                                val intent = Intent("com.ixdafen.mybudget.ACTION_BUDGET_JOINED")
                                intent.putExtra("budget", budget)
                                sendBroadcast(intent)
                                finish()
                            }

                        }, object : io.reactivex.b.f<Throwable> {
                            override fun a(throwable: Throwable) {
                                progressDialog.dismiss()
                                ErrorDialog(this@JoinBudgetActivity, throwable.message).show()
                            }
                        })
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun submitCode() {
        val codeEt = findViewById<EditText>(ViewIds.codeEt)
        val code = codeEt.text.toString()
        // Only space characters are removed, so "ab 12 cd" becomes "ab12cd"; tabs stay, and an
        // empty codeword is still sent.
        val codeword = findViewById<EditText>(ViewIds.codewordEt).text.toString().replace(" ", "")

        // Only an empty code is rejected, and no request is made. A code made only of spaces is
        // not empty, so it is sent untrimmed.
        if (code.isEmpty()) {
            codeEt.error = getString(R.string.wrong_code)
            return
        }

        progressDialog.show()
        interactor.joinBudget(code, codeword)
                .a(io.reactivex.a.b.a_2.a())
                .a(object : io.reactivex.b.f<Budget> {
                    override fun a(budget: Budget) {
                        progressDialog.dismiss()
                        val intent = Intent("com.ixdafen.mybudget.ACTION_BUDGET_JOINED")
                        intent.putExtra("budget", budget)
                        sendBroadcast(intent)
                        finish()
                    }

                }, object : io.reactivex.b.f<Throwable> {
                    override fun a(throwable: Throwable) {
                        progressDialog.dismiss()
                        ErrorDialog(this@JoinBudgetActivity, throwable.message).show()
                    }
                })
    }


}

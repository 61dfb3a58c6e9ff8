/*
 * Collects a name and an optional starting balance, asks the injected BudgetInteractor to create
 * the budget, and closes the screen on success. onCreate must run first: it injects the
 * interactor, attaches the balance watcher and the button listener, and creates the loading dialog
 * that createBudget shows. The result is observed on the main thread, where the dialog is
 * dismissed and then either the screen finishes or an OkDialog shows the error message.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_create_budget.*

class CreateBudgetActivity : BaseActivity() {

    override val layoutResId: Int get() = R.layout.activity_create_budget

    override val titleText: String get() = getString(R.string.create_budget)

    override fun usesTransparentToolbar(): Boolean = false

    @Inject
    lateinit var interactor: BudgetInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate but before any listener is attached, so interactor
        // is set by the time a click reaches createBudget.
        MainApp.component.inject(this)
        enableHomeUp()
        balanceEt.addTextChangedListener(balanceWatcher)
        createBtn.setOnClickListener { createBudget() }
        progressDialog = LoadingDialog(this)
    }

    private lateinit var progressDialog: LoadingDialog

    private fun createBudget() {
        val name = nameEt.text.toString().trim()
        val balanceValue = balanceEt.text.toString().trim()

        // A blank balance means 0.0. Text that fails to parse makes createBudget return silently,
        // before the name is even checked, and no request is sent.
        val balance = when {
            balanceValue.isEmpty() -> 0.0
            else -> {
                try {
                    java.lang.Double.parseDouble(balanceValue)
                } catch (e: NumberFormatException) {
                    return
                }
            }
        }

        // An empty name also returns silently, so neither the loading dialog nor the interactor is
        // touched.
        if (name.isEmpty()) return

        progressDialog.show()

        interactor.createBudget(name, balance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    finish()
                }, {
                    progressDialog.dismiss()
                    OkDialog(this, it.message).show()
                })

    }

    private val balanceWatcher: BalanceTextWatcher = BalanceTextWatcher()

    // Keeps at most two digits after the decimal point
    private inner class BalanceTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The watcher detaches itself while it rewrites the text, because otherwise setText
            // would call onTextChanged again on its own output.
            balanceEt.removeTextChangedListener(this)
            val str = s.toString()
            val index = str.indexOf(".")
            // This truncates rather than rounds. For "12.345" the dot is at index 2 and 6 - 2 = 4
            // > 3, so the text becomes substring(0, 5) = "12.34" and the cursor moves to its end.
            // Text with no dot has index -1 and is left unchanged.
            if (str.length - index > 3 && index != -1) {
                val substring = str.substring(0, index + 3)
                balanceEt.setText(substring)
                balanceEt.setSelection(substring.length)
            }
            balanceEt.addTextChangedListener(this)
        }

        override fun afterTextChanged(editable: Editable) = Unit
    }

    companion object launcher {
        /**
         * It passes no extras, since the screen starts with empty fields.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CreateBudgetActivity::class.java))
        }
    }
}

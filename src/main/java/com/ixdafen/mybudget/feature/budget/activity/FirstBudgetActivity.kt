package com.ixdafen.mybudget.feature.budget.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.e.l
import android.support.e.m
import android.support.e.o
import android.support.e.q
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ixdafen.auth.AuthActivity
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.setStatusBarColorIfSupported
import com.ixdafen.data.network.RetrofitException
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.fadeIn
import com.ixdafen.mybudget.feature.main.MainActivity
import com.vk.sdk.VKSdk
import javax.inject.Inject

class FirstBudgetActivity: android.support.v7.app.e() {

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var interactor: BudgetInteractor

    private lateinit var sceneA: l
    private lateinit var sceneB: l
    private lateinit var progressDialog: LoadingDialog

    companion object launcher {
        /**
         * With clearStack, NEW_TASK together with CLEAR_TASK empties the current task, so this
         * screen becomes its root and Back cannot return to earlier screens.
         */
        fun start(context: Context, clearStack: Boolean = false) {
            val intent = Intent(context, FirstBudgetActivity::class.java)
            if (clearStack) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Only a() does work here; the other three overrides are empty.
     */
    private val sceneATransitionListener = object: m.c {
        override fun b(transition: m) {
        }

        override fun c(transition: m) {
        }

        override fun d(transition: m) {
        }

        override fun a(transition: m) {
            // The input field and buttons get no listeners until this callback fires, so taps
            // before it do nothing.
            bindListeners()
        }

    }

    private val sceneBTransitionListener = object: m.c {
        override fun b(transition: m) {
        }

        override fun c(transition: m) {
        }

        override fun d(transition: m) {
        }

        override fun a(transition: m) {
            // MainActivity is started before finish() so the task is never left without a screen,
            // and Back does not return here.
            MainActivity.start(this@FirstBudgetActivity)
            finish()
        }
    }

    private val balanceWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Detach before setText, otherwise the watcher's own edit would re-enter
            // onTextChanged; it is re-attached below in every case.
            findViewById<EditText>(R.id.balanceEt).removeTextChangedListener(this)
            val value = charSequence.toString()
            val index = value.indexOf(".")
    // Keep at most two digits after the decimal point
    if (value.length - index > 3 && index != -1) {
        // For "12.345", index is 2 and length is 6, so 6 - 2 = 4 > 3, and substring(0, 5) gives
        // "12.34". The cursor is then put at the end of the shortened text.
        val str = value.substring(0, index + 3)
        findViewById<EditText>(R.id.balanceEt).setText(str)
        findViewById<EditText>(R.id.balanceEt).setSelection(str.length)
    }
            findViewById<EditText>(R.id.balanceEt).addTextChangedListener(this)
        }
    }

    private fun buildSceneATransition(): q {
        val  rt1 = android.support.e.c()
        rt1.a(R.id.img_pig)
        rt1.a(750L)

        val  rt2 = android.support.e.d(1)
        rt2.a(R.id.view_menu)
        rt2.a(750L)

        val rtSet = android.support.e.q()
        rtSet.a(rt1)
        rtSet.a(rt2)
        rtSet.b(1)
        rtSet.c(sceneATransitionListener)

        return rtSet
    }


    private fun buildSceneBTransition(): q {
        val  rt1 = android.support.e.c()
        rt1.a(R.id.img_pig)
        rt1.a(750L)

        val  rt2 = android.support.e.d(2)
        rt2.a(R.id.view_menu)
        rt2.a(750L)

        val rtSet = android.support.e.q()
        // Same pieces as scene A, but rt2 is added before rt1 here.
        rtSet.a(rt2)
        rtSet.a(rt1)
        rtSet.b(1)
        rtSet.c(sceneBTransitionListener)

        return rtSet
    }

    private fun bindListeners() {
        findViewById<EditText>(R.id.balanceEt).addTextChangedListener(balanceWatcher)

        findViewById<Button>(R.id.nextBtn).setOnClickListener { createBudget() }

        // Tokens and user data are cleared before AuthActivity starts, and finish() keeps Back
        // from returning to this budget screen.
        findViewById<TextView>(R.id.changeUserTv).setOnClickListener { v ->
            prefs.clearTokens()
            prefs.clearUserData()
            VKSdk.c()
            com.facebook.login.j.a().b()
            AuthActivity.start(this)
            finish()
        }
    }

    /**
     * An empty name, or a balance that does not parse, returns without a request or message. An
     * empty balance is sent as 0.0.
     */
    private fun createBudget() {
        val name = findViewById<EditText>(R.id.nameEt).text.toString().trim()
        val balanceStr  = findViewById<EditText>(R.id.balanceEt).text.toString().trim()
        var balance = 0.0
        if (name.isEmpty()) {
            return
        }
        if (!balanceStr.isEmpty()) {
            try{
                balance = balanceStr.toDouble()
            } catch (e: NumberFormatException) {
                return
            }
        }
        // The dialog is shown before the call and dismissed in both the success and error
        // branches.
        progressDialog.show()
        interactor.createBudget(name, balance)
                .a(io.reactivex.a.b.a.a())
                .a(
                        { budget ->
                            progressDialog.dismiss()
                            o.a(sceneB, buildSceneBTransition())
                        },
                        { err ->
                            progressDialog.dismiss()
                            val error = err as RetrofitException
                            // Only code 403 offers to resend the email. Every other error shows
                            // its message in an OkDialog.
                            if (error.errorCode == 403) {
                                android.support.v7.app.d.a(this@FirstBudgetActivity)
                                        .a(false)
                                        .a(R.string.confirm_your_email)
                                        .a(R.string.ok, { dialog, _ -> dialog.dismiss() })
                                        .b(R.string.send_again, { dialog, which -> resendConfirmationEmail()})
                                        .c()
                            } else
                                OkDialog(this@FirstBudgetActivity, err.message).show()
                        }
                )
    }

    private fun resendConfirmationEmail() {
        progressDialog.show()
        interactor.resendVerificationEmail()
                .a(io.reactivex.a.b.a.a())
                .a(
                        { email ->
                            progressDialog.dismiss()
                            OkDialog(this, getString(R.string.mail_resend_success) + ": " + email).show()
                        },
                        { err ->
                            progressDialog.dismiss()
                            OkDialog(this, err.message).show()
                        }
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_budget)
        setStatusBarColorIfSupported(this, R.color.colorStatusBarDark)
        fadeIn(findViewById(R.id.bgImage))
        // Injection has to come before any use of prefs or interactor, and those are only used
        // from listeners bound later.
        MainApp.component.fastInject(this)
        sceneA = l.a(findViewById(R.id.groupView), R.layout.first_budget_scene_a, this)
        sceneB = l.a(findViewById(R.id.groupView), R.layout.first_budget_scene_b, this)
        progressDialog = LoadingDialog(this)

        // Enter the first scene shortly after the layout is shown
        val th = Thread(Runnable {
                Thread.sleep(200)
                // The wait runs on a background thread, so the scene work is posted back to the
                // main thread, which owns the views.
                runOnUiThread({ o.a(sceneA, buildSceneATransition())})
        })
        th.start()
    }

}

/*
 * Sign-in screen that checks the email and password locally, then calls AuthInteractor.login with
 * a progress dialog shown until a result arrives on the main thread. On success it opens
 * MainActivity in a fresh task and passes on any open_history, budget_id and open_help extras from
 * the intent that launched this screen. On failure it shows an ErrorDialog with the error message.
 * Two links lead to RestoreActivity and RegActivity. The Launcher companion starts the screen; the
 * email extra from startWithEmail is read only in onNewIntent, so it fills the field only when an
 * existing instance receives that intent.
 */
package com.ixdafen.mybudget.feature.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixdafen.common.LoginResult
import com.ixdafen.domain.interactor.auth.AuthInteractor
import com.ixdafen.mybudget.Ids
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.feature.MainActivity
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

class AuthActivity : BaseActivity() {

    @Inject
    lateinit var interactor: AuthInteractor
    private lateinit var progressDialog: ProgressDialog
    /**
     * Kept so onDestroy can cancel an in-flight login; stays null until the first sign-in attempt.
     */
    private var loginDisposable: Disposable? = null

    override fun onDestroy() {
        // Disposing first stops the login callbacks from dismissing the dialog or starting
        // MainActivity after this activity is gone.
        loginDisposable?.dispose()
        progressDialog.dismiss()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        // Injection must happen before any click can reach trySignIn, which uses interactor.
        MainApp.component.inject(this)
        ViewUtils.setStatusBarColor(this, R.color.colorStatusBar)
        val bgImg = findViewById<ImageView>(Ids.bgImg)
        ViewUtils.fadeIn(bgImg)
        findViewById<Button>(Ids.signInBtn).setOnClickListener {
            trySignIn()
        }
        // Turns on error display for both fields so the messages that trySignIn sets can appear
        // under them.
        findViewById<TextInputLayout>(Ids.emailInputLayout).isErrorEnabled = true
        findViewById<TextInputLayout>(Ids.passwordInputLayout).isErrorEnabled = true
        progressDialog = ProgressDialog(this)
        findViewById<TextView>(Ids.restoreTextView).setOnClickListener {
            val intent = Intent(this, RestoreActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(Ids.createAccTextView).setOnClickListener {
            val intent = Intent(this, RegActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only a non-null email extra fills the field, after which focus moves to the password
        // field.
        intent.getStringExtra("email")?.let {
            findViewById<TextInputLayout>(Ids.emailInputLayout).editText!!.setText(it)
            findViewById<TextInputLayout>(Ids.passwordInputLayout).requestFocus()
        }
    }

    private fun openMainScreen() {
        val mainIntent = Intent(this, MainActivity::class.java)
        // The extras are read from the intent that launched this activity; budget_id becomes 0
        // when that intent lacks it.
        if (intent.getBooleanExtra("open_history", false)) {
            mainIntent.putExtra("open_history", true)
            mainIntent.putExtra("budget_id", intent.getIntExtra("budget_id", 0))
        }
        if (intent.getBooleanExtra("open_help", false)) {
            mainIntent.putExtra("open_help", true)
        }
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back on the main
        // screen does not return to sign-in.
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(mainIntent)
    }

    private fun trySignIn() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        val email = findViewById<TextInputLayout>(Ids.emailInputLayout).editText!!.text.toString().trim()
        val password = findViewById<TextInputLayout>(Ids.passwordInputLayout).editText!!.text.toString().trim()
        // The checks run in a fixed order (empty email, empty password, email format); the first
        // failure sets its error, takes focus and returns, so one tap shows at most one new error.
        if (email.isEmpty()) {
            findViewById<TextInputLayout>(Ids.emailInputLayout).run {
                error = getString(R.string.the_field_must_be_filled)
                requestFocus()
            }
            return
        }
        if (password.isEmpty()) {
            findViewById<TextInputLayout>(Ids.passwordInputLayout).run {
                error = getString(R.string.the_field_must_be_filled)
                requestFocus()
            }
            return
        }
        if (!ViewUtils.isValidEmail(email)) {
            findViewById<TextInputLayout>(Ids.emailInputLayout).run {
                error = getString(R.string.wrong_email)
                requestFocus()
            }
            return
        }
        progressDialog.show()
        // Results are moved to the main thread because both callbacks touch dialogs and start
        // activities.
        loginDisposable = interactor.login(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LoginResult> {
                    progressDialog.dismiss()
                    openMainScreen()
                }, Consumer<Throwable> {
                    progressDialog.dismiss()
                    ErrorDialog(this, it.message).show()
                })
    }

    companion object Launcher {

        fun startWithEmail(context: Context, email: String) {
            val intent = Intent(context, AuthActivity::class.java)
            intent.putExtra("email", email)
            context.startActivity(intent)
        }

        /**
         * With newTask true the current task is cleared and this screen becomes its only activity;
         * the default of false stacks it on the caller.
         */
        fun start(context: Context, newTask: Boolean = false) {
            val intent = Intent(context, AuthActivity::class.java)
            if (newTask) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }
    }
}

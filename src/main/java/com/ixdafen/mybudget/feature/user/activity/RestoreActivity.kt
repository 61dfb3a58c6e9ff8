/*
 * Password reset screen that checks the entered email and then asks interactor.resetPassword to
 * act on it. On success it shows a toast and passes the same trimmed email to
 * AuthActivity.launcher.startWithEmail, and on failure it shows the error message in an
 * ErrorDialog. progressDialog is created in onCreate and is dismissed in both callbacks.
 */
package com.ixdafen.mybudget.feature.user.activity

import android.os.Bundle
import com.ixdafen.core.domain.auth.AuthInteractor
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_restore.*

class RestoreActivity : BaseActivity() {

    // Filled by MainApp.appComponent.inject in onCreate.
    @Inject
    lateinit var interactor: AuthInteractor

    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore)
        MainApp.appComponent.inject(this)
        ViewUtils.setStatusBarColor(this, R.color.colorStatusBar)
        ViewUtils.fadeIn(bgImg)
        // Back closes this screen and returns to whichever one opened it.
        backTv.setOnClickListener { finish() }
        nextBtn.setOnClickListener { resetPassword() }
        emailInputLayout.isErrorEnabled = true
        progressDialog = ProgressDialog(this)
    }

    // Whitespace is trimmed first, so "  " counts as empty. Emptiness is checked before format,
    // and each failure sets the error text, moves focus and stops before any request is made.
    private fun resetPassword() {
        val email = emailInputLayout.editText!!.text.toString().trim()
        if (email.isEmpty()) {
            emailInputLayout.error = getString(R.string.the_field_must_be_filled)
            emailInputLayout.requestFocus()
            return
        } else {
            if (!ViewUtils.isValidEmail(email)) {
                emailInputLayout.error = getString(R.string.wrong_email)
                emailInputLayout.requestFocus()
                return
            }
        }
        progressDialog.show()
        interactor.resetPassword(email).a(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    ViewUtils.showToast(this, R.string.mail_sent)
                    // The email sent on is the trimmed value that passed validation.
                    AuthActivity.launcher.startWithEmail(this, email)
                },
                        { e ->
                            progressDialog.dismiss()
                            ErrorDialog(this, e.message).show()
                        })
    }
}

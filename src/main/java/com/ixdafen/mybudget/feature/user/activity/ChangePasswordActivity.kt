/*
 * Toolbar screen, without a home button, that changes the user's password. It reads the old
 * password, the new one and its confirmation, checks them, and then calls
 * AuthInteractor.changePassword with a progress dialog shown. On success it shows a toast and
 * finishes; on failure it shows an ErrorDialog with the error message.
 */
package com.ixdafen.mybudget.feature.user.activity

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.widget.Button
import com.ixdafen.domain.interactor.auth.AuthInteractor
import com.ixdafen.mybudget.Ids
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.ToolbarActivity
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject

class ChangePasswordActivity : ToolbarActivity() {

    @Inject
    lateinit var interactor: AuthInteractor
    private lateinit var progressDialog: ProgressDialog
    override val toolbarTitle: String
        get() = getString(R.string.change_password)
    override val layoutId = R.layout.activity_change_password
    override val showsHomeButton: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component.inject(this)
        setupToolbar()
        findViewById<Button>(Ids.nextBtn).setOnClickListener { submitChange() }
        progressDialog = ProgressDialog(this)
    }

    private fun submitChange() {
        // The old password is not trimmed, unlike the two new fields, so it is sent exactly as
        // typed.
        val oldPassword = findViewById<TextInputLayout>(Ids.oldPasswordInputLayout).editText!!.text.toString()
        val newPassword = findViewById<TextInputLayout>(Ids.newPasswordInputLayout)
                .editText!!.text.toString().trim()
        val newPasswordConfirm = findViewById<TextInputLayout>(Ids.newPasswordConfirmInputLayout)
                .editText!!.text.toString().trim()

        // If any field is empty, the method returns without showing an error.
        if (newPassword.isEmpty() || oldPassword.isEmpty() || newPasswordConfirm.isEmpty()) {
            return
        }
        // Comparison happens after trimming, so "abc " and "abc" count as matching.
        if (newPassword != newPasswordConfirm) {
            findViewById<TextInputLayout>(Ids.newPasswordConfirmInputLayout).error =
                    getString(R.string.passwords_do_not_match)
            findViewById<TextInputLayout>(Ids.newPasswordConfirmInputLayout).requestFocus()
            return
        }
        progressDialog.show()
        // Callbacks run on the main thread since they update dialogs, show a toast and finish the
        // activity.
        interactor.changePassword(oldPassword, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    progressDialog.dismiss()
                    ViewUtils.showToast(this, R.string.password_changed)
                    finish()
                }, Consumer<Throwable> {
                    progressDialog.dismiss()
                    ErrorDialog(this, it.message).show()
                })
    }
}

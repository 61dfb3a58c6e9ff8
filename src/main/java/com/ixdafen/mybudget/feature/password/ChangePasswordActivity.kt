/*
 * Collects the old, new and confirmation passwords, checks them locally and passes valid input to
 * ChangePasswordViewModel. The view model reports back through three LiveData streams. A success
 * event shows a toast and closes the screen, and an error message opens a dialog. A loading flag
 * shows or dismisses a progress dialog.
 */
package com.ixdafen.mybudget.feature.password

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity() {

    private lateinit var progressDialog: LoadingDialog

    private lateinit var changePasswordViewModel: ChangePasswordViewModel

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private fun submitPasswords() {
        // The new and confirmation values are trimmed but the old one is not, so spaces around the
        // old password stay part of what is submitted.
        val newPassword = newPasswordInputLayout.editText!!.text.toString().trim()
        val oldPassword = oldPasswordInputLayout.editText!!.text.toString()
        val confirmPassword = newPasswordConfirmInputLayout.editText!!.text.toString().trim()

        // If any field is empty after this, the tap does nothing and shows no error.
        if (newPassword.isEmpty() || oldPassword.isEmpty() || confirmPassword.isEmpty()) {
            return
        }

        // For example, new "abc" with confirmation "abd" marks the confirmation field and returns
        // before the view model is called.
        if (newPassword != confirmPassword) {
            newPasswordConfirmInputLayout.error = getString(R.string.passwords_do_not_match)
            newPasswordConfirmInputLayout.requestFocus()
            return
        }

        changePasswordViewModel.changePassword(oldPassword, newPassword)
    }

    override val layoutResId: Int get() = R.layout.activity_change_password
    override val titleText: String get() = getString(R.string.change_password)
    override fun usesTransparentToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come first because it supplies viewModelFactory for the lookup on the
        // next line.
        MainApp.component.passwordSubcomponent().build().inject(this)
        changePasswordViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChangePasswordViewModel::class.java)

        enableHomeUp()
        nextBtn.setOnClickListener { submitPasswords() }

        progressDialog = LoadingDialog(this)

        // Only a success event closes the screen; on failure the user stays on the form with the
        // entered values.
        changePasswordViewModel.passwordChanged.observe(this, EventObserver {
            showToast(R.string.password_changed)
            finish()
        })
        changePasswordViewModel.errorMessage.observe(this, EventObserver {
            OkDialog(this, it).show()
        })
        changePasswordViewModel.loadingState.observe(this, Observer {
            when (it) {
                true -> progressDialog.show()
                false -> progressDialog.dismiss()
                // A null loading value leaves the progress dialog as it is.
                null -> Unit
            }
        })
    }

}

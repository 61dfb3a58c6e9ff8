/*
 * Shows a form for a phone number and a code, passes both to CredentialViewModel on save, and
 * renders whatever the view model publishes. onCreate must inject first, because the view model is
 * built from the injected factory and every listener and observer afterwards talks to that view
 * model. Stored values arrive through phoneText and codeText and fill the inputs. The outcome of a
 * submit comes back as saved, error or field-error events, and progress changes toggle a loading
 * dialog.
 */
package com.ixdafen.mybudget.feature.check.credential

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_check_credential.*
import javax.inject.Inject

class CredentialActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, CredentialActivity::class.java))
        }
    }

    /**
     * Set by the injector inside onCreate; being lateinit, reading it before that call throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var credentialViewModel: CredentialViewModel
    private lateinit var progressDialog: LoadingDialog


    override val layoutResId: Int
        get() = R.layout.activity_check_credential

    override val titleText: String get() = getString(R.string.check_credential)

    override fun usesTransparentToolbar() = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to precede the view model lookup below, which reads viewModelFactory.
        MainApp.component.credentialCheckSubcomponent().injector.inject(this)

        // ViewModelProviders keeps this instance across configuration changes, so the credential
        // load in the view model's init is not repeated on rotation.
        credentialViewModel = ViewModelProviders.of(this, viewModelFactory).get(CredentialViewModel::class.java)

        enableHomeUp()
        progressDialog = LoadingDialog(this)

        saveBtn.setOnClickListener {
            // Text is passed as typed, untrimmed; the emptiness checks live in the view model,
            // which answers through phoneErrorEvent or codeErrorEvent.
            credentialViewModel.submit(phoneInput.editText!!.text.toString(),
                    codeInput.editText!!.text.toString())
        }

        downloadTv.setOnClickListener {
            credentialViewModel.openDownloadPage(this)
        }

        credentialViewModel.savedEvent.observe(this, EventObserver {
            showToast(R.string.check_credential_saved)
            // The screen closes only on success, so a failed save leaves the user's input in
            // place.
            finish()
        })
        credentialViewModel.errorEvent.observe(this, EventObserver {
            OkDialog(this, it).show()
        })
        credentialViewModel.phoneErrorEvent.observe(this, EventObserver {
            phoneInput.error = getString(R.string.check_credential_phone_number_error)
        })
        credentialViewModel.codeErrorEvent.observe(this, EventObserver {
            codeInput.error = getString(R.string.check_credential_code_error)
        })
        credentialViewModel.phoneText.observe(this, Observer {
            // LiveData values are nullable, so a null update is ignored and the field keeps its
            // current text.
            if (it != null) {
                phoneInput.editText!!.apply {
                    // Prefill the country code when no phone number is stored
                    if(it.isEmpty()){
                        setText("+7")
                    } else {
                        setText(it)
                    }
                }
            }
        })
        credentialViewModel.codeText.observe(this, Observer {
            if (it != null) {
                codeInput.editText!!.apply {
                    setText(it)
                }
            }
        })

        // A null state is skipped, leaving the dialog as it was.
        credentialViewModel.progressState.observe(this, Observer {
            if (it != null) {
                if (it) {
                    progressDialog.show()
                } else {
                    progressDialog.dismiss()
                }
            }
        })
    }
}

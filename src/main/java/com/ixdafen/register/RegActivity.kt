/*
 * Registration screen that takes an email and password or starts VK, Facebook or Twitter sign-up,
 * and leaves every check and navigation step to an injected RegViewModel. onCreate must run Dagger
 * injection before any listener or observer touches the lateinit view model. Validation failures
 * arrive as one-shot events that set an error on the matching input and focus it. Success events
 * route back into the view model to open the next screen. A loading flag toggles a progress
 * dialog, and background data picks the backdrop.
 */
package com.ixdafen.register

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.facebook.login.widget.LoginButton
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.EventObserver
import com.ixdafen.mybudget.util.getComponentDependencies
import com.ixdafen.mybudget.util.setStatusBarColor
import com.ixdafen.register.di.DaggerRegComponent
import com.ixdafen.register.di.RegDependencies
import com.nostra13.universalimageloader.core.ImageLoader
import com.vk.sdk.VKSdk
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_reg.*

class RegActivity : AppCompatActivity() {
    @Inject
    lateinit var regViewModel: RegViewModel

    private lateinit var progressDialog: LoadingDialog
    private lateinit var loginButton: LoginButton

    // Both values are trimmed, and editText!! throws if a layout holds no EditText; checking is
    // left to signUpWithEmail, which answers through the error events observed in onCreate.
    private fun submitCredentials() {
        emailInputLayout.let {
            val email = it.editText!!.text.toString().trim()
            passwordInputLayout.let {
                val pass = it.editText!!.text.toString().trim()
                regViewModel.signUpWithEmail(email, pass)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of login flows started from this screen come back here, so the view model must
        // see them.
        regViewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reg)
        // The dependency map must hold a RegDependencies under that key, or the cast throws before
        // injection.
        DaggerRegComponent.builder()
            .activity(this)
            .dependencies(getComponentDependencies()[RegDependencies::class.java] as RegDependencies)
            .build()
            .inject(this)
        setStatusBarColor(R.color.colorStatusBar)
        // Error display is enabled up front so the observers below only need to set the error
        // text.
        emailInputLayout.isErrorEnabled = true
        passwordInputLayout.isErrorEnabled = true
        nextBtn.setOnClickListener { submitCredentials() }
        goAuthTv.setOnClickListener { regViewModel.openAuth(this) }
        // The login is started with an empty scope array.
        vkImg.setOnClickListener { VKSdk.login(this, *emptyArray<String>()) }
        fbImg.setOnClickListener { loginButton.performClick() }
        twitterImg.setOnClickListener { regViewModel.loginWithTwitter(this) }
        // The dialog is created before the loading observer that shows and dismisses it.
        progressDialog = LoadingDialog(this)
        // Facebook login button is never shown; fbImg clicks it programmatically
        loginButton = LoginButton(this)
        regViewModel.bindFacebookButton(loginButton)

        regViewModel.emptyPasswordError.observe(this, EventObserver {
            passwordInputLayout.error = getString(R.string.the_field_must_be_filled)
            passwordInputLayout.requestFocus()
        })
        regViewModel.emptyEmailError.observe(this, EventObserver {
            emailInputLayout.error = getString(R.string.the_field_must_be_filled)
            emailInputLayout.requestFocus()
        })
        regViewModel.invalidEmailError.observe(this, EventObserver {
            emailInputLayout.error = getString(R.string.wrong_email)
            emailInputLayout.requestFocus()
        })
        regViewModel.shortPasswordError.observe(this, EventObserver {
            passwordInputLayout.error = getString(R.string.password_too_short)
            passwordInputLayout.requestFocus()
        })
        regViewModel.errorMessage.observe(this, EventObserver { OkDialog(this, it).show() })
        regViewModel.emailSuccess.observe(this, EventObserver { regViewModel.openFirstBudget(this) })
        // Null values are skipped; true shows the dialog and false dismisses it.
        regViewModel.loading.observe(this, Observer {
            if (it != null) {
                if (it) progressDialog.show() else progressDialog.dismiss()
            }
        })
        regViewModel.socialSuccess.observe(this, EventObserver { regViewModel.openMainInNewTask(this) })
        regViewModel.backgroundData.observe(this, Observer {
            // With onlyColor the color fills the view and resource 0 clears the image. Otherwise
            // the background is transparent and an empty url falls back to R.drawable.bg. Any
            // other url is loaded by ImageLoader.
            if (it != null) bgImg.apply {
                if (it.onlyColor) {
                    setBackgroundColor(it.color)
                    setImageResource(0)
                } else {
                    setBackgroundColor(Color.TRANSPARENT)
                    if (it.url.isEmpty()) setImageResource(R.drawable.bg) else ImageLoader.getInstance().displayImage(it.url, this)
                }
            }
        })
    }

    companion object {
        /**
         * Any Context can open this screen with a plain explicit Intent.
         */
        fun start(context: Context) {
            with(context) { startActivity(Intent(this, RegActivity::class.java)) }
        }
    }
}

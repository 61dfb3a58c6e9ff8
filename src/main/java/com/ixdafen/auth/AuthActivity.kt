/*
 * Shows the sign-in screen and hands the trimmed email and password to AuthViewModel, which
 * validates them and signs in. The view model is injected through a Dagger component built from
 * dependencies that the Application supplies, and only then are its LiveData streams observed. A
 * loading flag toggles a blocking dialog. One-shot Event values set field errors, show an error
 * dialog or move to the main screen, and background data restyles the image behind the form. The
 * companion either starts the screen fresh or brings an existing one back with an email filled in.
 */
package com.ixdafen.auth

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ixdafen.auth.di.AuthDependencies
import com.ixdafen.auth.di.DaggerAuthComponent
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.EventObserver
import com.ixdafen.mybudget.util.getComponentDependencies
import com.ixdafen.mybudget.util.setStatusBarColorIfSupported
import com.nostra13.universalimageloader.core.ImageLoader
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_auth.*

class AuthActivity : AppCompatActivity() {

    // Filled by the inject call in onCreate; reading it before that throws because it is lateinit.
    @Inject
    lateinit var authViewModel: AuthViewModel

    private lateinit var progressDialog: LoadingDialog

    private fun submitLogin() {
        // Both fields are trimmed, so input of only spaces reaches login as empty and raises the
        // "must be filled" error instead of a sign-in attempt; the !! assumes each input layout
        // wraps an EditText.
        val email = emailInputLayout.editText!!.text.toString().trim()
        val password = passwordInputLayout.editText!!.text.toString().trim()
        authViewModel.login(email, password)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        // Throws IllegalStateException if the Application is not a ServiceLocator; if the map has
        // no AuthDependencies entry, the cast fails instead.
        val component = getComponentDependencies()[AuthDependencies::class.java] as AuthDependencies

        // This must stay ahead of every use of authViewModel below, since injection is what sets
        // it.
        DaggerAuthComponent.builder()
                .activity(this)
                .dependencies(component)
                .build()
                .inject(this)

        setStatusBarColorIfSupported(R.color.colorStatusBar)

        signInBtn.setOnClickListener { submitLogin() }
        emailInputLayout.isErrorEnabled = true
        passwordInputLayout.isErrorEnabled = true
        progressDialog = LoadingDialog(this)
        restoreTextView.setOnClickListener { authViewModel.openRestore(this) }
        createAccTextView.setOnClickListener { authViewModel.openRegistration(this) }

        // Null values are skipped; ProgressTracker posts true when sign-in subscribes and false
        // after it terminates.
        authViewModel.loading.observe(this, Observer { loading ->
            loading?.let {
                if (it) progressDialog.show()
                else progressDialog.dismiss()
            }
        })

        // EventObserver hands over each Event only once, so a value re-delivered after recreation
        // does not navigate again; missing extras fall back to false and 0.
        authViewModel.loginSuccessEvent.observe(this, EventObserver {
            authViewModel.openMainScreen(this, intent.getBooleanExtra("open_history", false),
                    intent.getIntExtra("budget_id", 0))
        })


        authViewModel.loginErrorEvent.observe(this, EventObserver { msg ->
            OkDialog(this@AuthActivity, msg).show()
        })

        // login checks for an empty email, then an empty password, then the email format, so at
        // most one of these three observers fires per tap.
        authViewModel.emailEmptyEvent.observe(this, EventObserver {
            emailInputLayout.error = getString(R.string.auth_the_field_must_be_filled)
            emailInputLayout.requestFocus()
        })

        authViewModel.passwordEmptyEvent.observe(this, EventObserver {
            passwordInputLayout.error = getString(R.string.auth_the_field_must_be_filled)
            passwordInputLayout.requestFocus()
        })


        authViewModel.emailInvalidEvent.observe(this, EventObserver {
            emailInputLayout.error = getString(R.string.auth_wrong_email)
            emailInputLayout.requestFocus()
        })

        // Solid colour clears the image with resource 0; otherwise the background goes transparent
        // and a non-empty URL is loaded by the image loader, while an empty one falls back to the
        // bundled drawable.
        authViewModel.userData.observe(this, Observer {
            it?.let { image ->
                bgImg.run {
                    if (image.onlyColor) {
                        setBackgroundColor(image.color)
                        setImageResource(0)
                    } else {
                        setBackgroundColor(Color.TRANSPARENT)
                        if (!image.url.isEmpty())
                            ImageLoader.getInstance().displayImage(image.url, this)
                        else
                            setImageResource(R.drawable.bg)
                    }
                }
            }
        })

    }

    // Runs only when an existing instance receives an intent, for example the single-top one from
    // startWithEmail; onCreate never reads the email extra.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent.getStringExtra("email")?.let {
            emailInputLayout.editText!!.setText(it)
            passwordInputLayout.requestFocus()
        }
    }

    companion object Launcher {
        fun startWithEmail(context: Context, email: String) {
            val intent = Intent(context, AuthActivity::class.java).apply {
                putExtra("email", email)
                // Brings back the AuthActivity below, whose onNewIntent fills in the email.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

        /**
         * With clearTask, CLEAR_TASK plus NEW_TASK wipes the current task so this screen becomes
         * its root; otherwise it is pushed on top as usual.
         */
        fun start(context: Context, clearTask: Boolean = false) {
            val intent = Intent(context, AuthActivity::class.java)
            if (clearTask) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }


    }
}

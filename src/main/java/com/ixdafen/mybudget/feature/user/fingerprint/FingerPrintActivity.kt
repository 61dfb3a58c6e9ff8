/*
 * A screen that asks for a fingerprint and behaves in one of two ways, chosen by the intent
 * action. With the action "config", which start() sets, a successful match turns on fingerprint
 * protection in SettingsStore and returns RESULT_OK to the calling fragment. With any other
 * action, a match forwards to MainActivity and carries over the history or help extras. onCreate
 * prepares the UI, injects prefs, checks for enrolled fingerprints and then starts authentication,
 * whose outcome arrives through the AuthCallback methods.
 */
package com.ixdafen.mybudget.feature.user.fingerprint

import android.annotation.TargetApi
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setStatusBarColorIfSupported
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.custom.activity.EnterTypesActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.prefs.SettingsStore
import javax.inject.Inject

@TargetApi(Build.VERSION_CODES.M)
class FingerPrintActivity : AppCompatActivity(), FingerprintAuthenticator.AuthCallback {

    /**
     * It is injected in onCreate through MainApp.component, so it must not be read before that
     * call.
     */
    @Inject
    lateinit var prefs: SettingsStore
    private lateinit var keyguardManager: KeyguardManager

    private fun openMain() {
        val intent = Intent(this, MainActivity::class.java)
        // budget_id is passed on only when the launching intent asked for history, and it defaults
        // to 0 if it is absent.
        if (this.intent.getBooleanExtra("open_history", false)) {
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", this.intent.getIntExtra("budget_id", 0))
        }
        if (this.intent.getBooleanExtra("open_help", false)) {
            intent.putExtra("open_help", true)
        }
        startActivity(intent)
        finish()
    }

    /**
     * A cancellation shows no toast. Any other error shows errString on a new line after the
     * authentication_error text and leaves the screen open.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED)
            Toast.makeText(this, resources.getString(R.string.authentication_error) + "\n" + errString, Toast.LENGTH_LONG).show()
    }

    /**
     * In "config" mode success sets fingerprint protection and returns RESULT_OK; otherwise
     * the main screen opens.
     */
    override fun onAuthenticationSucceeded() {
        if ("config" == intent.action) {
            prefs.setFingerprintProtection()
            Toast.makeText(this, resources.getString(R.string.fingerprint_saved), Toast.LENGTH_LONG).show()
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            openMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint)
        MainApp.component.inject(this)
        setStatusBarColorIfSupported(R.color.colorStatusBarDark)
        val bgImage = findViewById<ImageView>(R.id.bgImage)
        Formatter.loadBackground(bgImage)
        findViewById<TextView>(R.id.otherOptionsTv).setOnClickListener { EnterTypesActivity.launch(this) }

        if ("config" == intent.action) {
            findViewById<TextView>(R.id.otherOptionsTv).setGone()
        }
        keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // An insecure keyguard only produces a warning; the code still goes on to the enrollment
        // check and authentication.
        if (!keyguardManager.isKeyguardSecure) {
            showToast(R.string.fingerprint_disabled_message)
        }

        val authenticator = FingerprintAuthenticator(this)

        // With no enrolled fingerprints the activity closes before authenticate is called, so no
        // callback reaches it and setResult is never called.
        if (!authenticator.hasEnrolledFingerprints()) {
            showToast(R.string.add_at_least_one_fingerprint)
            finish()
            return
        }
        authenticator.authenticate(this)
    }

    companion object {
        /**
         * It opens the screen in "config" mode, so the outcome comes back to the fragment's
         * onActivityResult with requestCode.
         */
        fun start(context: Context, fragment: Fragment, requestCode: Int) {
            val intent = Intent(context, FingerPrintActivity::class.java).apply { action = "config" }
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}

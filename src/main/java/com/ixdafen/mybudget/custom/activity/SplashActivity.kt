/*
 * Chooses the first screen at launch from stored preferences and forwards launch extras to it.
 * onCreate injects prefs, then branches on the token and login flags to one of four open helpers.
 * Each helper copies the open_history, budget_id and open_help extras from the launching intent
 * into the next intent, starts it and finishes the splash. The companion builders create those
 * launching intents.
 */
package com.ixdafen.mybudget.custom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.feature.MainActivity
import com.ixdafen.mybudget.feature.user.activity.AuthActivity
import com.ixdafen.mybudget.feature.user.activity.RegActivity
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivity
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivity
import javax.inject.Inject

class SplashActivity : BaseActivity() {

    /**
     * Filled by MainApp.appComponent.inject in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var prefs: Preferences

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SplashActivity::class.java)
        /**
         * Sets open_help so the flag is relayed to whichever screen the splash opens.
         */
        fun createHelpIntent(context: Context): Intent = Intent(context, SplashActivity::class.java).apply {
            putExtra("open_help", true)
        }

        /**
         * budget_id is copied only when open_history is true; a missing budget_id becomes 0.
         */
        fun createHistoryIntent(context: Context, budgetId: Int): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                putExtra("open_history", true)
                putExtra("budget_id", budgetId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before prefs is read below.
        MainApp.appComponent.inject(this)
        // No token yet: register; otherwise go to the main screen or the configured lock screen
        if(prefs.token.isNotEmpty()) {
            if(prefs.isLoggedIn()) {
                // Fingerprint wins when both fingerprint and PIN are enabled; with neither, the
                // auth screen opens.
                if(prefs.isFingerprintEnabled()) {
                    openFingerprint()
                } else if(prefs.isPinCodeEnabled()) {
                    openPinCode()
                } else {
                    openAuth()
                }
            } else {
                openMain()
            }
        } else {
            openRegistration()
        }
    }

    private fun openRegistration() {
        startActivity(Intent(this, RegActivity::class.java))
        finish()
    }

    private fun openMain() {
        val intent = Intent(this, MainActivity::class.java)
        // Extras are forwarded only when set; if open_history is present without budget_id, 0 is
        // passed on.
        if (getIntent().getBooleanExtra("open_history", false)) {
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", getIntent().getIntExtra("budget_id", 0))
        }
        if (getIntent().getBooleanExtra("open_help", false)) {
            intent.putExtra("open_help", true)
        }
        startActivity(intent)
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish()
    }

    /**
     * Same extra forwarding as openMain; a new extra must be added to all four helpers to reach
     * every screen.
     */
    private fun openFingerprint() {
        val intent = Intent(this, FingerPrintActivity::class.java)
        if (getIntent().getBooleanExtra("open_history", false)) {
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", getIntent().getIntExtra("budget_id", 0))
        }
        if (getIntent().getBooleanExtra("open_help", false)) {
            intent.putExtra("open_help", true)
        }
        startActivity(intent)
        finish()
    }

    private fun openAuth() {
        val intent = Intent(this, AuthActivity::class.java)
        if (getIntent().getBooleanExtra("open_history", false)) {
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", getIntent().getIntExtra("budget_id", 0))
        }
        if (getIntent().getBooleanExtra("open_help", false)) {
            intent.putExtra("open_help", true)
        }
        startActivity(intent)
        finish()
    }

    private fun openPinCode() {
        val intent = Intent(this, CodeActivity::class.java)
        if(getIntent().getBooleanExtra("open_history", false)) {
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", getIntent().getIntExtra("budget_id", 0))
        }
        if(getIntent().getBooleanExtra("open_help", false)) {
            intent.putExtra("open_help", true)
        }
        startActivity(intent)
        finish()
    }
}

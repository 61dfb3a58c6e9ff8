/*
 * Decides the first screen at launch: it runs the splash navigator, then gets a SplashViewModel
 * whose LiveData events name one destination. Each observer opens its screen and finishes the
 * splash, so the splash leaves the back stack. Every route except registration copies the
 * open_history flag and budget_id from the launching intent, so a history request built by
 * newIntentWithHistory survives a detour through the PIN, fingerprint or auth screens.
 */
package com.ixdafen.mybudget.feature.splash

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ixdafen.auth.AuthActivity
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivity
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivity
import com.ixdafen.register.RegActivity
import javax.inject.Inject

class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var splashViewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModelFactory is lateinit and this class never injects it, so it has to be assigned
        // by the time this call returns; reading it unassigned on the next line throws
        // UninitializedPropertyAccessException.
        MainApp.component.splashSubcomponent().createNavigator().navigate(this)

        splashViewModel = ViewModelProviders.of(this, viewModelFactory).get(SplashViewModel::class.java)

        with(splashViewModel) {
            // Registration opens through RegActivity.start and drops any history extras.
            registerEvent.observe(this@SplashActivity, EventObserver {
                RegActivity.start(this@SplashActivity)
                finish()
            })
            mainEvent.observe(this@SplashActivity,
                    EventObserver {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        // The extras are forwarded only when open_history is true, and a missing
                        // budget_id reads as 0. For example, newIntentWithHistory(context, 7)
                        // makes MainActivity receive open_history=true and budget_id=7.
                        if (this@SplashActivity.intent.getBooleanExtra("open_history", false)) {
                            intent.putExtra("open_history", true)
                            intent.putExtra("budget_id", this@SplashActivity.intent.getIntExtra("budget_id", 0))
                        }
                        startActivity(intent)
                        finish()
                    })
            codeEvent.observe(this@SplashActivity,
                    EventObserver {
                        // Same forwarding as the main route, aimed at the code screen.
                        val intent = Intent(this@SplashActivity, CodeActivity::class.java)
                        if (this@SplashActivity.intent.getBooleanExtra("open_history", false)) {
                            intent.putExtra("open_history", true)
                            intent.putExtra("budget_id", this@SplashActivity.intent.getIntExtra("budget_id", 0))
                        }
                        startActivity(intent)
                        finish()
                    })
            fingerPrintEvent.observe(this@SplashActivity,
                    EventObserver {
                        val intent = Intent(this@SplashActivity, FingerPrintActivity::class.java)
                        if (this@SplashActivity.intent.getBooleanExtra("open_history", false)) {
                            intent.putExtra("open_history", true)
                            intent.putExtra("budget_id", this@SplashActivity.intent.getIntExtra("budget_id", 0))
                        }
                        startActivity(intent)
                        finish()
                    })
            authEvent.observe(this@SplashActivity,
                    EventObserver {
                        val intent = Intent(this@SplashActivity, AuthActivity::class.java)
                        if (this@SplashActivity.intent.getBooleanExtra("open_history", false)) {
                            intent.putExtra("open_history", true)
                            intent.putExtra("budget_id", this@SplashActivity.intent.getIntExtra("budget_id", 0))
                        }
                        startActivity(intent)
                        finish()
                    })
        }
    }

    companion object IntentFactory {
        /**
         * Plain intent without extras, so whichever route is chosen opens its screen with no
         * history request.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java)
        }

        /**
         * Sets the two extras that the main, code, fingerprint and auth observers read back and
         * pass on.
         */
        fun newIntentWithHistory(context: Context, budgetId: Int): Intent {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", budgetId)
            return intent
        }
    }
}

/*
 * Screen that offers other ways to sign in: account login, PIN code, and fingerprint when the
 * device has the hardware. One onClick handles every option and picks the target by the identity
 * of the clicked view. The PIN and fingerprint screens open in a new, cleared task, which drops
 * this screen and everything under it. The login option goes through AuthActivity.Launcher.start
 * instead.
 */
package com.ixdafen.mybudget.custom.activity

import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixdafen.auth.AuthActivity
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivity
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivity

class EnterTypesActivity : BaseActivity(), View.OnClickListener {
    companion object Launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, EnterTypesActivity::class.java))
        }
    }

    private fun launchActivity(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        // NEW_TASK together with CLEAR_TASK makes the target the only activity left in the task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    private fun isFingerprintAvailable(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            // FingerprintManager exists from API 23. The ?. and == true turn a missing service
            // into false.
            return (getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?)?.isHardwareDetected == true

        }
        return false
    }

    override val layoutResId: Int
        get() = R.layout.activity_enter_types

    override fun usesTransparentToolbar(): Boolean {
        return false
    }

    override val titleText: String
        get() = getString(R.string.another_ways)

    override fun onClick(v: View) {
        // findViewById is called again on each click and compared by reference with the clicked
        // view.
        if (v === findViewById<TextView>(R.id.loginTv)) {
            AuthActivity.Launcher.start(this, true)
        } else if (v === findViewById<TextView>(R.id.codeTv)) {
            launchActivity(CodeActivity::class.java)
        } else if (v === findViewById<TextView>(R.id.fingerprintTv)) {
            launchActivity(FingerPrintActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableHomeUp()
        findViewById<TextView>(R.id.loginTv).setOnClickListener(this)
        findViewById<TextView>(R.id.codeTv).setOnClickListener(this)
        // The fingerprint option is made visible and clickable only when hardware is detected.
        // Otherwise it gets no listener.
        if (isFingerprintAvailable()) {
            findViewById<TextView>(R.id.fingerprintTv).setVisible()
            findViewById<TextView>(R.id.fingerprintTv).setOnClickListener(this)
        }
    }
}

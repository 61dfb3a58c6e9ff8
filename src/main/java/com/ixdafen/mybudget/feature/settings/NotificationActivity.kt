/*
 * Shows four switches that mirror notification flags in SettingsStore and writes each change back.
 * onCreate injects the store, checks the switches whose flags are set, and only then attaches one
 * shared listener, which maps the toggled view to its flag.
 */
package com.ixdafen.mybudget.feature.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import javax.inject.Inject

class NotificationActivity : BaseActivity() {

    @Inject
    lateinit var prefs: SettingsStore

    /**
     * Finds the source by comparing it with a fresh findViewById lookup of each switch; a button
     * that matches none of the four is ignored.
     */
    private val switchListener = CompoundButton.OnCheckedChangeListener { button, enabled ->
        when (button) {
            findViewById<Switch>(R.id.newOperationsSwitch) -> prefs.isNewOperationNotificationsEnabled = enabled
            findViewById<Switch>(R.id.newUserSwitch) -> prefs.isNewUserNotificationsEnabled = enabled
            findViewById<Switch>(R.id.ruleSwitch) -> prefs.isRuleNotificationsEnabled = enabled
            findViewById<Switch>(R.id.purchasesSwitch) -> prefs.isPurchaseNotificationsEnabled = enabled
        }
    }

    override val layoutResId get() = R.layout.activity_notifications

    override fun usesTransparentToolbar() = false

    override val titleText: String
        get() = getString(R.string.notifications)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the reads below, since prefs is lateinit and throws if read
        // while unassigned.
        MainApp.component.inject(this)
        enableHomeUp()
        // switches' default state
        if (prefs.isNewOperationNotificationsEnabled) findViewById<Switch>(R.id.newOperationsSwitch).isChecked = true
        // A false flag leaves the switch in whatever checked state the layout gives it.
        if (prefs.isNewUserNotificationsEnabled) findViewById<Switch>(R.id.newUserSwitch).isChecked = true
        if (prefs.isRuleNotificationsEnabled) findViewById<Switch>(R.id.ruleSwitch).isChecked = true
        if (prefs.isPurchaseNotificationsEnabled) findViewById<Switch>(R.id.purchasesSwitch).isChecked = true

        // Listeners are attached after the initial states, so the isChecked assignments above do
        // not call back into prefs and rewrite them.
        findViewById<Switch>(R.id.newOperationsSwitch).setOnCheckedChangeListener(switchListener)
        findViewById<Switch>(R.id.newUserSwitch).setOnCheckedChangeListener(switchListener)
        findViewById<Switch>(R.id.ruleSwitch).setOnCheckedChangeListener(switchListener)
        findViewById<Switch>(R.id.purchasesSwitch).setOnCheckedChangeListener(switchListener)
    }

    companion object Launcher {
        /**
         * Starts the screen with a plain explicit intent and no extras.
         */
        fun launch(context: Context) {
            val intent = Intent(context, NotificationActivity::class.java)
            context.startActivity(intent)
        }
    }
}

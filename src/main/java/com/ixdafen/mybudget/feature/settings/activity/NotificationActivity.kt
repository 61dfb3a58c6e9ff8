/*
 * Shows four notification switches that mirror flags in the injected Preferences. onCreate first
 * injects, then copies each stored flag into its switch, and only then attaches one shared
 * listener that writes any later toggle back to Preferences.
 */
package com.ixdafen.mybudget.feature.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import kotlinx.android.synthetic.main.activity_notifications.*
import javax.inject.Inject

class NotificationActivity : BaseActivity3() {

    @Inject
    lateinit var prefs: Preferences

    /**
     * One listener serves all four switches and picks the preference setter by comparing the view
     * it was given with each switch; a view that matches none of them changes nothing.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        when (buttonView) {
            newOperationsSwitch -> prefs.setNewOperationsEnabled(isChecked)
            newUserSwitch -> prefs.setNewUserEnabled(isChecked)
            ruleSwitch -> prefs.setRuleEnabled(isChecked)
            purchasesSwitch -> prefs.setPurchasesEnabled(isChecked)
        }
    }

    override fun getToolbarTitle() = getString(R.string.notifications)
    override fun getLayoutId() = R.layout.activity_notifications
    override fun isHomeEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the reads below, because reading the lateinit prefs earlier
        // would throw.
        MainApp.appComponent().inject(this)
        setupToolbar()

        // A switch is only ever set to true here, so a disabled flag leaves the switch as the
        // layout created it.
        if (prefs.isNewOperationsEnabled()) newOperationsSwitch.isChecked = true
        if (prefs.isNewUserEnabled()) newUserSwitch.isChecked = true
        if (prefs.isRuleEnabled()) ruleSwitch.isChecked = true
        if (prefs.isPurchasesEnabled()) purchasesSwitch.isChecked = true

        // Listeners are attached after the initial state is set so it is not written back.
        newOperationsSwitch.setOnCheckedChangeListener(checkedChangeListener)
        newUserSwitch.setOnCheckedChangeListener(checkedChangeListener)
        ruleSwitch.setOnCheckedChangeListener(checkedChangeListener)
        purchasesSwitch.setOnCheckedChangeListener(checkedChangeListener)
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, NotificationActivity::class.java))
        }
    }
}

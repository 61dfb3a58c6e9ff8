/*
 * Explains budget sharing and puts the share screen behind the pro setting. Tapping the share
 * button opens ShareBudgetActivity with the budget id from the intent. When prefs.isPro is false,
 * it opens the pro details screen instead.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.pro.details.ProDetailsActivity
import javax.inject.Inject

class ShareBudgetInfoActivity : BaseActivity() {

    @Inject
    lateinit var prefs: SettingsStore

    /**
     * Read from the "budget_id" extra, defaulting to 0, and passed on unchanged to the share
     * screen.
     */
    private var budgetId = 0

    override val layoutResId: Int get() = R.layout.activity_share_budget_info

    override val titleText: String get() = getString(R.string.title_share_budget)

    override fun usesTransparentToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component.inject(this)
        enableHomeUp()

        // The listener only reads budgetId when tapped, which happens after the next line has set
        // it.
        findViewById<Button>(R.id.shareCodeBtn).setOnClickListener{ openShareOrPro() }
        budgetId = intent.getIntExtra("budget_id", 0)

    }

    private fun openShareOrPro() {
        // When prefs.isPro is false, the pro details screen opens instead of the share
        // screen.
        if (!prefs.isPro){
            ProDetailsActivity.start(this)
            return
        }
        ShareBudgetActivity.launch(this, budgetId)
    }

    companion object Navigator {
        /**
         * Uses the same "budget_id" key that ShareBudgetActivity reads, so the id travels through
         * both screens.
         */
        fun launch(context: Context, budgetId: Int) {
            val intent = Intent(context, ShareBudgetInfoActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }
}

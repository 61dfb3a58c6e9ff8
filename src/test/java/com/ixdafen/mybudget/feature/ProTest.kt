/*
 * Covers buying pro, redeeming a promo code and taking the pro status from the server, checking
 * the `isPro` and `proExpiresDate` settings each time. Purchases come from
 * `BillingClient.setTestPurchase`; refusals from the server are shown as dialog messages read with
 * `dialogMessage`.
 */
package com.ixdafen.mybudget.feature

import android.support.v7.app.ActionBar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.dialogMessage
import com.ixdafen.mybudget.feature.settings.SettingsFragment
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.makePro
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.pro.details.ProDetailsActivity
import com.ixdafen.promo.PromoActivity
import kotlinx.android.synthetic.main.activity_buy_pro_version.*
import kotlinx.android.synthetic.main.activity_promo.*
import kotlinx.android.synthetic.main.fragment_settings.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Buying pro, promo codes and the pro status the server holds. */
@RunWith(AppTestRunner::class)
class ProTest {
    /**
     * A fresh Backend per test.
     */
    @get:Rule
    val backend = Backend()

    @After
    fun forgetPurchases() = BillingClient.setTestPurchase(null)

    @Test
    fun unpaidStaysFreeAndAPurchaseTheServerRefusesGivesNoPro() {
        val main = mainScreenWithBudget()
        // The free-version view in settings opens the pro details screen.
        main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java).freeVersionView.performClick()
        val pro = next(main, ProDetailsActivity::class.java)
        assertTrue(pro.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

        // With no test purchase set, buying grants nothing.
        pro.buyBtn.performClick()
        awaitMain { Unit }
        val prefs = MainApp.component.preferences()
        assertFalse(prefs.isPro)

        // A purchase the server does not verify: its message is shown, the status stays free and
        // the screen stays open.
        BillingClient.setTestPurchase(Purchase("""{"productId":"pro_status_12","purchaseToken":"token-1"}""", "signature"))
        pro.buyBtn.performClick()
        assertEquals("The purchase could not be verified", dialogMessage())
        assertFalse(prefs.isPro)
        assertFalse(pro.isFinishing)
    }

    @Test
    fun aPromoCodeIsRefusedWithTheServersMessage() {
        val main = mainScreenWithBudget()
        main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java).promosView.performClick()
        val promo = next(main, PromoActivity::class.java)

        // A code the server doesn't know gets its message in a dialog and no pro status.
        promo.promoEt.setText("SPRING2030")
        promo.nextBtn.performClick()
        assertEquals("Promo code not found", dialogMessage())
        assertFalse(MainApp.component.preferences().isPro)
    }

    @Test
    fun theProStatusFollowsTheServerWhenTheMainScreenStarts() {
        val main = mainScreenWithBudget(email = "ann@example.com")
        // Marks the user pro on the server; the main screen then picks the status up.
        backend.makePro("ann@example.com", main)
        // The expiry is stored after the flag: wait for it.
        assertEquals(1L, awaitMain { MainApp.component.preferences().proExpiresDate.takeIf { it != 0L } })
    }
}

/*
 * Checks the about screen: free state, version and share chooser first, then the pro state with
 * its end date after the settings are changed directly and the screen is reopened.
 */
package com.ixdafen.mybudget.feature

import android.content.Intent
import android.view.View
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.feature.about.AboutFragment
import com.ixdafen.mybudget.mainScreenWithBudget
import kotlinx.android.synthetic.main.fragment_about.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId

/** The about screen shares the app and shows the pro status and its end date from the settings. */
@RunWith(AppTestRunner::class)
class AboutTest {
    /**
     * A fresh Backend per test.
     */
    @get:Rule
    val backend = Backend()

    @Test
    fun aboutShowsTheFreeVersionThenProWithItsEndDate() {
        val main = mainScreenWithBudget()
        val free = main.openDrawerItem(R.id.aboutItem, AboutFragment::class.java)
        // While the settings say free, the trial view shows and the pro view is gone.
        assertEquals(View.VISIBLE, free.trialView.visibility)
        assertEquals(View.GONE, free.proView.visibility)
        assertEquals("1.0", free.versionTv.text.toString())
        // Sharing starts a chooser whose title is the share view's text and whose wrapped intent's
        // text contains the app's URL.
        free.shareView.performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(free.shareView.text, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(main.getString(R.string.app_url)))

        val prefs = MainApp.component.preferences()
        prefs.isPro = true
        // Noon of the day in the default zone, so the formatted date stays on the 15th wherever
        // the test runs.
        prefs.proExpiresDate = LocalDate.of(2030, 3, 15).atStartOfDay(ZoneId.systemDefault()).plusHours(12).toEpochSecond()
        // Reopening the fragment makes it read the changed settings.
        val pro = main.openDrawerItem(R.id.aboutItem, AboutFragment::class.java)
        // The end date view appears only once the pro state is loaded.
        awaitMain { pro.validUntilTv.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, pro.trialView.visibility)
        assertEquals("Valid until: March 15, 2030", pro.validUntilTv.text.toString())
    }
}

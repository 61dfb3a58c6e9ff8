/*
 * Robolectric tests that change settings through the app's own views, then check both the stored
 * preferences and what reopened screens show. Each test starts from mainScreenWithBudget and opens
 * a screen from the drawer. Where that screen launches another activity, the test takes it with
 * next(). A setting that is shown but not saved, or saved but not shown, fails a test. The
 * background test builds its expected URL from backend.server's base URL.
 */
package com.ixdafen.mybudget.feature

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.ixdafen.data.prefs.PreferencesStore
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.chooseInDialog
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.feature.appearance.ChooseBgActivity
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2
import com.ixdafen.mybudget.feature.settings.NotificationActivity
import com.ixdafen.mybudget.feature.settings.SettingsFragment
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.next
import kotlinx.android.synthetic.main.activity_choose_bg.*
import kotlinx.android.synthetic.main.item_background_image.view.*
import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.android.synthetic.main.fragment_settings.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.util.Locale

/** The settings screen, its notification switches and the background choice. */
@RunWith(AppTestRunner::class)
class SettingsTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun settingsChangedThroughTheirControlsAreKeptAndShown() {
        val main = mainScreenWithBudget("Home", "100")
        val settings = main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java)

        // Each of these views opens a choice dialog, and chooseInDialog picks a row by zero-based
        // index; these indexes fix the values asserted below.
        settings.dateFormatView.performClick()
        chooseInDialog(1)
        settings.weekStartView.performClick()
        chooseInDialog(1)
        settings.monthStartView.performClick()
        chooseInDialog(9)
        // This view toggles without a dialog, so one click leaving the balance off means it
        // started on.
        settings.showBalanceView.performClick()
        settings.currencyView.performClick()
        // The index is looked up by name in the same array the dialog lists, so reordering that
        // array keeps the test valid; a missing name gives -1.
        chooseInDialog(main.resources.getStringArray(R.array.currencies).indexOf("British Pound"))

        val prefs = MainApp.component.preferences()
        // The format takes day, month and year in that order and prints the month first: 25
        // December 2017 comes out as 12.25.2017, as checked further down.
        assertEquals("%2\$02d.%1\$02d.%3\$d", prefs.dateFormat)
        assertEquals(2, prefs.weekStartPeriod)
        // The dialog row index is stored as is: row 9 is kept as 9 and shown as the 10th of the
        // month.
        assertEquals(9, prefs.monthStart)
        assertFalse(prefs.isBalanceShown)
        assertEquals(Locale("en", "GB"), prefs.locale)

        // Home: the balance is hidden and sums are in pounds.
        val home = main.openDrawerItem(R.id.homeItem, CategoriesMainFragment2::class.java)
        // takeIf yields null while the balance view is still shown, so only the GONE state gives
        // awaitMain a value.
        awaitMain { home.balanceView.takeIf { it.visibility == View.GONE } }
        val currency = awaitMain { home.view!!.findViewById<TextView>(R.id.currencyTv) }
        assertEquals("£", currency.text.toString())

        // The settings screen shows what was chosen.
        val again = main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java)
        assertEquals("12.25.2017", again.dateFormatTv.text.toString())
        assertEquals("Monday", again.weekStartTv.text.toString())
        assertEquals("10th of the month", again.monthStartTv.text.toString())
        assertFalse(again.showBalanceSwitch.isChecked)
        assertEquals("British Pound (£)", again.currencyTv.text.toString())
    }

    @Test
    fun notificationSwitchesAreKept() {
        val main = mainScreenWithBudget()
        main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java).notificationsView.performClick()
        val screen = next(main, NotificationActivity::class.java)
        val switches = listOf(R.id.newOperationsSwitch, R.id.newUserSwitch, R.id.ruleSwitch, R.id.purchasesSwitch)
        assertEquals(listOf(true, true, true, true), switches.map { screen.findViewById<Switch>(it).isChecked })

        screen.findViewById<Switch>(R.id.newOperationsSwitch).performClick()
        screen.findViewById<Switch>(R.id.purchasesSwitch).performClick()

        val prefs = MainApp.component.preferences()
        assertEquals(listOf(false, true, true, false), listOf(prefs.isNewOperationNotificationsEnabled,
                prefs.isNewUserNotificationsEnabled, prefs.isRuleNotificationsEnabled, prefs.isPurchaseNotificationsEnabled))
        // A NotificationActivity built from scratch has only the stored preferences to go on, so
        // matching switches here show they are read back and not just left as clicked.
        val again = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        assertEquals(listOf(false, true, true, false), switches.map { again.findViewById<Switch>(it).isChecked })
    }

    @Test
    fun theChosenBackgroundIsKeptAndShownOnTheMainScreen() {
        val main = mainScreenWithBudget()
        main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java).appearanceView.performClick()
        val choose = next(main, ChooseBgActivity::class.java)
        // The built-in first entry, then the server's three free and three pro backgrounds.
        awaitMain { choose.bgListView.adapter?.takeIf { it.itemCount == 7 } }
        // RecyclerView binds holders only for rows near the viewport, so the row is scrolled to
        // first; findViewHolderForAdapterPosition gives null until that row is bound.
        fun row(list: RecyclerView, position: Int): View {
            list.scrollToPosition(position)
            return awaitMain { list.findViewHolderForAdapterPosition(position)?.itemView }
        }
        // Row 6, the last of the seven, is a pro background and must carry the pro marker; row 1,
        // the first free one, must not.
        assertEquals(View.VISIBLE, row(choose.bgListView, 6).needProView.visibility)
        val free = row(choose.bgListView, 1)
        assertEquals(View.GONE, free.needProView.visibility)

        free.performClick()
        val prefs = MainApp.component.preferences() as PreferencesStore
        assertEquals(backend.server.baseUrl() + "api/v1/assets/images/free_1.png", prefs.loadBackgroundImage().url)

        // Tapping the third colour replaces the image stored above with a background built from
        // the blue resource colour.
        row(choose.colorsListView, 2).performClick()
        val blue = ContextCompat.getColor(main, R.color.background_blue)
        assertEquals(BackgroundImage("", true, true, blue), prefs.loadBackgroundImage())

        // Finishing the chooser brings the main activity back; the ColorDrawable cast throws if
        // the home screen still shows an image instead of the colour.
        choose.finish()
        main.openDrawerItem(R.id.homeItem, CategoriesMainFragment2::class.java)
        assertEquals(blue, (main.findViewById<ImageView>(R.id.bgImage).background as ColorDrawable).color)
    }
}

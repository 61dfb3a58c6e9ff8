/*
 * Runs the app from registration against the Backend rule's server and checks what the user and
 * the stored preferences end up with. A valid sign-up leads to a first budget's name and balance
 * on the main screen. A too-short password leaves an error on the field, no next screen and an
 * empty token.
 */
package com.ixdafen.mybudget

import android.os.Looper
import android.widget.Spinner
import com.ixdafen.model2.Budget
import kotlinx.android.synthetic.main.activity_reg.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The program from its start (MainApp, the real graph) against the backend stand-in. */
@RunWith(AppTestRunner::class)
class StartTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun aNewUserRegistersCreatesTheFirstBudgetAndReachesTheMainScreen() {
        val main = mainScreenWithBudget("Home", "250")

        val spinner = main.findViewById<Spinner>(R.id.spinner_budgets)
        // Waits until the budgets spinner holds at least one budget; the first one is the budget
        // just made.
        val budget = awaitMain { spinner.adapter?.takeIf { it.count > 0 }?.getItem(0) as Budget? }
        assertEquals("Home", budget.name)
        assertEquals(250.0, budget.balance, 0.001)
    }

    @Test
    fun aShortPasswordShowsTheErrorAndRegistersNothing() {
        val registration = register("new@example.com", "abc") as com.ixdafen.register.RegActivity
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(registration.getString(R.string.password_too_short), registration.passwordInputLayout.error)
        assertNull(shadowOf(registration).nextStartedActivity)
        assertEquals("", MainApp.component.preferences().token)
    }
}

package com.ixdafen.mybudget

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.splash.SplashActivity
import com.ixdafen.register.RegActivity
import com.ixdafen.server.BackendServer
import kotlinx.android.synthetic.main.activity_reg.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Waits for the app's background work, running the main looper, until [done] gives a value. */
fun <T> awaitMain(done: () -> T?): T {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** The activity that [from] starts next, created and shown as the host would. */
fun <A : Activity> next(from: Activity, type: Class<A>): A {
    val intent: Intent = awaitMain { shadowOf(from).nextStartedActivity }
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The program from its start (MainApp, the real graph) against the backend stand-in. */
@RunWith(AppTestRunner::class)
class StartTest {
    private val server = BackendServer.start()
    init {
        System.setProperty("mybudget.baseUrl", server.baseUrl())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("mybudget.baseUrl")
    }

    private fun register(password: String): RegActivity {
        val registration = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), RegActivity::class.java)
        registration.emailInputLayout.editText!!.setText("new@example.com")
        registration.passwordInputLayout.editText!!.setText(password)
        registration.nextBtn.performClick()
        return registration
    }

    @Test
    fun aNewUserRegistersCreatesTheFirstBudgetAndReachesTheMainScreen() {
        val first = next(register("secret1"), FirstBudgetActivity::class.java)
        // The form takes input once the first scene has come in.
        awaitMain { first.findViewById<View>(R.id.nextBtn)?.takeIf { it.hasOnClickListeners() } }
        first.findViewById<EditText>(R.id.nameEt).setText("Home")
        first.findViewById<EditText>(R.id.balanceEt).setText("250")
        first.findViewById<View>(R.id.nextBtn).performClick()

        val main = next(first, MainActivity::class.java)
        val spinner = main.findViewById<Spinner>(R.id.spinner_budgets)
        val budget = awaitMain { spinner.adapter?.takeIf { it.count > 0 }?.getItem(0) as Budget? }
        assertEquals("Home", budget.name)
        assertEquals(250.0, budget.balance, 0.001)
    }

    @Test
    fun aShortPasswordShowsTheErrorAndRegistersNothing() {
        val registration = register("abc")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(registration.getString(R.string.password_too_short), registration.passwordInputLayout.error)
        assertNull(shadowOf(registration).nextStartedActivity)
        assertEquals("", MainApp.component.preferences().token)
    }
}

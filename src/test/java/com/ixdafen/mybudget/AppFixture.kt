package com.ixdafen.mybudget

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.splash.SplashActivity
import com.ixdafen.register.RegActivity
import com.ixdafen.server.BackendServer
import com.j256.ormlite.android.apptools.OpenHelperManager
import kotlinx.android.synthetic.main.activity_reg.*
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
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

/** The backend stand-in for one test, with the app's base URL pointed at it. */
class Backend : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start()
        System.setProperty("mybudget.baseUrl", server.baseUrl())
    }

    override fun after() {
        server.stop()
        System.clearProperty("mybudget.baseUrl")
        // As in a new process: the next test's application opens its own database (OrmLite keeps the helper static).
        OpenHelperManager.setHelper(null)
    }
}

/** From the launcher: a new user registers with [email] and [password]; the screen it opens. */
fun register(email: String, password: String): Activity {
    val registration = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), RegActivity::class.java)
    registration.emailInputLayout.editText!!.setText(email)
    registration.passwordInputLayout.editText!!.setText(password)
    registration.nextBtn.performClick()
    return registration
}

/** A new user registered through the app, with a first budget [name] of [balance]: the main screen. */
fun mainScreenWithBudget(name: String = "Home", balance: String = "100", email: String = "new@example.com"): MainActivity {
    val first = next(register(email, "secret1"), FirstBudgetActivity::class.java)
    // The form takes input once the first scene has come in.
    awaitMain { first.findViewById<View>(R.id.nextBtn)?.takeIf { it.hasOnClickListeners() } }
    first.findViewById<EditText>(R.id.nameEt).setText(name)
    first.findViewById<EditText>(R.id.balanceEt).setText(balance)
    first.findViewById<View>(R.id.nextBtn).performClick()
    return next(first, MainActivity::class.java)
}

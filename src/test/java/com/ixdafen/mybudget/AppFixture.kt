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
        // Each test is a new app, as a new process would be: the database the last one opened goes.
        com.j256.ormlite.android.apptools.OpenHelperManager.releaseHelper()
        server.stop()
        System.clearProperty("mybudget.baseUrl")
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

/** The drawer item [itemId] chosen on [main], once its current screen is up: the fragment of [type] it shows. */
fun <F : android.support.v4.app.Fragment> openDrawerItem(main: MainActivity, itemId: Int, type: Class<F>): F {
    val shown = awaitMain {
        main.supportFragmentManager.findFragmentById(R.id.frame)
            ?.takeIf { it !is com.ixdafen.mybudget.custom.fragment.EmptyFragment && it.view != null }
    }
    main.findViewById<android.support.design.widget.NavigationView>(R.id.navigationView).menu
        .performIdentifierAction(itemId, 0)
    return awaitMain {
        main.supportFragmentManager.findFragmentById(R.id.frame)
            ?.takeIf { it !== shown && type.isInstance(it) && it.view != null }?.let { type.cast(it) }
    }
}

/** Runs the background service that the app started next of [type], as the host would. */
fun <S : android.app.IntentService> runService(type: Class<S>) {
    val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
    val intent = awaitMain { generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == type.name } }
    Robolectric.buildIntentService(type, intent).create().handleIntent()
}

/** An expense category [name] created in budget [budgetId] through the app's create-category screen. */
fun expenseCategory(from: Activity, budgetId: Int, name: String) {
    com.ixdafen.mybudget.feature.category.create.CreateCategoryActivity.start(from, budgetId)
    val create = next(from, com.ixdafen.mybudget.feature.category.create.CreateCategoryActivity::class.java)
    create.findViewById<EditText>(R.id.nameEt).setText(name)
    shadowOf(create).clickMenuItem(R.id.menu_accept)
    awaitMain { create.isFinishing.takeIf { it } }
}

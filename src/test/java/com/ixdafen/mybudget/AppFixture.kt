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
        server.stop()
        System.clearProperty("mybudget.baseUrl")
        // One app run per test: OrmLite keeps the app's database helper in a static field, which
        // outlives the test's files in Robolectric's shared sandbox; it is closed with the test.
        com.j256.ormlite.android.apptools.OpenHelperManager.releaseHelper()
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

/** Drawer item [itemId] of the main screen, chosen as a user does; the screen it shows once it has come in. */
fun <F : android.support.v4.app.Fragment> drawerItem(main: MainActivity, itemId: Int, type: Class<F>): F {
    // The screen shown before has come in (a new one replaces an empty placeholder after a delay).
    val shown = awaitMain { main.supportFragmentManager.findFragmentById(R.id.frame)?.takeIf { it.view != null && it !is com.ixdafen.mybudget.custom.fragment.EmptyFragment } }
    main.findViewById<android.support.design.widget.NavigationView>(R.id.navigationView).menu.performIdentifierAction(itemId, 0)
    return awaitMain { main.supportFragmentManager.findFragmentById(R.id.frame)?.takeIf { it !== shown && type.isInstance(it) && it.view != null } as F? }
}

/** The texts shown in [view] and below it. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is android.widget.TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    else -> emptyList()
}

/** The message of the dialog shown last, once one is showing. */
fun dialogMessage(): String = awaitMain {
    org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
}

/** In the list dialog shown last, the user picks item [position] and accepts. */
fun chooseInDialog(position: Int) {
    val dialog = awaitMain { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as android.support.v7.app.AlertDialog
    dialog.listView.performItemClick(null, position, position.toLong())
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle() // the dialog hands the click on through a message
}

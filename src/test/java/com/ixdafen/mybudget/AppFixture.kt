package com.ixdafen.mybudget

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.j256.ormlite.android.apptools.OpenHelperManager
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
import java.net.HttpURLConnection
import java.net.URL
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
        // A host ends the process with the app: the next test's app opens its own database.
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

/** The drawer item [itemId] chosen on the main screen: the fragment of [type] it shows, once its view is up. */
fun <F : Fragment> MainActivity.openDrawerItem(itemId: Int, type: Class<F>): F {
    findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(itemId, 0)
    return awaitMain { supportFragmentManager.findFragmentById(R.id.frame)?.takeIf { type.isInstance(it) && it.view != null }?.let(type::cast) }
}

/** A call on the stand-in server by the signed-in user, as from another of their devices: the answer's "data". */
fun Backend.call(method: String, path: String, body: String? = null): JsonElement {
    val connection = URL(server.baseUrl() + "api/v1/" + path).openConnection() as HttpURLConnection
    connection.requestMethod = method
    connection.setRequestProperty("Authorization", "Token " + MainApp.component.preferences().token)
    if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    return JsonParser().parse(connection.inputStream.reader().readText()).asJsonObject["data"]
}

/** The texts shown in [view] and below it, in layout order. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

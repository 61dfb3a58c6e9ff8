package com.ixdafen.mybudget

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.EditText
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.mybudget.custom.fragment.EmptyFragment
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.splash.SplashActivity
import com.ixdafen.register.RegActivity
import com.ixdafen.server.BackendServer
import com.j256.ormlite.android.apptools.OpenHelperManager
import kotlinx.android.synthetic.main.activity_reg.*
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
        // A host ends the process with the app: the next test's app opens its own database and file roots.
        OpenHelperManager.setHelper(null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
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

/** A call on the stand-in server as the signed-in user makes it from another device: the answer's "data". */
fun serverCall(method: String, path: String, body: String? = null): JsonElement {
    val request = Request.Builder().url(System.getProperty("mybudget.baseUrl") + "api/v1/" + path)
        .header("Authorization", "Token " + MainApp.component.preferences().token)
        .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it) })
        .build()
    OkHttpClient().newCall(request).execute().use { return JsonParser().parse(it.body()!!.string()).asJsonObject["data"] }
}

/** The drawer's [item] chosen on the main screen: the fragment it brings. */
fun <F : Fragment> MainActivity.drawer(item: Int, type: Class<F>): F {
    // Once the screen before has come (the home screen comes after the main screen starts).
    awaitMain { supportFragmentManager.findFragmentById(R.id.frame)?.takeIf { it !is EmptyFragment } }
    onNavigationItemSelected(findViewById<NavigationView>(R.id.navigationView).menu.findItem(item))
    return awaitMain { type.cast(supportFragmentManager.findFragmentById(R.id.frame)?.takeIf { type.isInstance(it) }) }
}

/**
 * What the user made on another device for the main screen's budget, then fetched by the home screen: categories
 * (name to type, 1 = expenses) and operations (category index, sum, time in seconds). The budget id and category ids.
 */
fun MainActivity.madeElsewhere(categories: List<Pair<String, Int>>, operations: List<Triple<Int, Double, Long>> = emptyList()): Pair<Int, List<Int>> {
    val budgetId = serverCall("GET", "budgets").asJsonArray[0].asJsonObject["id"].asInt
    val ids = categories.map { (name, type) ->
        serverCall("POST", "budgets/$budgetId/categories", """{"category":{"name":"$name","type":$type}}""").asJsonObject["id"].asInt
    }
    operations.forEach { (category, sum, time) ->
        serverCall("POST", "budgets/$budgetId/categories/${ids[category]}/operations", """{"operation":{"sum":$sum,"user_timestamp":$time}}""")
    }
    drawer(R.id.homeItem, CategoriesMainFragment2::class.java)
    val db = DatabaseHelper(this)
    awaitMain { db.takeIf { it.categoriesDao.getByBudget(budgetId).size == ids.size &&
            it.operationDao.getByBudgetInRange(budgetId, 0, Long.MAX_VALUE).size == operations.size } }.close()
    return budgetId to ids
}

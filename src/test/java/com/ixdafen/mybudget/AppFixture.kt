package com.ixdafen.mybudget

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.model2.Budget
import com.ixdafen.data.di.NetworkModule
import com.ixdafen.mybudget.custom.fragment.EmptyFragment
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.splash.SplashActivity
import com.ixdafen.mybudget.service.CheckProVersionService
import com.ixdafen.register.RegActivity
import com.ixdafen.server.BackendServer
import com.j256.ormlite.android.apptools.OpenHelperManager
import kotlinx.android.synthetic.main.activity_reg.*
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import retrofit2.Retrofit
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
        // Each test is a fresh install: OrmLite keeps its open helper (and so the last test's
        // database) in a static, which outlives the test's application.
        OpenHelperManager.setHelper(null)
        server = BackendServer.start()
        System.setProperty("mybudget.baseUrl", server.baseUrl())
    }

    override fun after() {
        server.stop()
        System.clearProperty("mybudget.baseUrl")
        // As in a new process: the next test's application opens its own database (OrmLite keeps the helper static)
        // and finds its own file roots (FileProvider keeps them static).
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

/**
 * The backend stand-in's HTTP API called as another client would (a second user, another device):
 * [method] on /api/v1/[path] with a JSON [body], as the user of [token]; the answer's "data".
 */
fun Backend.call(method: String, path: String, body: String? = null,
                 token: String = MainApp.component.preferences().token): JsonElement? {
    val http = URL(server.baseUrl() + "api/v1/" + path).openConnection() as HttpURLConnection
    http.requestMethod = method
    http.setRequestProperty("Authorization", "Token $token")
    if (body != null) {
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.use { it.write(body.toByteArray()) }
    }
    return JsonParser().parse(http.inputStream.reader()).asJsonObject.get("data")
}

/** The id of the app user's first budget, as the server lists it. */
fun Backend.budgetId(): Int = call("GET", "budgets")!!.asJsonArray[0].asJsonObject["id"].asInt

/** The app opened again from the launcher by its signed-in user: the main screen. */
fun reopenApp(): MainActivity = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), MainActivity::class.java)

/** The drawer item [itemId] tapped on the main screen: the fragment it shows once it is on screen. */
fun <F : Fragment> MainActivity.openDrawerItem(itemId: Int, type: Class<F>): F {
    // The screen shown before has come in (a new one replaces an empty placeholder after a delay).
    val shown = awaitMain { supportFragmentManager.findFragmentById(R.id.frame)?.takeIf { it.view != null && it !is EmptyFragment } }
    findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(itemId, 0)
    return awaitMain { supportFragmentManager.findFragmentById(R.id.frame)?.takeIf { it !== shown && type.isInstance(it) && it.view != null } }
        .let { type.cast(it) }
}

/** The budget [name] chosen by the user's touch in the drawer's spinner, once it lists it. */
fun MainActivity.chooseBudget(name: String) {
    val spinner = findViewById<Spinner>(R.id.spinner_budgets)
    val position = awaitMain { spinner.adapter?.let { a -> (0 until a.count).firstOrNull { (a.getItem(it) as Budget).name == name } } }
    spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    spinner.setSelection(position)
}

/** The server makes [login] pro; the pro check the main screen [main] started on opening picks it up. */
fun Backend.makePro(login: String, main: MainActivity) {
    server.setPro(login, true)
    val check = awaitMain {
        generateSequence { shadowOf(main).nextStartedService }
            .firstOrNull { it.component?.className == CheckProVersionService::class.java.name }
    }
    Robolectric.buildIntentService(CheckProVersionService::class.java, check).create().handleIntent()
    awaitMain { MainApp.component.preferences().isPro.takeIf { it } }
}

/** The texts shown in [view] and below it (an empty field shows its hint). */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is android.widget.TextView -> listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" }).filter { it.isNotBlank() }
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

/**
 * What the user made on another device for the budget of [main], then fetched by its home screen: categories
 * (name to type, 1 = expenses) and operations (category index, sum, time in seconds). The budget id and category ids.
 */
fun Backend.madeElsewhere(main: MainActivity, categories: List<Pair<String, Int>>,
                          operations: List<Triple<Int, Double, Long>> = emptyList()): Pair<Int, List<Int>> {
    val budgetId = budgetId()
    val ids = categories.map { (name, type) ->
        call("POST", "budgets/$budgetId/categories", """{"category":{"name":"$name","type":$type}}""")!!.asJsonObject["id"].asInt
    }
    operations.forEach { (category, sum, time) ->
        call("POST", "budgets/$budgetId/categories/${ids[category]}/operations", """{"operation":{"sum":$sum,"user_timestamp":$time}}""")
    }
    main.openDrawerItem(R.id.homeItem, CategoriesMainFragment2::class.java)
    val db = DatabaseHelper(main)
    awaitMain { db.takeIf { it.categoriesDao.getByBudget(budgetId).size == ids.size &&
            it.operationDao.getByBudgetInRange(budgetId, 0, Long.MAX_VALUE).size == operations.size } }.close()
    return budgetId to ids
}

/** Runs the background service of [type] that the app started next, as the host would. */
fun <S : android.app.IntentService> runService(type: Class<S>) {
    val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
    val intent = awaitMain { generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == type.name } }
    Robolectric.buildIntentService(type, intent).create().handleIntent()
}

/** The app's own Retrofit, built by NetworkModule for the base URL it is pointed at. */
fun NetworkModule.retrofit(): Retrofit = provideRetrofit(provideOkHttpClient(provideLoggingInterceptor()),
        provideBaseUrl(), "No connection", provideGsonConverterFactory())

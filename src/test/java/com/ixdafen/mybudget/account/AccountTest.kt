/*
 * Walks account and app-lock flows from SplashActivity through the registration, sign-in, restore,
 * first-budget, settings and lock screens, against the server held by the Backend rule. Each
 * screen change is followed with next, and dialogs and toasts are read through Robolectric's
 * shadows. Results are checked either through the app's preferences or by posting to the server
 * directly, as another client would. The lock tests set a PIN or fingerprint in settings and hand
 * the setup screen's result back with returnResult. They then build a new SplashActivity to stand
 * for a restart.
 */
package com.ixdafen.mybudget.account

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.design.widget.NavigationView
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.ixdafen.auth.AuthActivity
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.custom.activity.EnterTypesActivity
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.password.ChangePasswordActivity
import com.ixdafen.mybudget.feature.settings.SettingsFragment
import com.ixdafen.mybudget.feature.splash.SplashActivity
import com.ixdafen.mybudget.feature.user.fingerprint.FingerPrintActivity
import com.ixdafen.mybudget.feature.user.pin.activity.CodeActivity
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.register
import com.ixdafen.register.RegActivity
import com.ixdafen.restore.RestoreActivity
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Account and lock jobs, each from the launcher against the backend stand-in. */
@RunWith(AppTestRunner::class)
class AccountTest {
    @get:Rule
    val backend = Backend()

    /**
     * A getter, so each read asks the MainApp component of the current test's app.
     */
    private val prefs get() = MainApp.component.preferences()

    /** A POST straight to the stand-in server (another device's client); the HTTP status. */
    private fun post(path: String, json: String): Int {
        // Paths are relative to the base URL plus api/v1/. Reading responseCode sends the request,
        // and error answers come back as statuses.
        val connection = URL(backend.server.baseUrl() + "api/v1/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // The body is written as UTF-8, and the stream is closed before the status is read.
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.responseCode
    }

    private fun signInScreen(): AuthActivity {
        // With no account yet, the splash screen leads to registration, and the sign-in screen is
        // reached from its link.
        val registration = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), RegActivity::class.java)
        registration.findViewById<View>(R.id.goAuthTv).performClick()
        return next(registration, AuthActivity::class.java)
    }

    /**
     * The layout must wrap an EditText, or the !! throws.
     */
    private fun type(activity: Activity, layout: Int, text: String) =
            activity.findViewById<TextInputLayout>(layout).editText!!.setText(text)

    /**
     * Waits for an OkDialog that is showing and returns its message text.
     */
    private fun okDialogText(): String =
            awaitMain { (ShadowDialog.getLatestDialog() as? OkDialog)?.takeIf { it.isShowing } }
                    .findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Selects settings in the drawer and waits for SettingsFragment to fill the frame.
     */
    private fun settings(main: MainActivity): View {
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.settingsItem, 0)
        return awaitMain { (main.supportFragmentManager.findFragmentById(R.id.frame) as? SettingsFragment)?.view }
    }

    /** The host's part: [screen] (started for a result from [main]) has finished; its result goes back. */
    private fun returnResult(main: MainActivity, screen: Activity) {
        // Only a finishing screen has a result to hand back; receiveResult pairs it with the
        // request main recorded.
        assertTrue(screen.isFinishing)
        val request = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * Each digit picks its button: '5' - '0' = 5 selects R.id.btn_5. A non-digit falls outside
     * 0..9, and the list lookup throws.
     */
    private fun typeCode(screen: CodeActivity, code: String) = code.forEach {
        val button = listOf(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_7, R.id.btn_8, R.id.btn_9)[it - '0']
        screen.findViewById<View>(button).performClick()
    }

    @Test
    fun signInFromRegistrationShowsTheServersMessageForAWrongPasswordThenOpensMain() {
        // The account exists on the server before the app starts, as if it had been made on
        // another device.
        assertEquals(200, post("users", """{"user":{"login":"old@example.com","password":"secret1"}}"""))
        val auth = signInScreen()

        type(auth, R.id.emailInputLayout, "old@example.com")
        type(auth, R.id.passwordInputLayout, "wrong1")
        auth.findViewById<View>(R.id.signInBtn).performClick()
        // The server's message is shown as it is, in an OkDialog.
        assertEquals("Wrong email or password", okDialogText())
        ShadowDialog.getLatestDialog().dismiss()
        // The user can retry: no loading dialog is left in front of the form.
        awaitMain { ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing }.takeIf { it } }

        type(auth, R.id.passwordInputLayout, "secret1")
        auth.findViewById<View>(R.id.signInBtn).performClick()
        // With the right password the app reaches main and stores the login and a non-empty token.
        next(auth, MainActivity::class.java)
        assertEquals("old@example.com", prefs.userLogin)
        assertTrue(prefs.token.isNotEmpty())
    }

    @Test
    fun twitterSignUpPostsTheSessionAndOpensMainAsASocialUser() {
        // The Twitter session is set before the registration screen is built.
        TwitterAuthClient.setTestSession(TwitterSession(TwitterAuthToken("tw-token", "tw-secret"), 42L, "tweeter"))
        val registration = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), RegActivity::class.java)

        registration.findViewById<View>(R.id.twitterImg).performClick()

        next(registration, MainActivity::class.java)
        assertTrue(prefs.token.isNotEmpty())
        // The social flag marks the account as one that signed in through Twitter.
        assertTrue(prefs.isAuthSocial)
    }

    @Test
    fun restorePasswordSendsTheMailAndReturnsToSignInWithTheEmail() {
        assertEquals(200, post("users", """{"user":{"login":"old@example.com","password":"secret1"}}"""))
        val auth = signInScreen()
        auth.findViewById<View>(R.id.restoreTextView).performClick()
        val restore = next(auth, RestoreActivity::class.java)

        type(restore, R.id.emailInputLayout, "old@example.com")
        restore.findViewById<View>(R.id.nextBtn).performClick()

        // Restore starts the sign-in screen again, with the address in its email extra, and shows
        // the mail_sent toast.
        val back = awaitMain { shadowOf(restore).nextStartedActivity }
        assertEquals(AuthActivity::class.java.name, back.component!!.className)
        assertEquals("old@example.com", back.getStringExtra("email"))
        assertEquals(restore.getString(R.string.mail_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnconfirmedEmailGetsTheDialogAndSendAgainResendsTheMail() {
        val first = next(register("new@example.com", "secret1"), FirstBudgetActivity::class.java)
        // The email is marked unconfirmed only after registration, so the first-budget save runs
        // into it.
        backend.server.setEmailConfirmed("new@example.com", false)
        // Waits until the next button has its listener before typing and clicking.
        awaitMain { first.findViewById<View>(R.id.nextBtn)?.takeIf { it.hasOnClickListeners() } }
        first.findViewById<TextView>(R.id.nameEt).text = "Home"
        first.findViewById<View>(R.id.nextBtn).performClick()

        // The confirmation is an AlertDialog that is not an OkDialog; its negative button sends
        // the mail again.
        val confirm = awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !is OkDialog && it.isShowing } }
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        // The result dialog reads mail_resend_success, then a colon and the address.
        assertEquals(first.getString(R.string.mail_resend_success) + ": new@example.com", okDialogText())
    }

    @Test
    fun changePasswordFromSettingsChangesItOnTheServer() {
        val main = mainScreenWithBudget(email = "new@example.com")
        settings(main).findViewById<View>(R.id.changePasswordTv).performClick()
        val change = next(main, ChangePasswordActivity::class.java)

        // secret1 has to be the password the account was made with.
        type(change, R.id.oldPasswordInputLayout, "secret1")
        type(change, R.id.newPasswordInputLayout, "secret2")
        type(change, R.id.newPasswordConfirmInputLayout, "secret2")
        change.findViewById<View>(R.id.nextBtn).performClick()

        awaitMain { change.isFinishing.takeIf { it } }
        assertEquals(change.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast())
        // Signing in on the server with secret2 answers 200, so the change reached the server.
        assertEquals(200, post("sessions", """{"user":{"login":"new@example.com","password":"secret2"}}"""))
    }

    @Test
    fun signOutFromTheDrawerClearsTheAccountAndOpensSignIn() {
        val main = mainScreenWithBudget()
        // Exit asks for confirmation first; the positive button confirms it.
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.exitItem, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        next(main, AuthActivity::class.java)
        // The token and the login are both cleared to empty strings.
        assertEquals("", prefs.token)
        assertEquals("", prefs.userLogin)
    }

    @Test
    fun aPinSetInSettingsIsAskedAfterARestartOffersOtherWaysAndTheRightOneOpensMain() {
        val main = mainScreenWithBudget()
        val settings = settings(main)
        settings.findViewById<View>(R.id.enterByCodeView).performClick()
        val setup = next(main, CodeActivity::class.java)
        // The code is typed twice: once to set it and once to confirm it.
        typeCode(setup, "12345")
        typeCode(setup, "12345")
        // Main learns of the PIN only from the setup screen's result, so the switch is checked
        // after that result is handed back.
        returnResult(main, setup)
        assertTrue(settings.findViewById<Switch>(R.id.enterByCodeSwitch).isChecked)

        // A new splash screen stands for a restart and goes to the PIN screen.
        val unlock = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), CodeActivity::class.java)
        typeCode(unlock, "54321")
        // A wrong code shows passwords_do_not_match_try_again.
        assertEquals(unlock.getString(R.string.passwords_do_not_match_try_again), ShadowToast.getTextOfLatestToast())
        unlock.findViewById<View>(R.id.otherOptionsTv).performClick()
        // Other options opens EnterTypesActivity, yet the same PIN screen still accepts the right
        // code afterwards.
        next(unlock, EnterTypesActivity::class.java)
        typeCode(unlock, "12345")
        next(unlock, MainActivity::class.java)
    }

    @Test
    fun aFingerprintLockSetInSettingsIsAskedAfterARestartAndAScanOpensMain() {
        val context = RuntimeEnvironment.getApplication()
        // Fingerprint hardware with one enrolled print is set up before the main screen and
        // settings are built.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val sensor: ShadowFingerprintManager = Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        val main = mainScreenWithBudget()
        val settings = settings(main)

        settings.findViewById<View>(R.id.enterByFingerprintView).performClick()
        val setup = next(main, FingerPrintActivity::class.java)
        // A successful scan on the setup screen.
        sensor.authenticationSucceeds()
        returnResult(main, setup)
        assertTrue(settings.findViewById<Switch>(R.id.enterByFingerprintSwitch).isChecked)

        // After a restart, the splash screen goes to the fingerprint screen, and a scan there
        // opens main.
        val unlock = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), FingerPrintActivity::class.java)
        sensor.authenticationSucceeds()
        next(unlock, MainActivity::class.java)
    }

    @Test
    fun loginAlwaysSendsARestartToSignIn() {
        val main = mainScreenWithBudget()
        // With the login lock chosen, a restart lands on the sign-in screen.
        settings(main).findViewById<View>(R.id.enterByLoginView).performClick()

        next(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), AuthActivity::class.java)
    }
}

/*
 * Runs a first-budget setup screen that enters an animated scene, reads a budget name and starting
 * balance, and creates the budget through the injected interactor. onCreate injects dependencies,
 * builds both scenes on the same container and, after a short delay, enters scene A. Input
 * listeners are attached only when scene A's transition ends. A successful create plays scene B's
 * transition, whose end opens the main screen and closes this one. A 403 failure offers to resend
 * the confirmation email; other failures show the error message.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.transition.ChangeBounds
import android.support.transition.Fade
import android.support.transition.Scene
import android.support.transition.Transition
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ixdafen.auth.AuthActivity
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.setStatusBarColorIfSupported
import com.ixdafen.data.network.RetrofitException
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.fadeIn
import com.ixdafen.mybudget.feature.main.MainActivity
import com.vk.sdk.VKSdk
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class FirstBudgetActivity: AppCompatActivity() {

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var interactor: BudgetInteractor

    private lateinit var sceneA: Scene
    private lateinit var sceneB: Scene
    private lateinit var progressDialog: LoadingDialog

    /**
     * With clearStack the new screen starts a fresh task and clears the existing one, so Back
     * cannot return to earlier screens.
     */
    companion object launcher {
        fun start(context: Context, clearStack: Boolean = false) {
            val intent = Intent(context, FirstBudgetActivity::class.java)
            if (clearStack) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Only onTransitionEnd() does work here; the other overrides are empty.
     */
    private val sceneATransitionListener = object: Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionEnd(transition: Transition) {
            bindListeners()
        }

    }

    /**
     * Ends the screen flow: once scene B's exit animation finishes, the main screen is started and
     * this activity finishes.
     */
    private val sceneBTransitionListener = object: Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionEnd(transition: Transition) {
            MainActivity.start(this@FirstBudgetActivity)
            finish()
        }
    }

    /**
     * Limits the balance field to two digits after the first decimal point by cutting off extra
     * characters while typing.
     */
    private val balanceWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // The watcher is detached before setText, because setText would otherwise call
            // onTextChanged again, recursively. It is reattached at the end.
            findViewById<EditText>(R.id.balanceEt).removeTextChangedListener(this)
            val value = charSequence.toString()
            val index = value.indexOf(".")
    // Keep at most two digits after the decimal point
    if (value.length - index > 3 && index != -1) {
        val str = value.substring(0, index + 3)
        findViewById<EditText>(R.id.balanceEt).setText(str)
        // Puts the cursor at the end of the shortened text.
        findViewById<EditText>(R.id.balanceEt).setSelection(str.length)
    }
            findViewById<EditText>(R.id.balanceEt).addTextChangedListener(this)
        }
    }

    /**
     * Moves the image bounds, then fades the menu in. With sequential ordering the two 750 ms
     * steps run one after the other, about 1.5 s in total, before the listener binds the inputs.
     */
    private fun buildSceneATransition(): TransitionSet {
        val  rt1 = ChangeBounds()
        rt1.addTarget(R.id.img_pig)
        rt1.setDuration(750L)

        val  rt2 = Fade(Fade.IN)
        rt2.addTarget(R.id.view_menu)
        rt2.setDuration(750L)

        val rtSet = TransitionSet()
        rtSet.addTransition(rt1)
        rtSet.addTransition(rt2)
        rtSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
        rtSet.addListener(sceneATransitionListener)

        return rtSet
    }


    /**
     * Mirrors scene A in reverse order: the menu fades out first, then the image bounds change.
     * The listener fires only after both steps are done.
     */
    private fun buildSceneBTransition(): TransitionSet {
        val  rt1 = ChangeBounds()
        rt1.addTarget(R.id.img_pig)
        rt1.setDuration(750L)

        val  rt2 = Fade(Fade.OUT)
        rt2.addTarget(R.id.view_menu)
        rt2.setDuration(750L)

        val rtSet = TransitionSet()
        rtSet.addTransition(rt2)
        rtSet.addTransition(rt1)
        rtSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
        rtSet.addListener(sceneBTransitionListener)

        return rtSet
    }

    /**
     * Called only from scene A's transition end, so these listeners exist only after that
     * transition completes.
     */
    private fun bindListeners() {
        findViewById<EditText>(R.id.balanceEt).addTextChangedListener(balanceWatcher)

        findViewById<Button>(R.id.nextBtn).setOnClickListener { createBudget() }

        // Switching user clears the stored tokens and the FCM token, logs out of VK and Facebook,
        // then opens the auth screen and closes this one.
        findViewById<TextView>(R.id.changeUserTv).setOnClickListener { v ->
            prefs.clearTokens()
            prefs.removeFcmToken()
            VKSdk.logout()
            com.facebook.login.LoginManager.getInstance().logOut()
            AuthActivity.start(this)
            finish()
        }
    }

    /**
     * An empty name or an unparseable balance returns silently, with no message. An empty balance
     * field is sent as 0.0, while "abc" causes a return. The name is trimmed before the check.
     */
    private fun createBudget() {
        val name = findViewById<EditText>(R.id.nameEt).text.toString().trim()
        val balanceStr  = findViewById<EditText>(R.id.balanceEt).text.toString().trim()
        var balance = 0.0
        if (name.isEmpty()) {
            return
        }
        if (!balanceStr.isEmpty()) {
            try{
                balance = balanceStr.toDouble()
            } catch (e: NumberFormatException) {
                return
            }
        }
        // The progress dialog is dismissed in both the success and error branches, so it never
        // stays open after the request ends.
        progressDialog.show()
        interactor.createBudget(name, balance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { budget ->
                            progressDialog.dismiss()
                            // Entering scene B starts the exit animation. The listener on that
                            // transition then moves to the main screen.
                            TransitionManager.go(sceneB, buildSceneBTransition())
                        },
                        { err ->
                            progressDialog.dismiss()
                            val error = err as? RetrofitException
                            // A 403 from the network layer is handled as an unconfirmed email: a
                            // dialog that can't be cancelled lets the user dismiss it or request
                            // another email. A non-network error, or any other code, shows its
                            // message instead.
                            if (error?.errorCode == 403) {
                                AlertDialog.Builder(this@FirstBudgetActivity)
                                        .setCancelable(false)
                                        .setTitle(R.string.confirm_your_email)
                                        .setPositiveButton(R.string.ok, { dialog, _ -> dialog.dismiss() })
                                        .setNegativeButton(R.string.send_again, { dialog, which -> resendConfirmationEmail()})
                                        .show()
                            } else
                                OkDialog(this@FirstBudgetActivity, err.message).show()
                        }
                )
    }

    /**
     * Asks the interactor to send the verification email again. On success the returned email is
     * appended to the success text.
     */
    private fun resendConfirmationEmail() {
        progressDialog.show()
        interactor.resendVerificationEmail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { email ->
                            progressDialog.dismiss()
                            OkDialog(this, getString(R.string.mail_resend_success) + ": " + email).show()
                        },
                        { err ->
                            progressDialog.dismiss()
                            OkDialog(this, err.message).show()
                        }
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_budget)
        setStatusBarColorIfSupported(R.color.colorStatusBarDark)
        findViewById<View>(R.id.bgImage).fadeIn(500, 0)
        // Injection must happen before prefs or interactor are used. Both are touched only later,
        // from listeners and network calls.
        MainApp.component.inject(this)
        // Both scenes inflate into the same groupView, so going to one replaces the other's
        // content.
        sceneA = Scene.getSceneForLayout(findViewById(R.id.groupView), R.layout.first_budget_scene_a, this)
        sceneB = Scene.getSceneForLayout(findViewById(R.id.groupView), R.layout.first_budget_scene_b, this)
        progressDialog = LoadingDialog(this)

        // Enter the first scene shortly after the layout is shown
        val th = Thread(Runnable {
                Thread.sleep(200)
                runOnUiThread({ TransitionManager.go(sceneA, buildSceneATransition())})
        })
        th.start()
    }

}

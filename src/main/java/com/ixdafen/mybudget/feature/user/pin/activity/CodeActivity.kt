/*
 * A PIN keypad screen that either sets a new access code or checks the stored one, depending on
 * whether the intent action is "config". All digit and delete buttons go to onClick, which builds
 * enteredCode and hands it to checkCode once it reaches codeLength. In config mode, checkCode
 * needs the same code entered twice in a row, tracked with attemptCount and firstCode, before it
 * saves it. Otherwise a match opens MainActivity, and a mismatch clears the input for another try.
 */
package com.ixdafen.mybudget.feature.user.pin.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setStatusBarColorIfSupported
import com.ixdafen.inputprogressview.gui.InputProgressView
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.custom.activity.EnterTypesActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.prefs.SettingsStore
import javax.inject.Inject

class CodeActivity : AppCompatActivity(), View.OnClickListener {

    @Inject
    lateinit var prefs: SettingsStore
    /**
     * It is filled from prefs in onCreate and compared against entries only outside config mode.
     */
    private lateinit var accessCode: String
    private var enteredCode = ""
    /**
     * The number of digits that submits an entry to checkCode; it is assigned in onCreate.
     */
    private var codeLength: Int = 0
    private var firstCode = ""
    /**
     * It is 0 while waiting for the first of the two config entries and 1 while waiting for the
     * confirmation.
     */
    private var attemptCount = 0
    /**
     * Each id here gets this activity as its click listener in onCreate, and the when in onClick
     * handles every one of them.
     */
    private val buttonIds = intArrayOf(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
            R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_delete)

    private fun appendDigit(number: Char) {
        enteredCode += number
        findViewById<InputProgressView>(R.id.inputProgressView).setProgress(enteredCode.length)
    }

    /**
     * Example in config mode: entering 12345 stores it in firstCode and asks again. Entering 12345
     * a second time saves it, while 54321 clears both entries and restarts from the first step.
     */
    private fun checkCode(code: String) {
        if ("config" == intent.action) {
            if (attemptCount == 0) {
                attemptCount++
                findViewById<TextView>(R.id.extraTv).text = getString(R.string.repeat_one_more_time)
                firstCode = code
                enteredCode = ""
                findViewById<InputProgressView>(R.id.inputProgressView).setProgress(0)
            } else if (firstCode == code) {
                // The confirmed code is stored and code protection switched on before RESULT_OK
                // is returned.
                prefs.authCode = code
                prefs.setCodeProtection()
                Toast.makeText(this, getString(R.string.code_saved), Toast.LENGTH_LONG).show()
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                attemptCount = 0
                firstCode = ""
                enteredCode = ""
                findViewById<InputProgressView>(R.id.inputProgressView).setProgress(0)
                findViewById<TextView>(R.id.extraTv).text = getString(R.string.enter_access_key)
                Toast.makeText(this, getString(R.string.passwords_do_not_match_try_again), Toast.LENGTH_LONG).show()
            }
        } else {
            if (accessCode == code) {
                openMainScreen()
            } else {
                // A wrong unlock only clears the input; the screen stays open, and nothing here
                // limits the number of retries.
                enteredCode = ""
                findViewById<InputProgressView>(R.id.inputProgressView).setProgress(0)
                Toast.makeText(this, getString(R.string.passwords_do_not_match_try_again), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun openMainScreen() {
        val intent = Intent(this, MainActivity::class.java)
        // All extras of the launching intent are copied onto MainActivity's intent.
        this.intent.extras?.let { intent.putExtras(it) }
        if (this.intent.getBooleanExtra("open_history", false)) {
            intent.putExtra("open_history", true)
            intent.putExtra("budget_id", this.intent.getIntExtra("budget_id", 0))
        }
        startActivity(intent)
        finish()
    }

    override fun onClick(view: View) {
        // A full entry blocks further presses, delete included, until checkCode resets enteredCode
        // or the screen finishes.
        if (enteredCode.length >= codeLength) {
            return
        }

        when (view.id) {
            R.id.btn_0 -> appendDigit('0')
            R.id.btn_1 -> appendDigit('1')
            R.id.btn_2 -> appendDigit('2')
            R.id.btn_3 -> appendDigit('3')
            R.id.btn_4 -> appendDigit('4')
            R.id.btn_5 -> appendDigit('5')
            R.id.btn_6 -> appendDigit('6')
            R.id.btn_7 -> appendDigit('7')
            R.id.btn_8 -> appendDigit('8')
            R.id.btn_9 -> appendDigit('9')

            R.id.btn_delete -> {
                // Delete on an empty entry leaves it empty and only redraws the progress.
                if (enteredCode.isNotEmpty()) {
                    enteredCode = enteredCode.substring(0, enteredCode.length - 1)
                }
                findViewById<InputProgressView>(R.id.inputProgressView).setProgress(enteredCode.length)
            }
        }

        // This runs after every press, so the code is submitted the moment the last digit goes in;
        // for example, with codeLength 5 the fifth digit triggers checkCode.
        if (enteredCode.length == codeLength)
            checkCode(enteredCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code)
        MainApp.component.inject(this)
        setStatusBarColorIfSupported(R.color.colorStatusBarDark)
        val bgImage = findViewById<ImageView>(R.id.bgImage)
        Formatter.loadBackground(bgImage)
        findViewById<TextView>(R.id.otherOptionsTv).setOnClickListener { EnterTypesActivity.launch(this) }

        if ("config" == intent.action) {
            findViewById<TextView>(R.id.otherOptionsTv).setGone()
        }

        for (id in buttonIds) {
            findViewById<View>(id).setOnClickListener(this)
        }

        // The stored code; its length sets how many digits an unlock takes.
        accessCode = prefs.authCode
        // a new code has five digits, an existing one is as long as the stored code
        codeLength = if ("config" == intent.action) 5 else accessCode.length
    }

    companion object {

        /**
         * It launches in config mode for a result; RESULT_OK comes back only after the second
         * entry matches the first.
         */
        fun start(context: Context, fragment: Fragment, requestCode: Int) {
            val intent = Intent(context, CodeActivity::class.java).apply { action = "config" }
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}

/*
 * Lets the user share a budget with another person. The activity reads the budget id from its
 * intent. From there the user can open the QR sharing screen, or enter a codeword. With a
 * codeword, the interactor is asked to create an invite for that budget, and the returned invite
 * code is shown. The send button builds a plain-text message from the shown invite code and the
 * typed codeword, then hands it to a share chooser. The invite request lives in one disposable,
 * which a new request or onDestroy disposes.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.di.repository.UserInteractor
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.fadeIn
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.feature.budget.share.qr.ShareBudgetQRCodeActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

class ShareBudgetActivity : BaseActivity() {

    @Inject
    lateinit var interactor: UserInteractor

    /**
     * Filled from the "budget_id" extra in onCreate; stays 0 when the extra is missing.
     */
    private var budgetId = 0
    private lateinit var progressDialog: LoadingDialog
    /**
     * Holds the in-flight createInvite subscription so it can be cancelled when a new request
     * starts or the activity is destroyed.
     */
    private var inviteDisposable: Disposable? = null

    companion object Navigator {
        /**
         * Starts this screen with the budget id stored under "budget_id", the key onCreate reads
         * back.
         */
        fun launch(context: Context, budgetId: Int) {
            val intent = Intent(context, ShareBudgetActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }

    override val layoutResId: Int get() = R.layout.activity_share_budget

    override val titleText: String get() = getString(R.string.share_budget)

    override fun usesTransparentToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.component.inject(this)
        enableHomeUp()

        // shareClickListener is set by a property initializer, which runs before onCreate, so it
        // is already non-null here even though it is declared further down.
        findViewById<Button>(R.id.btnSend)
                .setOnClickListener(shareClickListener)

        budgetId = intent.getIntExtra("budget_id", 0)

        findViewById<TextView>(R.id.scanQrTv).setOnClickListener {
            ShareBudgetQRCodeActivity.start(this, budgetId)
        }


        findViewById<TextView>(R.id.sendCodewordTv).setOnClickListener {
            val codeWordView = findViewById<LinearLayout>(R.id.viewCodeword)
            // Only the first tap reveals and fades in the codeword block; later taps leave it as
            // it is.
            if (codeWordView.visibility == View.GONE) {
                codeWordView.visibility = View.VISIBLE
                codeWordView.fadeIn(500, 0)
            }
        }


        findViewById<EditText>(R.id.etCodeWord).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requestInviteCode()
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling for
            // it still runs.
            false
        }

        progressDialog = LoadingDialog(this)

    }

    override fun onDestroy() {
        // Disposing first stops a late result from touching the dialog or the views after the
        // activity is gone.
        inviteDisposable?.dispose()
        progressDialog.dismiss()
        super.onDestroy()
    }

    private fun requestInviteCode() {
        val etCodeWord = findViewById<EditText>(R.id.etCodeWord)
        // Spaces are removed before the checks, so "ab c 12" becomes "abc12", five characters, and
        // gets the short codeword error.
        val codeword = etCodeWord.text.toString().replace(" ", "")

        if (codeword.isEmpty()) {
            etCodeWord.error = getString(R.string.wrong_codeword)
            return
        }
        if (codeword.length < 6) {
            etCodeWord.error = getString(R.string.short_codeword)
            return
        }


        progressDialog.show()
        // Drops any earlier request so only the latest response fills the invite code field.
        inviteDisposable?.dispose()
        inviteDisposable = interactor.createInvite(budgetId, codeword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { invite ->
                            progressDialog.dismiss()
                            val etInviteCode = findViewById<EditText>(R.id.etInviteCode)
                            // The view is touched here safely because observeOn moved delivery to
                            // the main thread.
                            etInviteCode.setText(invite.code.toString())
                            val viewInviteCode = findViewById<LinearLayout>(R.id.viewInviteCode)
                            viewInviteCode.setVisible()
                        },
                        Consumer {
                            progressDialog.dismiss()
                            // The failure's message text is passed straight to the dialog.
                            OkDialog(this, it.message).show()
                        }
                )
    }

    private val shareClickListener = View.OnClickListener {
        val code = findViewById<EditText>(R.id.etInviteCode).text.toString()
        val codeword = findViewById<EditText>(R.id.etCodeWord).text.toString()

        // The codeword goes out as typed, spaces included, unlike the stripped copy sent to
        // createInvite; the code is whatever the invite field currently holds.
        val sendText = getString(R.string.invite_text) + ": " + code + "\n" + getString(R.string.invite_codeword_text) + ": " + codeword
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, sendText)
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.send_code)))
        } catch (ignored: ActivityNotFoundException) {
            ignored.printStackTrace()
        }
    }
}

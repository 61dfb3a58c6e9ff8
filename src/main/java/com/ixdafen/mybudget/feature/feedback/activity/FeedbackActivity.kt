/*
 * A screen where the user types a comment and sends it, together with the app's version code,
 * through FeedbackInteractor. The interactor is injected in onCreate, and the send menu item
 * triggers submitFeedback. That method shows a progress dialog while the request runs. On success
 * it clears the field and closes the screen; on error it dismisses the dialog and shows the error,
 * leaving the text in place to retry.
 */
package com.ixdafen.mybudget.feature.feedback.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.ixdafen.domain.interactor.feedback.FeedbackInteractor
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity3() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    @Inject
    lateinit var interactor: FeedbackInteractor

    private lateinit var progressDialog: ProgressDialog

    private var sendDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun isHomeButtonEnabled(): Boolean {
        return false
    }

    override fun getTitleText(): String {
        return getString(R.string.new_feedback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.appComponent()
                .feedbackComponent()
                .inject(this)
        initToolbar()

        // Focuses the comment field as soon as the screen opens.
        etComment.requestFocus()

        progressDialog = ProgressDialog(this)
    }

    override fun onDestroy() {
        // Disposed before super so the callbacks cannot touch dialogs or views of a destroyed
        // activity.
        sendDisposable?.dispose()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_feedback, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After handling send, the item still goes to super, whose return value is used.
            R.id.action_send -> {
                submitFeedback()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // The subscription is kept and disposed when the screen is destroyed.
    @SuppressLint("CheckResult")
    private fun submitFeedback() {
        val comment = etComment.text.toString().trim()
        // A blank or whitespace-only comment is ignored with no message, and no request or dialog
        // is started.
        if (comment.isEmpty()) {
            return
        }

        // If the package lookup fails, the version stays 0 and is sent as "0"; a version code of
        // 42 is sent as "42".
        var versionCode = 0
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // ignored
        }

        progressDialog.show()
        sendDisposable = interactor.sendFeedback(versionCode.toString(), comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { feedback ->
                            progressDialog.dismiss()
                            // The field is cleared before closing, so no text is left behind if
                            // the activity is kept around.
                            etComment.setText("")
                            finish()
                        },
                        { error ->
                            progressDialog.dismiss()
                            // The dialog has no click listener, so the screen stays open with the
                            // comment kept for another attempt.
                            ErrorDialog(this, error.message).show()
                        }
                )
    }
}

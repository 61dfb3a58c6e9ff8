/*
 * Screen where the user enters an email to request a password reset. onCreate injects
 * RestoreViewModel, wires the buttons, then observes the view model's loading flag, events and
 * background image. submitEmail is the only path into the view model, and results come back solely
 * through those observers.
 */
package com.ixdafen.restore

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.EventObserver
import com.ixdafen.mybudget.util.getComponentDependencies
import com.ixdafen.mybudget.util.setStatusBarColorIfSupported
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.restore.di.DaggerRestoreComponent
import com.ixdafen.restore.di.RestoreDependencies
import com.nostra13.universalimageloader.core.ImageLoader
import javax.inject.Inject

class RestoreActivity : AppCompatActivity() {
    @Inject lateinit var restoreViewModel: RestoreViewModel
    private lateinit var progressDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore)

        // Must run before any use of the lateinit restoreViewModel; the looked-up dependencies are
        // cast, so a missing or wrong entry throws here.
        DaggerRestoreComponent.builder()
                .activity(this)
                .dependencies(getComponentDependencies()[RestoreDependencies::class.java] as RestoreDependencies)
                .build()
                .inject(this)

        setStatusBarColorIfSupported(R.color.colorStatusBar)
        findViewById<TextView>(R.id.backTv).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.nextBtn).setOnClickListener {
            submitEmail()
        }
        val input = findViewById<TextInputLayout>(R.id.emailInputLayout)
        // Reserves the error line under the field so the empty and wrong email messages set below
        // can appear.
        input.isErrorEnabled = true

        progressDialog = LoadingDialog(this)
        // A null value is ignored; true shows the dialog and false dismisses it.
        restoreViewModel.loading.observe(this, Observer<Boolean> {
            it?.let {
                if (it) {
                    progressDialog.show()
                } else progressDialog.dismiss()
            }
        })
        restoreViewModel.getErrorEvent().observe(this, EventObserver {
            // The payload is the failure's message text, shown in an OkDialog.
            OkDialog(this, it).show()
        })

        // The payload is the submitted email, passed on so the auth screen opens for that address.
        restoreViewModel.getMailSentEvent().observe(this, EventObserver { email ->
            showToast(R.string.mail_sent)
            this.restoreViewModel.openAuthWithEmail(this, email)
        })
        restoreViewModel.getEmptyEmailEvent().observe(this, EventObserver {
            val inputLayout = findViewById<TextInputLayout>(R.id.emailInputLayout)
            inputLayout.error = getString(R.string.restore_the_field_must_be_filled)
            findViewById<TextInputLayout>(R.id.emailInputLayout).requestFocus()
        })
        restoreViewModel.getWrongEmailEvent().observe(this, EventObserver {
            val inputLayout = findViewById<TextInputLayout>(R.id.emailInputLayout)
            inputLayout.error = getString(R.string.restore_wrong_email)
            findViewById<TextInputLayout>(R.id.emailInputLayout).requestFocus()
        })
        // Plain LiveData, not an Event, so the last background is applied again whenever a new
        // observer subscribes.
        this.restoreViewModel.getBackgroundEvent().observe(this, Observer {
            it?.let { backgroundImage ->
                val view = this.findViewById<ImageView>(R.id.bgImg)
                // Color-only backgrounds clear any image; otherwise the view turns transparent and
                // shows the bundled drawable for an empty url, or the loaded image.
                if (backgroundImage.onlyColor) {
                    view.setBackgroundColor(backgroundImage.color)
                    view.setImageResource(0)
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT)
                    if (backgroundImage.url.isEmpty()) {
                        view.setImageResource(R.drawable.bg)
                    } else {
                        ImageLoader.getInstance().displayImage(backgroundImage.url, view)
                    }
                }
            }
        })
    }

    private fun submitEmail() {
        val input: TextInputLayout = findViewById(R.id.emailInputLayout)
        // Trimming sends input of only spaces to restore() as empty, giving the empty-field error
        // instead of the format one; editText!! throws if the layout has no EditText.
        val email = input.editText!!.text.toString().trim()
        restoreViewModel.restore(email)
    }

    companion object {
        /**
         * Opens the screen with a plain intent carrying no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RestoreActivity::class.java))
        }
    }
}

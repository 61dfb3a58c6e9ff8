/*
 * Shows the QR code for a budget invite and lets the user open the image full size or retry after
 * a failure. The budget id comes from the start intent and is bound into a Dagger subcomponent
 * that injects the view-model factory. The activity observes three LiveData streams from
 * ShareQrViewModel before asking it to load. A true loading state shows the menu with the progress
 * bar and hides the image, false shows the image and hides the progress bar, and a completion
 * event swaps the menu for the retry view.
 */
package com.ixdafen.mybudget.feature.budget.share.qr

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setInvisible
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.fadeIn
import com.ixdafen.mybudget.animation.Formatter.fadeOut
import com.ixdafen.mybudget.custom.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_share_budget_qr_code.*
import javax.inject.Inject

class ShareBudgetQRCodeActivity : BaseActivity() {
    companion object {
        fun start(context: Context, budgetId: Int) {
            val starter = Intent(context, ShareBudgetQRCodeActivity::class.java)
            // The extra key must match the one read in onCreate, where a missing id falls back to
            // 0.
            starter.putExtra("budget_id", budgetId)
            context.startActivity(starter)
        }
    }

    private fun showRetry() {

        // Visibility is read before anything changes, so the fade runs only when the retry view
        // was not already shown and repeated failures don't animate again.
        val animate = retryView.visibility != View.VISIBLE
        viewMenu.setGone()
        retryView.setVisible()

        if (animate) {
            viewMenu.fadeOut(250, 0)
            retryView.fadeIn(250, 250)
        }
    }

    private fun showQr() {

        val animate = viewMenu.visibility != View.VISIBLE
        viewMenu.setVisible()
        retryView.setGone()
        progressBar.setVisible()
        imgQr.setInvisible()

        if (animate) {
            retryView.fadeOut(250, 0)
            viewMenu.fadeIn(250, 250)
        }
    }

    private fun showLoading() {

        val animate = viewMenu.visibility != View.VISIBLE
        viewMenu.setVisible()
        retryView.setGone()
        progressBar.setInvisible()
        imgQr.setVisible()

        if (animate) {
            retryView.fadeOut(250, 0)
            viewMenu.fadeIn(250, 250)
        }
    }

    private lateinit var shareQrViewModel: ShareQrViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override val layoutResId get() = R.layout.activity_share_budget_qr_code

    override val titleText: String get() = getString(R.string.scan_qr_code_title)

    override fun usesTransparentToolbar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to finish here so that viewModelFactory is set before the view model is
        // requested below.
        MainApp.component.shareQrSubcomponent()
            .budgetId(intent.getIntExtra("budget_id", 0))
            .build().inject(this)

        shareQrViewModel = ViewModelProviders.of(this, viewModelFactory)[ShareQrViewModel::class.java]

        enableHomeUp()

        retryView.setOnTryAgainClickListener { shareQrViewModel.loadQr() }
        imgQr.setOnClickListener {
            shareQrViewModel.shareQrImage(this, imgQr)
        }

        // Null values are ignored, so the views change only when the view model posts an explicit
        // true or false.
        shareQrViewModel.loadingState.observe(this, Observer {
            it?.let {
                if (it) {
                    showQr()
                } else {
                    showLoading()
                }
            }
        })

        shareQrViewModel.completionEvents.observe(this, EventObserver {
            showRetry()
        })

        shareQrViewModel.qrBitmap.observe(this, Observer {
            it?.let {
                imgQr.setImageBitmap(it)
                imgQr.fadeIn(250, 0)
            }
        })

        // This is called after every observer is registered, so the first loading state and the
        // first result reach the views.
        shareQrViewModel.loadQr()
    }
}

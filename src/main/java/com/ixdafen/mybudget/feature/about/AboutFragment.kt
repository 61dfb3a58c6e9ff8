/*
 * Shows the About screen, with the app version, share and rate actions, links to the Pro screens,
 * and either a Pro panel or a trial panel. onCreate injects the factory before building
 * AboutViewModel. onViewCreated wires the clicks, observes proStatus and validUntil, and then
 * registers the view model on the lifecycle, so its ON_START check fills proStatus. A true status
 * first shows the Pro panel without an expiry date, and a later validUntil value fills in the date
 * and the add-Pro button.
 */
package com.ixdafen.mybudget.feature.about

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.pro.details.AboutProActivity
import com.ixdafen.pro.details.ProDetailsActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_about.*

class AboutFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var aboutViewModel: AboutViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_about, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the view model lookup below, which reads the lateinit
        // viewModelFactory and would throw if it were still unset.
        MainApp.component.aboutSubcomponent().build().inject(this)
        aboutViewModel = ViewModelProviders.of(this, viewModelFactory).get(AboutViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        proBtn.setOnClickListener { ProDetailsActivity.start(activity!!) }
        aboutProTv.setOnClickListener { AboutProActivity.start(context!!) }
        aboutPro1Tv.setOnClickListener { AboutProActivity.start(context!!) }
        shareView.setOnClickListener {
            shareApp()
        }
        rateMeView.setOnClickListener {
            rateApp()
        }
        // If the package lookup fails, the exception is only logged and versionTv keeps its layout
        // text.
        try {
            val packageInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
            versionTv.text = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Null values are ignored, true shows the Pro panel without a date, and false switches to
        // the trial panel.
        aboutViewModel.proStatus.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showValidUntil()
                } else {
                    showTrialView()
                }
            }
        })
        aboutViewModel.validUntil.observe(this, Observer {
            if (it != null) {
                showValidUntil(it)
            }
        })
        // Registering here lets AboutViewModel receive ON_START and query the account status each
        // time the fragment starts.
        lifecycle.addObserver(aboutViewModel)
    }

    // Zero is the default used when proStatus turns true, and it hides the date and the add-Pro
    // button until validUntil arrives. Any other value shows both.
    private fun showValidUntil(validUntil: Long = 0L) {
        proView.setVisible()
        trialView.setGone()
        if (validUntil == 0L) {
            validUntilTv.setGone()
            addProBtn.setGone()
        } else {
            validUntilTv.setVisible()
            validUntilTv.text = formatValidUntil(validUntil)
            addProBtn.setOnClickListener {
                ProDetailsActivity.start(activity!!)
            }
            addProBtn.setVisible()
        }
    }

    private fun showTrialView() {
        proView.setGone()
        trialView.setVisible()
    }

    // Sends plain text through a chooser; if no activity can handle it, the exception is only
    // logged.
    private fun shareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app))
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with_friends)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun rateApp() {
        // Through the view model, records that the rate prompt should stop appearing, before
        // leaving for the app's page.
        aboutViewModel.dismissNeverShowAgain()
        val url = getString(R.string.app_url)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    private fun formatValidUntil(validUntil: Long): SpannableString {
        var formatedDate: String
        // The value 1 means no expiry. Any other value is taken as seconds and scaled to
        // milliseconds, so 1600000000 becomes 1600000000000 before formatPeriod.
        formatedDate = if (validUntil == 1L) {
            getString(R.string.unlimited)
        } else {
            val validUntilMillis = validUntil * 1000
            formatPeriod(validUntilMillis, activity!!)
        }
        val formattedString = getString(R.string.valid_until) + ": " + formatedDate
        val spannableString = SpannableString(formattedString)
        val color = ContextCompat.getColor(activity!!, R.color.colorPrimary)
        val colorSpan = ForegroundColorSpan(color)
        // Both spans cover only the date at the end of the string. With a 25-character string and
        // a 10-character date, they span indices 15 to 25.
        spannableString.setSpan(colorSpan, formattedString.length - formatedDate.length, formattedString.length, 0)
        val sizeSpan = RelativeSizeSpan(1.1f)
        spannableString.setSpan(sizeSpan, formattedString.length - formatedDate.length, formattedString.length, 0)
        return spannableString
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

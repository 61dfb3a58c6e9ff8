/*
 * Screen for buying or extending the pro status through Play Billing. onCreate builds the Dagger
 * component to inject the view model, then creates a BillingClient whose listener hands the first
 * purchase to the view model for saving and consuming. It observes the view model's expiry date,
 * error, success, unsupported-billing and loading streams and reacts to each. The buy button and
 * restorePurchase both use the billing field, so it is assigned before restorePurchase starts the
 * connection at the end of onCreate; onDestroy ends that connection if it is ready.
 */
package com.ixdafen.pro.details

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.EventObserver
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.mybudget.util.getComponentDependencies
import com.ixdafen.mybudget.util.setStatusBarColor
import com.ixdafen.pro.details.component.DaggerProDetailsComponent
import com.ixdafen.pro.details.component.ProDetailsDependencies
import com.ixdafen.ui.toolbar.setupCloseToolbar
import javax.inject.Inject

class ProDetailsActivity : AppCompatActivity() {

    @Inject
    lateinit var proViewModel: ProDetailsViewModel
    private lateinit var progressDialog: LoadingDialog
    private lateinit var billing: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_pro_version)

        // The dependencies are looked up by class in a map; the cast throws if the entry is absent
        // or of another type.
        DaggerProDetailsComponent.builder()
            .setActivity(this)
            .setDependencies(getComponentDependencies()[ProDetailsDependencies::class.java] as ProDetailsDependencies)
            .build()
            .inject(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(R.color.colorPrimaryDark)
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupCloseToolbar(this, toolbar, getString(R.string.pro_version))

        // The lambda reads billing only when clicked, after onCreate has assigned it.
        findViewById<Button>(R.id.buyBtn).setOnClickListener { proViewModel.startPurchase(billing, this) }
        progressDialog = LoadingDialog(this)

        val billingClient: BillingClient = BillingClient.newBuilder(this)
            .setListener(object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
                    // Responses other than OK, such as a user cancel, are ignored, and only the
                    // first purchase in the list is handled.
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        val purchase = purchases!![0]
                        proViewModel.consumePurchase(purchase.purchaseToken, purchase.sku, billing)
                    }
                }
            })
            .build()
        billing = billingClient

        proViewModel.validUntil.observe(this, object : Observer<Long> {
            override fun onChanged(t: Long?) {
                // A non-null date means the user already has pro, so the screen shows the expiry
                // and swaps the button and heading texts.
                t?.let {
                    val validUntil = formatValidUntil(it)
                    findViewById<TextView>(R.id.validUntilTv).text = validUntil
                    findViewById<Button>(R.id.buyBtn).setText(R.string.add)
                    findViewById<TextView>(R.id.buyProTv).setText(R.string.pro_features_title)
                }
            }
        })
        proViewModel.errorEvent.observe(this, EventObserver<String> { OkDialog(this, it).show() })
        proViewModel.successEvent.observe(this, EventObserver<Unit> { finish() })
        proViewModel.billingNotSupportedEvent.observe(this, EventObserver<Unit> { OkDialog(this, getString(R.string.billing_not_supported)).show() })
        proViewModel.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                t?.let {
                    // True shows the progress dialog, false dismisses it, null is ignored.
                    if (it) progressDialog.show() else progressDialog.dismiss()
                }
            }
        })

        proViewModel.restorePurchase(billing)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pro_details, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a ready client is disconnected.
        if (billing.isReady) {
            billing.endConnection()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        if (itemId == R.id.action_about_pro) {
            proViewModel.openAbout(this)
        } else if (itemId == android.R.id.home) {
            finish()
        }
        // The superclass still sees the item, but true is returned whatever it answers.
        super.onOptionsItemSelected(menuItem)
        return true
    }

    // A value of 1 marks a purchase without an expiry date; other values are seconds.
    private fun formatValidUntil(validTo: Long): SpannableString {
        val dateString = if (validTo == 1L) {
            getString(R.string.unlimited)
        } else {
            // The value is multiplied into milliseconds for formatPeriod, so 86400 becomes
            // 86400000.
            formatPeriod(validTo * 1000, this)
        }
        val validUntil = getString(R.string.valid_until) + ": " + dateString
        val spannableString = SpannableString(validUntil)
        // Colours only the date part: with a one-character label and a ten-character date, the
        // text is 13 characters and the span runs from 3 to 13.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
            validUntil.length - dateString.length,
            validUntil.length,
            0
        )
        // The underline covers the same range as the colour span.
        spannableString.setSpan(UnderlineSpan(), validUntil.length - dateString.length, validUntil.length, 0)
        return spannableString
    }

    companion object ProDetailsLauncher {
        fun start(context: Context) = context.startActivity(Intent(context, ProDetailsActivity::class.java))
    }
}

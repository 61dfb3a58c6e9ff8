/*
 * Sells or extends the pro status through in-app billing and activates it on the backend. onCreate
 * wires the buy button, switches the texts to add mode when started with the add action, and
 * connects the BillingClient. Once setup succeeds, an already owned pro purchase is resent, while
 * a new purchase arrives in onPurchasesUpdated. Both paths go through sendPurchase, which
 * activates pro via the interactor, consumes the purchase and returns the new expiry to the
 * caller.
 */
package com.ixdafen.mybudget.feature.pro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ixdafen.core.interactor.auth.AuthInteractor
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.util.toDateString
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_buy_pro_version.*

class BuyProActivity : BaseActivity3(), PurchasesUpdatedListener {

    override fun getSubtitle(): String {
        return getString(R.string.pro_version)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_pro_version
    }

    override fun isHomeEnabled(): Boolean {
        return false
    }

    @Inject
    lateinit var prefs: Preferences
    @Inject
    lateinit var interactor: AuthInteractor
    private lateinit var progressDialog: ProgressDialog
    // Assigned at the end of onCreate, before any click or billing callback can read it.
    private lateinit var billing: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.appComponent.inject(this)

        initActionBar()
        setActionBarTitle(getString(R.string.pro_version))

        buyBtn.setOnClickListener {
            // isReady stays false until setup has finished and again after a disconnect. Pressing
            // the button in those states shows the not-supported error instead of starting a flow.
            if (billing.isReady) {
                val flowParams = BillingFlowParams.newBuilder()
                        .setSku("pro_status_12")
                        .setType("inapp")
                        .build()
                billing.launchBillingFlow(this, flowParams)
            } else {
                ErrorDialog(this, getString(R.string.billing_not_supported)).show()
            }
        }

        // start and startForResult set this action only when a nonzero expiry is passed, which
        // turns the screen into extending an existing pro status.
        if ("com.ixdafen.mybudget.ACTION_ADD_PRO" == intent.action) {
            validUntilTv.text = buildValidUntilText(getIntent().getLongExtra("expires_in", 0))
            buyBtn.setText(R.string.add)
            buyProTv.setText(R.string.pro_features_title)
        }

        progressDialog = ProgressDialog(this)

        billing = BillingClient.newBuilder(this)
                .setListener(this)
                .build()
        billing.startConnection(billingListener)
    }

    private fun buildValidUntilText(daysUntil: Long): SpannableString {
        // 1 marks an unlimited subscription, any other value is seconds since epoch
        val validUntilDate = if (daysUntil == 1L) {
            getString(R.string.unlimited)
        } else {
            (daysUntil * 1000).toDateString(this)
        }

        val validUntil = getString(R.string.valid_until) + ": " + validUntilDate
        val spannable = SpannableString(validUntil)
        // The span starts at the total length minus the date's length, so only the trailing date
        // is colored and underlined. For example, a 20-character text ending in a 10-character
        // date spans 10 to 20.
        spannable.setSpan(ForegroundColorSpan(
                resources.getColor(
                        R.color.colorPrimary)),
                validUntil.length - validUntilDate.length,
                validUntil.length, 0)
        spannable.setSpan(UnderlineSpan(),
                validUntil.length - validUntilDate.length,
                validUntil.length, 0)
        return spannable
    }

    private fun sendPurchase(purchaseToken: String, sku: String) {
        progressDialog.show()
        interactor.activatePro(purchaseToken, sku)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    // Consuming after backend activation makes the product purchasable again for
                    // the next extension. The result is set only when consume reports 0, the OK
                    // code; otherwise the screen stays open.
                    billing.consumeAsync(purchaseToken, ConsumeResponseListener { billingResult, s ->
                        run {
                            if (billingResult == 0) {
                                val intent = Intent()
                                // Here it is the activation result from the outer subscribe, not a
                                // value from the consume callback.
                                intent.putExtra("pro_expires", it.expires)
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                        }
                    })
                }, {
                    progressDialog.dismiss()
                    // On activation failure the purchase stays unconsumed, so a later successful
                    // setup can find it again through queryPurchases.
                    ErrorDialog(this, it.message).show()
                })
    }

    private val billingListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(responseCode: Int) {
            if (responseCode == BillingClient.BillingResponse.OK) {
                // queryPurchases returns purchases the Play Store still holds, including bought
                // but unconsumed items. A purchase whose activation or consume did not finish is
                // therefore sent again on the next launch. firstOrNull picks only one of the two
                // accepted SKUs.
                val result = billing.queryPurchases("inapp")
                result.purchasesList.firstOrNull { it ->
                    it.sku == "pro_status_6" || it.sku == "pro_status_12"
                }?.let {
                    sendPurchase(it.purchaseToken, it.sku)
                }
            }
        }

        override fun onBillingServiceDisconnected() {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // endConnection runs only for a ready client; a client that is still connecting or already
        // disconnected is left as it is.
        if (billing.isReady) {
            billing.endConnection()
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, billingResult: List<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // Only the first purchase in the list is sent.
            sendPurchase(billingResult!!.get(0).purchaseToken, billingResult.get(0).sku)
        }
    }

    companion object {
        /**
         * With the default 0, no action or extra is set, so the screen opens in plain buy mode.
         */
        fun start(context: Context, expiresIn: Long = 0) {
            val i = Intent(context, BuyProActivity::class.java)
            if (expiresIn != 0L) {
                i.action = "com.ixdafen.mybudget.ACTION_ADD_PRO"
                i.putExtra("expires_in", expiresIn)
            }
            context.startActivity(i)
        }

        /**
         * resultCode serves as the fragment's request code. The fragment's onActivityResult
         * receives RESULT_OK with the pro_expires extra set in sendPurchase.
         */
        fun startForResult(context: Context, fr: Fragment, resultCode: Int, expiresIn: Long = 0L) {
            val i = Intent(context, BuyProActivity::class.java)
            if (expiresIn != 0L) {
                i.action = "com.ixdafen.mybudget.ACTION_ADD_PRO"
                i.putExtra("expires_in", expiresIn)
            }
            fr.startActivityForResult(i, resultCode)
        }
    }
}

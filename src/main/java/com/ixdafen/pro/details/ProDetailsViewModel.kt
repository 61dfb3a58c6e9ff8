/*
 * Holds the state of the pro details screen and drives the billing flow. It seeds validUntil from
 * stored settings when the user is already pro and launches the in-app purchase of
 * "pro_status_12". Every purchase, whether it comes from the screen's billing listener or from
 * restorePurchase, goes through consumePurchase, which saves the payment through PaymentInteractor
 * and then consumes it in the store. Outcomes reach the screen as one-shot Event values, loading
 * comes from ProgressTracker, and subscriptions are collected in a CompositeDisposable.
 */
package com.ixdafen.pro.details

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.mybudget.util.Event
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ProDetailsViewModel(
    private val interactor: PaymentInteractor,
    private val prefs: SettingsStore,
    private val myCoinsLogger: AnalyticsTracker,
    private val progress: ProgressTracker
) : ViewModel() {

    private val disposables = CompositeDisposable()

    val successEvent = MutableLiveData<Event<Unit>>()
    val errorEvent = MutableLiveData<Event<String>>()
    val billingNotSupportedEvent = MutableLiveData<Event<Unit>>()
    val validUntil = MutableLiveData<Long>()
    val loading: LiveData<Boolean>
        get() = progress.loadingState

    /**
     * Each access calls completableProgress on the tracker; consumePurchase composes its chain
     * with the result.
     */
    val scheduler: CompletableTransformer
        get() = progress.completableProgress()

    init {
        // For a non-pro user validUntil stays empty, so the screen keeps its purchase texts.
        if (prefs.isPro) {
            validUntil.value = prefs.proExpiresDate
        }
    }

    fun openAbout(context: Context) {
        AboutProActivity.start(context)
    }

    // Finishes a pending purchase of the pro status once the billing client is connected.
    fun restorePurchase(billing: BillingClient) {
        val billingClient = billing
        billing.startConnection(object : BillingClientStateListener {
            // A lost connection is ignored and no reconnect is attempted.
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(responseCode: Int) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // "inapp" is the same type string as BillingClient.SkuType.INAPP; only the
                    // first purchase with the matching sku is consumed.
                    val list = billing.queryPurchases("inapp")
                        .purchasesList
                    list.firstOrNull { "pro_status_12" == it.sku }
                        ?.also {
                            consumePurchase(it.purchaseToken, it.sku, billingClient)
                        }
                }
            }
        })
    }

    fun startPurchase(billing: BillingClient, activity: Activity) {
        // Logged before the readiness check, so the selection is recorded even when billing is
        // unavailable.
        myCoinsLogger.logProductSelected("pro_status_12")
        // The client is not ready until restorePurchase's connection has finished setting up
        // successfully.
        if (billing.isReady) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSku("pro_status_12")
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billing.launchBillingFlow(activity, flowParams)
        } else {
            billingNotSupportedEvent.value = Event(Unit)
        }
    }

    // Saves the payment on the server first, then consumes the purchase in the store.
    fun consumePurchase(purchaseToken: String, productId: String, billing: BillingClient) {
        // The store consume only starts after the save succeeds; if the save fails the purchase
        // stays unconsumed, so restorePurchase can find it again later.
        val disposable = interactor.savePayment(purchaseToken, productId)
            .flatMapCompletable { purchasePro ->
                Completable.create { emitter ->
                    billing.consumeAsync(purchaseToken) { responseCode, _ ->
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            // A store response of OK completes the chain; any other response
                            // becomes an error with a fixed message.
                            emitter.onComplete()
                        } else {
                            emitter.onError(Exception("consume purchase error"))
                        }
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(scheduler)
            .subscribe({
                successEvent.value = Event(Unit)
            }, {
                // The throwable's message is what the screen shows in its OK dialog.
                errorEvent.value = Event(it.message!!)
            })
        disposables.add(disposable)
    }
}

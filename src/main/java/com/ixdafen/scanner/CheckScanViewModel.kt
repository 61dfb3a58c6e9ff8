/*
 * Turns a scanner activity result into a saved check and exposes the outcome as LiveData: loading,
 * error message, saved check and a navigation event.
 */
package com.ixdafen.scanner

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import com.google.zxing.integration.android.IntentIntegrator
import com.ixdafen.mybudget.util.Event
import com.ixdafen.model2.Check
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

class CheckScanViewModel(
    private val interactor: CheckScanInteractor,
    private val router: CheckScanRouter,
    private val budgetId: Int
) : ViewModel() {
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val error = MutableLiveData<String>()
    val navigation = MutableLiveData<Event<Unit>>()
    val savedCheck = MutableLiveData<Check>()

    /**
     * A null parse result or null contents, as with another request code or a cancelled scan,
     * leaves every LiveData unchanged.
     */
    fun onScanResult(requestCode: Int, resultCode: Int, data: Intent) {
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        scanResult?.contents?.apply {
            // The device's default zone id, for example Europe/Paris, is sent along with the raw
            // text.
            val timezone = Calendar.getInstance().timeZone.id
            interactor
                .addCheck(this, budgetId, timezone)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loading.value = true }
                .doOnEvent { _, _ -> loading.value = false }
                .subscribe(
                    { result -> savedCheck.value = result },
                    { throwable -> error.value = throwable.message })
        }
    }

    fun openCheck(context: Context, checkId: Int) {
        router.openCheck(context, checkId)
        navigation.value = Event(Unit)
    }
}

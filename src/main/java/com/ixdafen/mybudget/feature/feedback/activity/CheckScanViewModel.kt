/*
 * Turns a scanner result intent into a saved check for one budget. It exposes progress, error
 * text, the saved check and a finish event as LiveData for CheckScanActivity. The flow runs
 * onScanResult, then interactor.addCheck, then savedCheck. The activity then calls openCheck,
 * which posts finishEvent.
 */
package com.ixdafen.mybudget.feature.feedback.activity

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import com.google.zxing.integration.android.IntentIntegrator
import com.ixdafen.data.event.Event
import com.ixdafen.scanner.CheckScanInteractor
import com.ixdafen.model2.Check
import com.ixdafen.mybudget.feature.check.CheckActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

class CheckScanViewModel(private val interactor: CheckScanInteractor, private val budgetId: Int) : ViewModel() {

    val loading = MutableLiveData<Boolean>()

    val message = MutableLiveData<String>()

    val finishEvent = MutableLiveData<Event<Unit>>()

    val savedCheck = MutableLiveData<Check>()

    fun onScanResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Returns null when the request code is not the integrator's. getContents is null when the
        // scan did not finish with RESULT_OK. In both cases nothing is sent and no LiveData
        // changes.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            val qrCode = result.getContents()
            if (qrCode != null) {
                // The device's default zone id, for example "Europe/Berlin", is sent along with
                // the code.
                val calendar = Calendar.getInstance()
                val timeZone = calendar.timeZone
                val timezoneId = timeZone.id

                // doOnEvent runs on both success and error, so loading is reset either way.
                // Observing on the main thread lets the callbacks use setValue.
                interactor.addCheck(qrCode, budgetId, timezoneId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe{loading.value = true}
                        .doOnEvent{ _, _ -> loading.value = false}
                        .subscribe(
                                { check -> savedCheck.value = check },
                                { error ->
                                    message.value = error.message
                                }
                        )
            }
        }
    }

    fun openCheck(context: Context, checkId: Int){
        CheckActivity.start(context, checkId)
        finishEvent.value = Event(Unit)
    }
}

/*
 * Drives the checks screen for one account. It keeps the chosen period in fromMillis and toMillis,
 * publishes their formatted dates and the loaded checks through LiveData, and signals the view
 * through Event-wrapped LiveData to open date pickers or the credential screen. The constructor
 * sets the initial period from prefs and asks the interactor whether credentials are needed.
 * getChecks runs on each ON_START once the view registers this object as a lifecycle observer, and
 * again after every date change. Results are observed on the main thread, so LiveData values are
 * set directly.
 */
package com.ixdafen.mybudget.feature.checks

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.format.formatDate
import com.ixdafen.format.DateUtils.getPeriodEnd
import com.ixdafen.format.DateUtils.getPeriodStart
import com.ixdafen.b.a.quad.ChecksInteractor
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.data.event.Event
import com.ixdafen.model2.Check
import com.ixdafen.mybudget.feature.check.CheckActivity
import com.ixdafen.mybudget.feature.check.credential.CredentialActivity
import com.ixdafen.scanner.CheckScanActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

@SuppressLint("CheckResult")
class ChecksViewModel(private val interactor: ChecksInteractor,
                      private val accountId: Int,
                      private val prefs: SettingsStore
) : ViewModel(), LifecycleObserver {

    val checksLiveData = MutableLiveData<List<Check>>()
    val fromDateLiveData = MutableLiveData<String>()
    val toDateLiveData = MutableLiveData<String>()

    val fromPickerEvent = MutableLiveData<Event<Pair<Long, Long>>>()
    val toPickerEvent = MutableLiveData<Event<Pair<Long, Long>>>()
    val credentialsEvent = MutableLiveData<Event<Unit>>()
    
    private var fromMillis: Long
    private var toMillis: Long

    init {
        // prefs.monthStart plus one is passed, together with the current time, to both
        // getPeriodStart and getPeriodEnd.
        val colorIndex = prefs.monthStart + 1
        fromMillis = getPeriodStart(System.currentTimeMillis(), colorIndex)
        toMillis = getPeriodEnd(System.currentTimeMillis(), colorIndex)
        fromDateLiveData.value = fromMillis.formatDate(prefs.dateFormat)
        toDateLiveData.value = toMillis.formatDate(prefs.dateFormat)
    
        // Only a true result fires credentialsEvent. False leaves it untouched, and errors go to
        // ChecksErrorHandler.
        interactor.needsCredential(accountId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ needsCredential ->
                if (needsCredential) credentialsEvent.value = Event(Unit)
            }, ChecksErrorHandler)
    }

    fun openScanner(context: Context) {
        CheckScanActivity.start(context, accountId)
    }

    fun openCredentials(context: Context) {
        CredentialActivity.start(context)
    }

    fun openCheck(context: Context, check: Check) {
        CheckActivity.start(context, check.id)
    }

    fun setFromDate(pickedCalendar: Calendar) {
        // Setting the time to 00:00:00 makes the range include the whole picked start day.
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 0)
        pickedCalendar.set(Calendar.MINUTE, 0)
        pickedCalendar.set(Calendar.SECOND, 0)
        fromMillis = pickedCalendar.timeInMillis
        fromDateLiveData.value = fromMillis.formatDate(prefs.dateFormat)
        getChecks()
    }

    fun setToDate(pickedCalendar: Calendar) {
        // Setting the time to 23:59:59 makes the range include the whole picked end day.
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 23)
        pickedCalendar.set(Calendar.MINUTE, 59)
        pickedCalendar.set(Calendar.SECOND, 59)

        toMillis = pickedCalendar.timeInMillis
        toDateLiveData.value = toMillis.formatDate(prefs.dateFormat)
        getChecks()
    }

    /**
     * observeOn with delayError set to true lets checks already emitted reach checksLiveData
     * before an error is handed to ChecksLoadErrorHandler.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun getChecks() {
        // The period bounds are passed in seconds
        interactor.getChecks(accountId, fromMillis / 1000, toMillis / 1000)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe({ checks ->
                checksLiveData.value = checks
            }, ChecksLoadErrorHandler)
    }

    fun showFromPicker() {
        // Both pickers receive the full current range as (from, to), not only their own bound.
        fromPickerEvent.value = Event(Pair(fromMillis, toMillis))
    }

    fun showToPicker() {
        toPickerEvent.value = Event(Pair(fromMillis, toMillis))
    }
}

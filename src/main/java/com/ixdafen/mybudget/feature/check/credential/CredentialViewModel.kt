/*
 * Holds the credential form: on creation it subscribes to the stored credential and publishes its
 * phone and code, and submit validates input before saving it through the interactor. Results
 * reach the screen only through LiveData fields, with Event wrappers for success and errors and
 * plain strings for the field texts. Every subscription goes into one CompositeDisposable that
 * onCleared disposes.
 */
package com.ixdafen.mybudget.feature.check.credential

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.data.event.Event
import com.ixdafen.b.a.quad.ChecksInteractor
import com.ixdafen.model2.CheckCredential
import com.ixdafen.mybudget.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CredentialViewModel(private val interactor: ChecksInteractor,
                          private val progress: ProgressTracker) : ViewModel() {

    val savedEvent = MutableLiveData<Event<Unit>>()
    val errorEvent = MutableLiveData<Event<String>>()
    val phoneErrorEvent = MutableLiveData<Event<Unit>>()
    val codeErrorEvent = MutableLiveData<Event<Unit>>()
    val phoneText = MutableLiveData<String>()
    val codeText = MutableLiveData<String>()

    private val disposables = CompositeDisposable()

    init {
        disposables.add(interactor.getCheckCredential()
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe({
                    phoneText.value = it.phone
                    codeText.value = it.code
                }, Throwable::printStackTrace))
    }


    val progressState: LiveData<Boolean> get() = progress.loadingState
    /**
     * Comes from the same tracker whose loadingState backs progressState; submit applies it with
     * compose.
     */
    val scheduler get() = progress.completableProgress()


    override fun onCleared() {
        super.onCleared()
        // Clearing stops pending callbacks from writing to LiveData after the screen is gone.
        if (!disposables.isDisposed) disposables.dispose()
    }

    fun openDownloadPage(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.check_app_url))))
    }

    fun submit(phone: String, code: String) {
        // Phone is checked first, so submit("", "") raises only phoneErrorEvent and leaves
        // codeErrorEvent untouched.
        if (phone.isEmpty()) {
            phoneErrorEvent.value = Event(Unit)
            return
        }
        if (code.isEmpty()) {
            codeErrorEvent.value = Event(Unit)
            return
        }

        disposables.add(interactor.saveCheckCredential(CheckCredential(phone, code))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(scheduler)
                .subscribe({
                    savedEvent.value = Event(Unit)
                }, {
                    // Falls back to toString when the throwable has no message, so the dialog
                    // always gets a non-null string.
                    errorEvent.value = Event(it.message ?: it.toString())
                }))
    }

}

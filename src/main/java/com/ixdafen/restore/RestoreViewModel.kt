/*
 * Holds the restore screen's state: it checks the email, runs the restore request through the
 * interactor and reports outcomes as LiveData the activity observes. Subscriptions share one
 * CompositeDisposable, disposed in onCleared.
 */
package com.ixdafen.restore

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.mybudget.util.Event
import com.ixdafen.mybudget.util.isValidEmail
import com.ixdafen.model2.BackgroundImage
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class RestoreViewModel(
        private val interactor: RestoreInteractor,
        private val router: RestoreRouter,
        private val progress: ProgressTracker
) : ViewModel() {
    /**
     * Loading comes straight from the ProgressTracker rather than from state kept here.
     */
    val loading: LiveData<Boolean> get() = progress.loadingState
    private val disposables = CompositeDisposable()
    private val mailSentEvent = MutableLiveData<Event<String>>()
    private val errorEvent = MutableLiveData<Event<String>>()
    private val emptyEmailEvent = MutableLiveData<Event<Unit>>()
    private val wrongEmailEvent = MutableLiveData<Event<Unit>>()
    private val backgroundEvent = MutableLiveData<BackgroundImage>()

    fun getEmptyEmailEvent() = emptyEmailEvent

    fun getWrongEmailEvent() = wrongEmailEvent

    fun getMailSentEvent() = mailSentEvent

    fun getErrorEvent() = errorEvent

    fun getBackgroundEvent() = backgroundEvent

    val scheduler: CompletableTransformer
        get() = progress.completableProgress()

    /**
     * Starts at construction, so the background arrives before any submit; errors are only
     * printed.
     */
    init {
        disposables.add(interactor.backgroundInfo
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    backgroundEvent.postValue(it)
                }, {
                    it.printStackTrace()
                }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a pending restore request, so no event is posted once the view model
        // is cleared.
        if (disposables.isDisposed.not()) {
            disposables.dispose()
        }
    }

    fun openAuthWithEmail(context: Context, email: String) = router.openAuthWithEmail(context, email)

    fun restore(email: String) {
        // Checks run in order: an empty string posts the empty event, a non-empty one failing
        // isValidEmail posts the wrong event, and neither starts a request.
        if (email.isEmpty()) {
            emptyEmailEvent.postValue(Event(Unit))
            return
        } else if (!email.isValidEmail()) {
            wrongEmailEvent.postValue(Event(Unit))
            return
        }

        // Each valid submit adds a new subscription; compose(scheduler) applies the tracker's
        // progress transformer to the request.
        disposables.add(interactor.restorePassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(scheduler)
                .subscribe({
                    mailSentEvent.postValue(Event(email))
                }, {
                    // Falls back to toString() when the throwable has no message, so the dialog
                    // always receives text.
                    errorEvent.postValue(Event(it.message ?: it.toString()))
                })
        )
    }
}

/*
 * Keeps the state of the sign-in screen and runs the sign-in through the interactor as an Rx
 * Completable. Input is checked first, and each outcome is reported to the activity as a one-shot
 * Event in LiveData. The background image is loaded once, when the view model is built.
 * ProgressTracker supplies the loading flag through a transformer, navigation is passed to the
 * router, and all subscriptions are held in one CompositeDisposable that is disposed when the view
 * model is cleared.
 */
package com.ixdafen.auth

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.mybudget.util.Event
import com.ixdafen.mybudget.util.isValidEmail
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class AuthViewModel(
        private val interactor: AuthInteractor,
        private val router: AuthRouter,
        private val progress: ProgressTracker,
        private val myCoinsLogger: AnalyticsTracker
) : ViewModel() {

    val emailEmptyEvent = MutableLiveData<Event<Unit>>()
    val passwordEmptyEvent = MutableLiveData<Event<Unit>>()
    val emailInvalidEvent = MutableLiveData<Event<Unit>>()
    val loginSuccessEvent = MutableLiveData<Event<Unit>>()
    val loginErrorEvent = MutableLiveData<Event<String>>()
    val userData = MutableLiveData<BackgroundImage>()
    private val disposables = CompositeDisposable()
    /**
     * Each read returns a new transformer; all of them drive the same flag exposed as loading.
     */
    val progressTransformer: CompletableTransformer
        get() = progress.completableProgress()

    val loading: LiveData<Boolean>
        get() = progress.loadingState


    /**
     * Fetched once per view model instance; on error the trace is only printed and userData stays
     * unset.
     */
    init {
        disposables.add(interactor.getBackground()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BackgroundImage> {
                    userData.value = it
                }, Consumer { it.printStackTrace() }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a pending sign-in, so its callbacks never run after the screen is
        // gone.
        if (!disposables.isDisposed) disposables.dispose()
    }

    fun openRegistration(context: Context) {
        router.navigateToRegistration(context)
    }

    fun openMainScreen(context: Context, openHistory: Boolean, budgetId: Int) {
        router.navigateToMain(context, openHistory, budgetId)
    }

    /**
     * Example: an empty email with an empty password fires only emailEmptyEvent, and "abc" with
     * any password fires emailInvalidEvent; every failed check returns without calling the
     * interactor.
     */
    fun login(email: String, password: String) {
        if (email.isEmpty()) {
            emailEmptyEvent.value = Event(Unit)
            return
        }
        if (password.isEmpty()) {
            passwordEmptyEvent.value = Event(Unit)
            return
        }
        if (!email.isValidEmail()) {
            emailInvalidEvent.value = Event(Unit)
            return
        }

        // On success the login is logged with method "email" before the event is set; on failure
        // the message falls back to the exception's toString when it is null.
        disposables.add(interactor.signIn(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(progressTransformer)
                .subscribe(Action {
                    myCoinsLogger.logLogin("email")
                    loginSuccessEvent.value = Event(Unit)
                }, Consumer {
                    loginErrorEvent.value = Event(it.message ?: it.toString())
                }))
    }

    fun openRestore(context: Context) {
        router.navigateToRestore(context)
    }
}

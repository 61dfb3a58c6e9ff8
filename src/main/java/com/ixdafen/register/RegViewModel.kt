/*
 * Drives a sign-up screen. It checks an email and password, or runs a Facebook, Twitter or VK
 * login, then sends the resulting credentials through RegisterInteractor to the user repository.
 * The screen receives results only through LiveData fields: one stream per validation failure,
 * errorMessage for request and SDK messages, and emailSuccess or socialSuccess on success. Each
 * request joins one CompositeDisposable that is disposed in onCleared, and each passes through the
 * progress tracker's transformer. For social logins to complete, the host must forward
 * onActivityResult and bind the Facebook button.
 */
package com.ixdafen.register

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.mybudget.util.Event
import com.ixdafen.mybudget.util.getCurrentLanguage
import com.ixdafen.mybudget.util.isValidEmail
import com.ixdafen.model2.BackgroundImage
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKApi
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlin.Unit

/**
 * callbackManager and twitterAuthClient should be the same instances the activity's login flows
 * use, because onActivityResult routes results back through them.
 */
class RegViewModel(
        private val interactor: RegisterInteractor,
        private val router: RegisterRouter,
        private val progress: ProgressTracker,
        private val callbackManager: CallbackManager,
        private val twitterAuthClient: TwitterAuthClient,
        private val myCoinsLogger: AnalyticsTracker
) : ViewModel() {
    /**
     * Each validation failure has its own stream, so the view can mark the field concerned. A
     * signUpWithEmail call sets at most one of these four.
     */
    val emptyEmailError = MutableLiveData<Event<Unit>>()
    val emptyPasswordError = MutableLiveData<Event<Unit>>()
    val invalidEmailError = MutableLiveData<Event<Unit>>()
    val shortPasswordError = MutableLiveData<Event<Unit>>()
    /**
     * Carries the text of failed requests and SDK errors. When a throwable has no message, its
     * toString is used instead.
     */
    val errorMessage = MutableLiveData<Event<String>>()
    val emailSuccess = MutableLiveData<Event<Unit>>()
    /**
     * Set by all three social providers alike. emailSuccess is set only by signUpWithEmail, so the
     * view can tell the two paths apart.
     */
    val socialSuccess = MutableLiveData<Event<Unit>>()

    /**
     * Set from init when the repository's current background arrives. If loading fails, the error
     * is only printed and this stays empty.
     */
    val backgroundData = MutableLiveData<BackgroundImage>()
    /**
     * Holds every subscription this class starts, including those begun from SDK callbacks. Once
     * the composite is disposed, RxJava disposes anything added to it at once, so results from
     * late callbacks are dropped.
     */
    private val disposables = CompositeDisposable()

    /**
     * The interactor subscribes on io, and the result is observed on the main thread because
     * setValue must run there.
     */
    init {
        disposables.add(interactor.getBackgroundData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backgroundData::setValue, Throwable::printStackTrace))
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposables.isDisposed)
            disposables.dispose()
    }

    /**
     * Passes the same result to all three SDKs so the provider that started the login can finish
     * it. VK results go to vkCallback, and Facebook results go to the callback registered in
     * bindFacebookButton.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)
        callbackManager.onActivityResult(requestCode, resultCode, data)
        twitterAuthClient.onActivityResult(requestCode, resultCode, data)
    }

    fun openFirstBudget(context: Context) = router.openFirstBudget(context)

    /**
     * On success, the active TwitterCore session supplies the id, token and secret for the backend
     * call. Authorization failures are only printed, so they never reach errorMessage.
     */
    fun loginWithTwitter(activity: AppCompatActivity) {
        twitterAuthClient.authorize(activity, object : Callback<TwitterSession>() {
            override fun failure(exception: TwitterException) = exception.printStackTrace()

            override fun success(result: Result<TwitterSession>?) {
                // A null result or null data ends the flow with no event.
                if (result?.data != null) {
                    val session = TwitterCore.getInstance().sessionManager.activeSession
                    disposables.add(
                            interactor.authWithTwitter(getCurrentLanguage(),
                                    session.id, session.authToken.token, session.authToken.secret)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(transformer)
                                    .subscribe({
                                        myCoinsLogger.logSignUp("twitter")
                                        socialSuccess.value = Event(Unit)
                                    }, {
                                        errorMessage.value = Event(it.message ?: it.toString())
                                    })
                    )
                }
            }
        })
    }

    /**
     * Once VK returns a token, the user's id and name fields are fetched first. The raw response
     * string is then sent to the backend with the current access token. A null response stops the
     * flow there.
     */
    private val vkCallback = object : VKCallback<VKAccessToken> {
        override fun onResult(res: VKAccessToken?) {
            VKApi.users().get(VKParameters.from("fields",
                    "id, first_name, last_name")).executeWithListener(object : VKRequest.VKRequestListener() {
                override fun onComplete(response: VKResponse?) {
                    super.onComplete(response)
                    response?.let {
                        disposables.add(
                                interactor.authWithVk(getCurrentLanguage(), it.responseString,
                                        VKAccessToken.currentToken().accessToken)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(transformer)
                                        .subscribe({
                                            myCoinsLogger.logSignUp("vk")
                                            socialSuccess.value = Event(Unit)
                                        }, {
                                            errorMessage.value = Event(it.message ?: it.toString())
                                        })
                        )
                    }
                }
            })
        }

        // Only errors that carry a message are shown; the rest are dropped.
        override fun onError(error: VKError?) {
            error?.let {
                it.errorMessage?.let {
                    errorMessage.value = Event(it)
                }
            }
        }
    }

    /**
     * Registered through bindFacebookButton. The Facebook user id arrives as a string and is
     * parsed to Long before it is sent with the token.
     */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult?) {
            result?.let {
                val id = result.accessToken.userId.toLong()
                val token = result.accessToken.token
                disposables.add(interactor.authWithFacebook(getCurrentLanguage(), id, token)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(transformer)
                        .subscribe({
                            myCoinsLogger.logSignUp("facebook")
                            socialSuccess.value = Event(Unit)
                        }, {
                            errorMessage.value = Event(it.message ?: it.toString())
                        }))
            }
        }

        override fun onCancel() {

        }

        override fun onError(error: FacebookException?) {
            error?.let {
                it.message?.let {
                    errorMessage.value = Event(it)
                }
            }
        }
    }

    /**
     * Must be called before the user taps the button; otherwise Facebook results passing through
     * callbackManager reach no callback.
     */
    fun bindFacebookButton(loginButton: LoginButton) = loginButton.registerCallback(callbackManager, facebookCallback)

    fun signUpWithEmail(email: String, password: String) {
        when {
            email.isEmpty() -> emptyEmailError.value = Event(Unit)
            password.isEmpty() -> emptyPasswordError.value = Event(Unit)
            !email.isValidEmail() -> invalidEmailError.value = Event(Unit)
            password.length <= 5 -> shortPasswordError.value = Event(Unit)
            else -> {
                // Reached only when every check passes. On failure, the stack trace is printed and
                // the message is also shown.
                disposables.add(interactor.register(email, password, getCurrentLanguage())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(transformer)
                        .subscribe({
                            myCoinsLogger.logSignUp("email")
                            emailSuccess.value = Event(Unit)
                        }, {
                            it.printStackTrace()
                            errorMessage.value = Event(it.message ?: it.toString())
                        }))
            }
        }
    }

    fun openAuth(context: Context) = router.openAuth(context)

    fun openMainInNewTask(context: Context) = router.openMainInNewTask(context)

    /**
     * Read straight from the progress tracker that supplies each request's transformer.
     */
    val loading: LiveData<Boolean>
        get() = progress.loadingState

    /**
     * Declared as a getter, so each access asks the progress tracker for a new transformer rather
     * than reusing one.
     */
    val transformer
        get() = progress.completableProgress()
}

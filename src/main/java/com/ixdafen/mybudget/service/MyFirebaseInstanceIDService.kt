/*
 * Pushes a refreshed Firebase instance token to the backend through the auth interactor, but only
 * once a user auth token is stored in preferences. Dependencies are injected in onCreate, which
 * must run before onTokenRefresh reads them.
 */
package com.ixdafen.mybudget.service

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.ixdafen.domain.interactor.auth.AuthInteractor
import com.ixdafen.domain.storage.Preferences
import com.ixdafen.mybudget.MainApp
import io.reactivex.functions.Consumer
import javax.inject.Inject

class MyFirebaseInstanceIDService:FirebaseInstanceIdService(){
    @Inject
    lateinit var prefs:Preferences
    @Inject
    lateinit var interactor:AuthInteractor

    /**
     * These no-op consumers discard the update result and swallow any error, so a failed token
     * upload is not retried here.
     */
    object  NoOpStringConsumer:Consumer<String>{override fun accept(t: String) = Unit }
    object  NoOpThrowableConsumer:Consumer<Throwable>{override fun accept(t:Throwable) = Unit }


    override fun onCreate() {
        super.onCreate()
        MainApp.appComponent.inject(this)
    }


    override fun onTokenRefresh() {
        super.onTokenRefresh()
        val refreshedToken = FirebaseInstanceId.getInstance().token
        refreshedToken?.let{
            if(prefs.authToken.isEmpty()) return
            interactor.updatePushToken(it).subscribe(NoOpStringConsumer,NoOpThrowableConsumer)
        }

    }
}

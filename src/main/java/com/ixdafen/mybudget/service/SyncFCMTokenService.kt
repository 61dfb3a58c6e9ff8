package com.ixdafen.mybudget.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import com.ixdafen.domain.interactor.SaveFcmTokenInteractor
import com.ixdafen.mybudget.MainApp
import javax.inject.Inject

/**
 * Fetches the current FCM token and saves it through SaveFcmTokenInteractor.
 */
class SyncFCMTokenService : IntentService("SyncFCMTokenService") {

    @Inject
    lateinit var saveFcmTokenUseCase: SaveFcmTokenInteractor

    override fun onCreate() {
        super.onCreate()
        MainApp.component.inject(this)
    }

    @SuppressLint("CheckResult")
    override fun onHandleIntent(intent: Intent?) {
        val instance = FirebaseInstanceId.getInstance()
        // onHandleIntent returns right after registering the listener, and the save runs later in
        // the callback. Only success is observed.
        instance.instanceId
                .addOnSuccessListener {
                    val token = it.token
                    saveFcmTokenUseCase.saveFcmToken(token).blockingAwait()
                }
    }

    companion object {
        fun startSync(context: Context) {
            context.startService(Intent(context, SyncFCMTokenService::class.java))
        }
    }
}

/*
 * Fetches the current Firebase Cloud Messaging token and saves it through SaveFcmTokenInteractor
 * when startSync starts this IntentService. onHandleIntent runs on the service's worker thread, so
 * it can block on both the token task and the save.
 */
package com.ixdafen.mybudget.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.ixdafen.domain.interactor.SaveFcmTokenInteractor
import com.ixdafen.mybudget.MainApp
import javax.inject.Inject

class SyncFCMTokenService : IntentService("SyncFCMTokenService") {

    @Inject
    lateinit var saveFcmTokenUseCase: SaveFcmTokenInteractor

    override fun onCreate() {
        super.onCreate()
        // Injection in onCreate fills saveFcmTokenUseCase before onHandleIntent runs.
        MainApp.component.inject(this)
    }

    @SuppressLint("CheckResult")
    override fun onHandleIntent(intent: Intent?) {
        val instance = FirebaseInstanceId.getInstance()
        // The token fetch and the save both complete on this worker thread before onHandleIntent
        // returns. A failure is logged and not rethrown.
        try {
            // Tasks.await blocks until the instance id task completes and throws if it fails,
            // which the catch below handles.
            val token = Tasks.await(instance.instanceId).token
            saveFcmTokenUseCase.saveFcmToken(token).blockingAwait()
        } catch (e: Exception) {
            Log.w("SyncFCMTokenService", "FCM token sync failed", e)
        }
    }

    companion object {
        /**
         * Each call queues another run, so repeated calls fetch and save the token again.
         */
        fun startSync(context: Context) {
            context.startService(Intent(context, SyncFCMTokenService::class.java))
        }
    }
}

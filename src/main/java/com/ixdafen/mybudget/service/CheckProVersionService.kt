/*
 * Runs a background check of the user's pro status when startCheck is called. On the IntentService
 * worker thread it blocks on needsUpdate and queues a SyncWorker job when the answer is true, then
 * asks for user info without waiting for it.
 */
package com.ixdafen.mybudget.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.ixdafen.mybudget.util.getCurrentLanguage
import com.ixdafen.di.repository.UserInteractor
import com.ixdafen.mybudget.MainApp
import javax.inject.Inject

class CheckProVersionService : IntentService("CheckProVersionService") {

    override fun onCreate() {
        super.onCreate()
        // Injection in onCreate fills interactor before onHandleIntent reads it.
        MainApp.component.inject(this)
    }

    @SuppressLint("CheckResult")
    override fun onHandleIntent(intent: Intent?) {
        // A RuntimeException from the update check is printed and swallowed, so the user info
        // request below still runs.
        try {
            val result = interactor.needsUpdate().blockingGet()
            if (result) {
                SyncWorker.enqueue()
            }
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
        // The result is not used here; errors are only logged.
        interactor.getUserInfo(getCurrentLanguage()).subscribe({}, { it.printStackTrace() })
    }

    @Inject lateinit var interactor: UserInteractor

    companion object {
        fun startCheck(context: Context) {
            context.startService(Intent(context, CheckProVersionService::class.java))
        }
    }
}

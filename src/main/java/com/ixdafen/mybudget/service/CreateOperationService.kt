/*
 * Sends a batch of operations to the server from a background IntentService. startOperations packs
 * the list into the intent under one extra key, and onHandleIntent reads it back, blocks on
 * OperationInteractor.sendOperations and queues a SyncWorker job only when sending failed with a
 * network error.
 */
package com.ixdafen.mybudget.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.ixdafen.data.network.RetrofitException
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.MainApp
import javax.inject.Inject

@SuppressLint("CheckResult")
class CreateOperationService : IntentService("CreateOperationService") {

    override fun onCreate() {
        super.onCreate()
        // Injected through the background component here, before onHandleIntent runs.
        MainApp.component.backgroundComponent().inject(this)
    }

    @Inject
    lateinit var interactor: OperationInteractor

    override fun onHandleIntent(intent: Intent?) {
        // The intent must not be null and should come from startOperations, which stores the list
        // under the same key.
        val operations = intent!!.getParcelableArrayListExtra<Operation>(Operations)
        val sendError = interactor.sendOperations(operations).blockingGet()
        // A null result means no error. Only a network RetrofitException is retried; errors of
        // other kinds are dropped.
        if (sendError != null && (sendError as? RetrofitException)?.kind == RetrofitException.Kind.NETWORK) {
            SyncWorker.enqueue()
        }
    }

    companion object {

        fun startOperations(context: Context, operations: ArrayList<Operation>) {
            val operationsIntent = Intent(context, CreateOperationService::class.java)
            operationsIntent.putParcelableArrayListExtra(Operations, operations)
            context.startService(operationsIntent)
        }

        /**
         * The one key shared by startOperations and onHandleIntent; changing it on one side alone
         * would leave the list unread.
         */
        private const val Operations = "operations"
    }
}

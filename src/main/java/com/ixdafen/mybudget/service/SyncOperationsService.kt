/*
 * Schedules and runs a one-off GCM Network Manager task that collects unsynced operations and
 * hands them to CreateOperationService. schedule builds the task tagged TASK_TAG_SYNC. onRunTask
 * reads the list from the injected interactor, which onCreate must inject first.
 */
package com.ixdafen.mybudget.service

import android.content.Context
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.GcmTaskService
import com.google.android.gms.gcm.OneoffTask
import com.google.android.gms.gcm.TaskParams
import com.ixdafen.domain.interactor.operation.OperationInteractor
import com.ixdafen.domain.model.Operation
import com.ixdafen.mybudget.MainApp
import javax.inject.Inject

class SyncOperationsService: GcmTaskService() {
    @Inject
    lateinit var interactor: OperationInteractor

    companion object {
        fun schedule(context: Context) {

             val t = OneoffTask.Builder().setService(SyncOperationsService::class.java)
                    // any connected network, not necessarily unmetered
                    .setRequiredNetwork(0)
                    .setTag(TASK_TAG)
                    //5 hours
                    .setExecutionWindow(0, 60L*60*5)
                    .a(true)
                    .build()
            GcmNetworkManager.getInstance(context).schedule(t)
        }
        const val TASK_TAG = "TASK_TAG_SYNC"
    }

    override fun onCreate() {
        super.onCreate()
        MainApp.appComponent.inject(this)
    }

    override fun onRunTask(taskParams: TaskParams): Int {
        val list = ArrayList<Operation>()
        list.addAll(interactor.getUnsyncedOperations())
        if (list.isEmpty()) return GcmNetworkManager.RESULT_SUCCESS
        CreateOperationService.start(this, list)
        // Success is returned whether or not the list was empty, so GCM does not reschedule this
        // task itself.
        return GcmNetworkManager.RESULT_SUCCESS
    }
}

/*
 * Runs a background sync of operations through WorkManager and turns its outcome into a work
 * result. SyncScheduler.enqueue builds a one-time request that waits for a network connection and
 * backs off linearly from 10 seconds. Because it is unique work named "sync" with REPLACE, each
 * new call supersedes any unfinished sync. When the work runs, createWork injects the interactor
 * first, then maps completion of syncOperations to success and any error to retry or failure
 * through the two private objects.
 */
package com.ixdafen.mybudget.service

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.ixdafen.data.network.RetrofitException
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.mybudget.MainApp
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SyncWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    @Inject
    lateinit var interactor: OperationInteractor

    companion object SyncScheduler {
        fun enqueue() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build()

            WorkManager.getInstance().beginUniqueWork("sync", ExistingWorkPolicy.REPLACE, request).enqueue()
        }
    }

    override fun createWork(): Single<ListenableWorker.Result> {
        // Must run before interactor is read, since the lateinit property would otherwise throw on
        // access.
        MainApp.component.backgroundComponent().inject(this)

        // onErrorReturn turns every error into a Result, so the returned Single never fails and
        // WorkManager always gets success, retry or failure.
        return interactor.syncOperations()
            .toSingle(SyncSuccessCallable)
            .onErrorReturn(SyncErrorMapper)
    }

    // Network failures are retried later, any other error fails the work.
    private object SyncErrorMapper : Function<Throwable, ListenableWorker.Result> {
        override fun apply(it: Throwable): ListenableWorker.Result {
            return if (it is RetrofitException && RetrofitException.Kind.NETWORK == it.kind) {
                // A retry re-runs the work under the backoff and network constraint set in
                // enqueue.
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.failure()
            }
        }
    }

    private object SyncSuccessCallable : Callable<ListenableWorker.Result> {
        /**
         * Called once when the sync Completable completes, supplying the value toSingle emits.
         */
        override fun call() = successResult()

        fun successResult(): ListenableWorker.Result = ListenableWorker.Result.success()
    }
}

/*
 * Uploads locally stored operations that are not yet synced, as a JobScheduler job. schedule
 * enqueues job 0 with a network requirement. When the job starts, onStartJob snapshots the
 * unsynced list and sends each operation on a background thread. It then calls jobFinished, asking
 * for a reschedule when a network failure was seen.
 */
package com.ixdafen.mybudget.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.ixdafen.domain.interactor.operation.OperationInteractor
import com.ixdafen.domain.model.Operation
import com.ixdafen.data.network.RetrofitException
import com.ixdafen.mybudget.MainApp
import io.reactivex.functions.Consumer
import javax.inject.Inject

class SyncOpService: JobService() {
   @Inject
   lateinit var interactor:OperationInteractor

   companion object {
      fun schedule(context: Context){
         val serviceComponent = ComponentName(context, SyncOpService::class.java)
         val builder = JobInfo.Builder(0, serviceComponent)
         builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
         // With linear backoff, a rescheduled run waits 10000 ms times the retry count, e.g. 20 s
         // on the second retry.
         builder.setBackoffCriteria(10000, JobInfo.BACKOFF_POLICY_LINEAR)
         val jobScheduler = context.getSystemService(JobScheduler::class.java)
         jobScheduler.enqueue(builder.build(),JobWorkItem(Intent()))
      }
   }
   object NoOpOperationConsumer : Consumer<Operation>{ override fun accept(operation: Operation) = Unit }

   override fun onCreate() {
      super.onCreate()
      MainApp.appComponent.serviceComponent().inject(this)
   }

   override fun onStartJob(params: JobParameters): Boolean {
      val list = ArrayList<Operation>()
      list.addAll(interactor.getUnsyncedOperations())
      // Returning false tells the scheduler the job is already done, so no thread is started for
      // an empty list.
      if(list.isEmpty()) return false
     val t = Thread(Runnable {
        // Reschedule the job when a request failed because of the network
        var needRescue = false
        list.forEach {
           it.apply {
              interactor.createOperation(budgetId, categoryId, amount, type, comment, date, currency).subscribe(NoOpOperationConsumer, Consumer<Throwable>{
                 needRescue = (RetrofitException.Kind.NETWORK == (it as? RetrofitException)?.kind)
              })
           }

        }
       jobFinished(params,needRescue)

     })
     t.start()
      // Returning true keeps the job active until jobFinished is called from the worker thread.
      return true
   }

   /**
    * Returning true asks the scheduler to reschedule the job if it is stopped before jobFinished
    * runs.
    */
   override fun onStopJob(params: JobParameters) = true
}

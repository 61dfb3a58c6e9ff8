/*
 * Dagger subcomponent that fills the @Inject members of a worker, two services and two activities.
 * It is obtained from AppComponent.backgroundComponent(), so each injected object gets the
 * parent's bindings, including its singletons.
 */
package com.ixdafen.mybudget.di

import com.ixdafen.mybudget.feature.checkpurchases.PurchasesActivity
import com.ixdafen.mybudget.feature.operation.edit.EditOperationActivity
import com.ixdafen.mybudget.service.CreateOperationService
import com.ixdafen.mybudget.service.MyFirebaseMessagingService
import com.ixdafen.mybudget.service.SyncWorker
import dagger.Subcomponent

@Subcomponent
interface BackgroundComponent {

    fun inject(activity: SyncWorker)
    fun inject(activity: CreateOperationService)
    fun inject(activity: MyFirebaseMessagingService)
    fun inject(activity: PurchasesActivity)
    fun inject(activity: EditOperationActivity)

}

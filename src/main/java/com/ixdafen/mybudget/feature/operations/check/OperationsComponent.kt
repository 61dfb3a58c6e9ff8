/*
 * Dagger subcomponent whose builder takes the budget and check ids as bound values before
 * injecting OperationsActivity.
 */
package com.ixdafen.mybudget.feature.operations.check

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface OperationsComponent {

    @Subcomponent.Builder
    interface Builder {
        fun budgetId(@BindsInstance id: Int): Builder
        fun checkId(@BindsInstance id: Int): Builder
        fun build(): OperationsComponent
    }

    fun inject(activity: OperationsActivity)

}

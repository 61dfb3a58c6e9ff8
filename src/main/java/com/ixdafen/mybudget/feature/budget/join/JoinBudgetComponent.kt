/*
 * Dagger subcomponent the join screen builds in onCreate to inject its view model factory.
 */
package com.ixdafen.mybudget.feature.budget.join

import dagger.Subcomponent

@Subcomponent
interface JoinBudgetComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): JoinBudgetComponent
    }

    fun inject(activity: JoinBudgetActivity)
}

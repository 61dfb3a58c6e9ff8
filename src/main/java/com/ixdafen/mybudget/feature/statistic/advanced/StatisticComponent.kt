/*
 * Dagger subcomponent that injects the statistic activity and its two fragments, and its builder
 * binds the budget id as an Int for injection.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface StatisticComponent {
    fun inject(fragment: AdvancedStatisticFragment)
    fun inject(fragment: DetailedStatisticFragment)
    fun inject(activity: StatisticActivity)

    @Subcomponent.Builder
    interface Builder {
        fun build(): StatisticComponent
        fun budgetId(@BindsInstance budgetId: Int): Builder
    }
}

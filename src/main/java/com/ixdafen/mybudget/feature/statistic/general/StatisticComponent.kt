/*
 * Dagger subcomponent, using StatisticModule, that injects StatisticFragment; its builder binds a
 * budget id Int into the graph before build.
 */
package com.ixdafen.mybudget.feature.statistic.general

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent(modules = [StatisticModule::class])
interface StatisticComponent {

    fun inject(fragment: StatisticFragment)

    @Subcomponent.Builder
    interface Builder {

        fun budgetId(@BindsInstance budgetId: Int): Builder

        fun build(): StatisticComponent
    }
}

/*
 * Dagger subcomponent for the filter screen: its builder binds the budget id as an Int instance,
 * and the built component injects FilterActivity.
 */
package com.ixdafen.mybudget.feature.statistic.filter

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface FilterComponent {

    @Subcomponent.Builder
    interface Builder {

        fun budgetId(@BindsInstance int: Int) : Builder

        fun build() : FilterComponent
    }

    fun inject(filterActivity: FilterActivity)
}

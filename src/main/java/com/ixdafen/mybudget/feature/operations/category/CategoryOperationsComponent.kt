/*
 * Dagger subcomponent that takes the budget id, category id and the from/to range in millis as
 * bound instances when built, then injects CategoryOperationsActivity with objects that can depend
 * on them.
 */
package com.ixdafen.mybudget.feature.operations.category

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface CategoryOperationsComponent {

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun budgetId(budgetId: Int): Builder

        @BindsInstance
        fun categoryId(categoryId: Int): Builder

        @BindsInstance
        fun fromMillis(fromMillis: Long): Builder

        @BindsInstance
        fun toMillis(toMillis: Long): Builder

        fun build(): CategoryOperationsComponent
    }

    fun inject(activity: CategoryOperationsActivity)
}

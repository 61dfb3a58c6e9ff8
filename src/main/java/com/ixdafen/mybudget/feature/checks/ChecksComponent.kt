/*
 * Dagger subcomponent whose builder binds a budget id as an instance before build, so the graph
 * that injects ChecksFragment can provide that id.
 */
package com.ixdafen.mybudget.feature.checks

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface ChecksComponent {

    fun inject(fragment: ChecksFragment)

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun budgetId(budgetId: Int): Builder

        fun build(): ChecksComponent
    }

}

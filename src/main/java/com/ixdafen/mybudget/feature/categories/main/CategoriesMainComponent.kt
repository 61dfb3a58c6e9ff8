/*
 * Dagger subcomponent that takes a budget id through its builder, binds it as an instance for its
 * bindings, and injects the categories screen fragments.
 */
package com.ixdafen.mybudget.feature.categories.main

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface CategoriesMainComponent {
    fun inject(fragment: CategoriesMainFragment)

    fun inject(fragment: CategoryListFragment)

    fun inject(fragment: CategoriesMainFragment2)

    @Subcomponent.Builder
    interface CategoriesMainComponentBuilder {

        fun budgetId(@BindsInstance budgetId: Int): CategoriesMainComponentBuilder

        fun build(): CategoriesMainComponent
    }
}

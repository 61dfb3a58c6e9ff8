/*
 * Dependency-injection contract that builds a per-budget graph and injects the categories screen.
 */
package com.ixdafen.mybudget.feature.categories.list

interface CategoriesComponent {

    fun inject(fragment: CategoriesFragment)

    interface Builder {
        fun build(): CategoriesComponent
        fun budgetId(budgetId: Int): Builder
    }
}

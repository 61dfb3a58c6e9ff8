/*
 * Builds, from a budget id, an injector that fills the share-screen fragment.
 */
package com.ixdafen.mybudget.feature.budget.share

interface ShareBudgetComponent {

    fun inject(fragment: ShareBudgetFragment)

    interface Builder {

        fun build(): ShareBudgetComponent

        fun budgetId(budgetId: Int): Builder
    }
}

/*
 * Injection entry point for BudgetsFragment, obtained through its Builder.
 */
package com.ixdafen.mybudget.feature.budgets

interface BudgetsComponent {

    fun inject(fragment: BudgetsFragment)

    interface Builder {
        fun build(): BudgetsComponent
    }
}

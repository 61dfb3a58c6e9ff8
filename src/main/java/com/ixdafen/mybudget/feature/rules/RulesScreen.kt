/*
 * Component that injects a RulesFragment; its builder takes the budget id.
 */
package com.ixdafen.mybudget.feature.rules

interface RulesScreen {
    fun bindFragment(fragment: RulesFragment)

    interface Builder {
        fun build(): RulesScreen

        fun budgetId(budgetId: Int): Builder
    }
}

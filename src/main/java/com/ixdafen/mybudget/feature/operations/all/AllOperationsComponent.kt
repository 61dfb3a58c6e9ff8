/*
 * Injector for the all-operations screen: its builder takes a budget id before build, and the
 * component fills the fragment's injected fields.
 */
package com.ixdafen.mybudget.feature.operations.all

interface AllOperationsComponent {
    interface Builder {
        fun budgetId(budgetId: Int): Builder
        fun build(): AllOperationsComponent
    }

    fun inject(allOperationsFragment: AllOperationsFragment)
}

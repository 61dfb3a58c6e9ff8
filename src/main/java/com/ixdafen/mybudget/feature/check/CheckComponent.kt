/*
 * Injection contract for CheckActivity, whose builder takes the check id before build.
 */
package com.ixdafen.mybudget.feature.check

interface CheckComponent {
    fun inject(checkActivity: CheckActivity)

    interface Builder {
        fun build(): CheckComponent
        fun checkId(id: Int): Builder
    }
}

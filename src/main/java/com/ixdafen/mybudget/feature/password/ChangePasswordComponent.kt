/*
 * Dagger subcomponent with an empty builder whose single member-injection target is
 * ChangePasswordActivity.
 */
package com.ixdafen.mybudget.feature.password

import dagger.Subcomponent

@Subcomponent
interface ChangePasswordComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): ChangePasswordComponent
    }

    fun inject(activity: ChangePasswordActivity)
}

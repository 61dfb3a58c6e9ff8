/*
 * A Dagger subcomponent whose builder binds the budget id as an Int instance and then injects the
 * QR activity's fields.
 */
package com.ixdafen.mybudget.feature.budget.share.qr

import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface ShareBudgetQRCodeComponent {

    @Subcomponent.Builder
    interface Builder {

        fun budgetId(@BindsInstance id : Int): Builder

        fun build(): ShareBudgetQRCodeComponent
    }

    fun inject(activity: ShareBudgetQRCodeActivity)
}

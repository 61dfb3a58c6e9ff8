package com.ixdafen.mybudget.feature.rule.create

import dagger.BindsInstance
import dagger.Subcomponent
import javax.inject.Named

@Subcomponent(modules = [
    CreateRuleModule::class
])
@CreateRuleScope
interface CreateRuleComponent {

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun accountId(@Named("budget_id") accountId: Int): Builder

        fun build(): CreateRuleComponent

    }

    fun inject(activity: CreateRuleActivity)

}

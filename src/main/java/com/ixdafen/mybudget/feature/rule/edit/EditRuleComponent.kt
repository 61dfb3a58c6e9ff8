/*
 * Declares the injector for EditRuleActivity, whose builder takes an account id and a rule id
 * before build.
 */
package com.ixdafen.mybudget.feature.rule.edit

interface EditRuleComponent {
    fun inject(activity: EditRuleActivity)

    interface Builder {
        fun build(): EditRuleComponent
        fun accountId(accountId: Int): Builder
        fun ruleId(ruleId: Int): Builder
    }

}

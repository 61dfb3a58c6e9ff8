package com.ixdafen.mybudget.feature.rule.create

import javax.inject.Scope

/**
 * One instance per CreateRuleComponent, which lives as long as its CreateRuleActivity.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CreateRuleScope

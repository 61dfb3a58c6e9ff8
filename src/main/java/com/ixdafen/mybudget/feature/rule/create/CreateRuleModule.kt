package com.ixdafen.mybudget.feature.rule.create

import dagger.Module

/**
 * The create-rule screen needs no bindings beyond the budget id its builder binds.
 */
@Module
class CreateRuleModule

package com.ixdafen.mybudget.feature.statistic.general

import dagger.Module

/**
 * The monthly statistics screen needs no bindings beyond the budget id its builder binds.
 */
@Module
class StatisticModule

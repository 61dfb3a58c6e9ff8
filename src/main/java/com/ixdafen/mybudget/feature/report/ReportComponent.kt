package com.ixdafen.mybudget.feature.report

/**
 * Injects ReportActivity. Its Builder is given the budget id before build().
 */
interface ReportComponent {

  fun inject(activity: ReportActivity)

  interface Builder {
    fun budgetId(budgetId: Int): Builder

    fun build(): ReportComponent
  }
}

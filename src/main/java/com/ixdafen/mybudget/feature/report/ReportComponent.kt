package com.ixdafen.mybudget.feature.report

/**
 * Injects ReportActivity. Its Builder is given the account id before build().
 */
interface ReportComponent {

  fun inject(activity: ReportActivity)

  interface Builder {
    fun setAccountId(accountId: Int): Builder

    fun build(): ReportComponent
  }
}

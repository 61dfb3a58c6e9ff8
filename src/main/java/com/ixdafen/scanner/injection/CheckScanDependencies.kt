package com.ixdafen.scanner.injection

import com.ixdafen.mybudget.prefs.EventRepository
import com.ixdafen.scanner.CheckScanRouter

/**
 * Whatever supplies this interface gives the scanner its checks repository and router.
 */
interface CheckScanDependencies {
    fun checksRepository(): EventRepository
    fun checkScanRouter(): CheckScanRouter
}

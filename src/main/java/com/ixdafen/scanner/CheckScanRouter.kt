/*
 * Navigation hook the scan view model uses to open a saved check.
 */
package com.ixdafen.scanner

import android.content.Context

interface CheckScanRouter {
    fun openCheck(context: Context, checkId: Int)
}

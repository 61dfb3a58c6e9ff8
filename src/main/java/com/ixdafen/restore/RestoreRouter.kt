package com.ixdafen.restore

import android.content.Context

interface RestoreRouter {
    /**
     * Context is nullable, though RestoreViewModel always passes a non-null one.
     */
    fun openMailClient(context: Context?, email: String)
}

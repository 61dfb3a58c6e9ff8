package com.ixdafen.restore

import android.content.Context

/**
 * Navigation hook the restore screen calls to open authentication for a given email.
 */
interface RestoreRouter {
    fun openAuthWithEmail(context: Context, email: String)
}

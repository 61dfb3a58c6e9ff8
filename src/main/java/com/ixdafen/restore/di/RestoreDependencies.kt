/*
 * Host-supplied contract giving the restore component its user repository and router.
 */
package com.ixdafen.restore.di

import com.ixdafen.mybudget.prefs.UserRepository
import com.ixdafen.restore.RestoreRouter

interface RestoreDependencies {
    fun usersRepository(): UserRepository
    fun restoreRouter(): RestoreRouter
}

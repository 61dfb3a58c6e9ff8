package com.ixdafen.restore.di

import javax.inject.Scope

/**
 * One instance per RestoreComponent, which lives as long as its RestoreActivity.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class RestoreActivityScope

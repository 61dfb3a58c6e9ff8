package com.ixdafen.mybudget.prefs

interface ServiceLocator {
    /**
     * The map is read-only and keyed by class.
     */
    fun getServices(): Map<Class<*>, Any>
}

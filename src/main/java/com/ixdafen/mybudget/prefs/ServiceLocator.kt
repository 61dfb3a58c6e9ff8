package com.ixdafen.mybudget.prefs

interface ServiceLocator {
    /**
     * The map type is mutable and keyed by class, so callers can add or replace entries.
     */
    fun getServices(): MutableMap<Class<out Any>, Any>
}

/*
 * Contract for routing from MainActivity, with a factory that creates routers.
 */
package com.ixdafen.mybudget.feature.main

interface MainRouter {

    fun route(activity: MainActivity)

    interface RouterFactory {
        fun create(): MainRouter
    }
}

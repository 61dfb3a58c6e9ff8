package com.ixdafen.mybudget.feature.splash

/**
 * Contract for routing a SplashActivity; instances come from NavigatorFactory.createNavigator.
 */
interface SplashNavigator {


    fun navigate(activity: SplashActivity)

    interface NavigatorFactory {
        fun createNavigator(): SplashNavigator
    }

}

/*
 * Lets a provider hand out the injector that fills a CredentialActivity's injected fields.
 */
package com.ixdafen.mybudget.feature.check.credential

interface ActivityInjector {

    fun inject(activity: CredentialActivity)


    interface InjectorProvider {
        val injector: ActivityInjector

    }
}

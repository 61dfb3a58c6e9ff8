/*
 * Declares an injector for AboutFragment along with a builder that produces it.
 */
package com.ixdafen.mybudget.feature.about

interface AboutComponent {

    fun inject(fragment: AboutFragment)

    interface Builder {
        fun build(): AboutComponent
    }
}

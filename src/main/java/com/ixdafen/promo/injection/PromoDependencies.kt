/*
 * Supplies the user repository that PromoInteractor needs from the host.
 */
package com.ixdafen.promo.injection

import com.ixdafen.mybudget.prefs.UserRepository

interface PromoDependencies {
    fun usersRepository(): UserRepository
}

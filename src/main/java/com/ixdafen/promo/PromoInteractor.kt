/*
 * Looks up the user name for a promo code in the user repository and runs that lookup on the
 * RxJava io scheduler.
 */
package com.ixdafen.promo

import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PromoInteractor @Inject constructor(private val usersRepository: UserRepository) {

    fun activatePromo(promocode: String): Observable<String> {
        return usersRepository.getUserNameById(promocode).toObservable().subscribeOn(Schedulers.io())
    }
}

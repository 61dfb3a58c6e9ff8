/*
 * Passes a purchase token and product id to the user repository's getSession, subscribing on the
 * IO scheduler, and returns the resulting Payment.
 */
package com.ixdafen.pro.details

import com.ixdafen.model2.Payment
import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PaymentInteractor(private val usersRepository: UserRepository) {
    fun savePayment(purchaseToken: String, productId: String): Single<Payment> {
         return usersRepository.getSession(purchaseToken, productId)
            .subscribeOn(Schedulers.io())
    }
}

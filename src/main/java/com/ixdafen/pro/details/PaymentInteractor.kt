package com.ixdafen.pro.details

import com.ixdafen.domain.repository.UsersRepository
import com.ixdafen.model.PaymentResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PaymentInteractor(private val usersRepository: UsersRepository) {
    /**
     * The repository call is subscribed on the io scheduler, so the network request stays off the
     * main thread; callers switch back themselves.
     */
    fun savePayment(purchaseToken: String, productId: String): Single<PaymentResult> {
         return usersRepository.savePayment(purchaseToken, productId)
            .subscribeOn(Schedulers.io())
    }
}

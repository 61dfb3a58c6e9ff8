/*
 * Passes each auth, registration and background call through to UserRepository unchanged, adding
 * subscribeOn(io) so the work runs off the calling thread. The caller chooses where to observe
 * results; the view model uses the main thread.
 */
package com.ixdafen.register

import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.schedulers.Schedulers

class RegisterInteractor(private val usersRepository: UserRepository) {

    fun authWithFacebook(locale: String, facebookId: Long, token: String) =
            usersRepository.authWithFacebook(locale, facebookId, token).subscribeOn(Schedulers.io())

    fun authWithVk(locale: String, vkResponse: String, vkToken: String) =
            usersRepository.authWithVk(locale, vkResponse, vkToken).subscribeOn(Schedulers.io())

    fun authWithTwitter(locale: String, session: Long, token: String, secret: String) =
            usersRepository.authWithTwitter(locale, session, token, secret).subscribeOn(Schedulers.io())

    fun register(email: String, password: String, locale: String) =
            usersRepository.register(email, password, locale).subscribeOn(Schedulers.io())

    fun getBackgroundData() = usersRepository.getCurrentBackground()
            .subscribeOn(Schedulers.io())
}

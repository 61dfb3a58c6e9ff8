package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.BackgroundImage
import com.ixdafen.model2.Invite
import com.ixdafen.model2.Payment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface UserRepository {
    fun authWithFacebook(locale: String, id: Long, token: String): Completable
    fun restorePassword(email: String): Completable
    fun getSession(branchId: String, categoryId: String): Single<Payment>
    /**
     * Completable only reports success or error, so the info itself is not returned to the caller.
     */
    fun getUserInfo(locale: String): Completable
    fun getCurrentBackground(): Observable<BackgroundImage>
    fun signIn(email: String, password: String): Completable
    fun linkAccount(linked: String?, lastSync: String?): Completable
    fun resendVerificationEmail(): Single<String>
    /**
     * Emits the stored pro expiry date, read when called.
     */
    fun getUserId(): Single<Long>
    fun saveFcmToken(token: String): Completable
    fun isLoggedIn(): Single<Boolean>
    fun register(email: String, password: String, locale: String): Completable
    /**
     * Both create an invitation to the budget: a QR one without a codeword, or one with the
     * codeword.
     */
    fun createInvite(budgetId: Int, codeword: String): Single<Invite>
    fun getUserNameById(accountId: String): Single<String>
    fun createInvite(budgetId: Int): Single<Invite>
    fun getBackgrounds(): Single<List<BackgroundImage>>
    fun changePassword(oldPassword: String, newPassword: String): Completable
    fun disableRateDialog(): Completable
    /**
     * Twitter sign-in takes the token secret as its fourth argument.
     */
    fun authWithTwitter(locale: String, id: Long, token: String, secret: String): Completable
    fun authWithVk(locale: String, vkResponse: String, vkToken: String): Completable
    fun logoutUser(): Completable
}

package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.BackgroundImage
import com.ixdafen.model2.Invite
import com.ixdafen.model2.Payment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface UserRepository {
    fun registerUser(userId: String, email: String, password: String): Completable
    fun deleteUser(username: String): Completable
    fun getSession(branchId: String, categoryId: String): Single<Payment>
    /**
     * Completable only reports success or error, so the info itself is not returned to the caller.
     */
    fun getUserInfo(locale: String): Completable
    fun getCurrentBackground(): Observable<BackgroundImage>
    fun changePassword(oldPassword: String, newPassword: String): Completable
    fun linkAccount(userId: String, email: String): Completable
    fun getAuthToken(): Single<String>
    /**
     * The user id is a Long here, while other user ids in this interface are Strings.
     */
    fun getUserId(): Single<Long>
    fun loginUser(username: String): Completable
    fun isLoggedIn(): Single<Boolean>
    fun resetPassword(branchId: String, categoryId: String, operationId: String): Completable
    /**
     * Overloads differ only by codeword. Kotlin picks the one-argument form when no codeword is
     * given.
     */
    fun createInvite(budgetId: Int, codeword: String): Single<Invite>
    fun getUserNameById(accountId: String): Single<String>
    fun createInvite(budgetId: Int): Single<Invite>
    fun getBackgrounds(): Single<List<BackgroundImage>>
    fun updateUserInfo(userId: String, username: String): Completable
    fun refreshToken(): Completable
    /**
     * The two overloads differ only by passwordHash, and the shorter form omits it.
     */
    fun registerUserWithCode(userId: String, timestamp: Long, operationId: String, passwordHash: String): Completable
    fun registerUserWithCode(userId: String, timestamp: Long, operationId: String): Completable
    fun logoutUser(): Completable
}

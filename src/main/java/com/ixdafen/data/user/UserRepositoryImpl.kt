/*
 * Implements the user repository over the users HTTP API, the settings store and the local
 * database, returning RxJava Single, Completable or Observable values. Network results pass
 * through the shared mapper objects to unwrap response bodies. doOnSuccess or doOnComplete steps
 * then write session data into prefs: the access token, pro flag, pro expiry, login and social
 * flag. Authenticated calls build a "Token …" header from prefs.token, so a sign-in, register or
 * social auth must have stored a token first. Header strings and values given to Single.just are
 * read from prefs when a method is called, not when its result is subscribed.
 */
package com.ixdafen.data.user

import com.j256.ormlite.table.TableUtils
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.model.BudgetLocal
import com.ixdafen.data.db.model.SyncOperationLocal
import com.ixdafen.data.network.UsersApi
import com.ixdafen.data.network.model.FacebookUser
import com.ixdafen.data.network.model.FcmToken
import com.ixdafen.data.network.model.TwitterUser
import com.ixdafen.data.network.model.UserAuth
import com.ixdafen.data.network.model.UserReg
import com.ixdafen.data.network.model.UserRestore
import com.ixdafen.data.network.request.AuthRequest
import com.ixdafen.data.network.request.FbUserRequest
import com.ixdafen.data.network.request.FcmTokenRequest
import com.ixdafen.data.network.request.PromoCodeRest
import com.ixdafen.data.network.request.PromocodeRequest
import com.ixdafen.data.network.request.RegisterRequest
import com.ixdafen.data.network.request.RestoreRequest
import com.ixdafen.data.network.request.TwitterUserRequest
import com.ixdafen.data.network.request.VkUserRequest
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.model2.Invite
import com.ixdafen.model2.Payment
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * usersApi makes every network request, prefs holds all the session state read and written here,
 * and db is used only by logoutUser to clear tables.
 */
class UserRepositoryImpl(private val usersApi: UsersApi,
                         private val prefs: SettingsStore,
                         private val db: DatabaseHelper) : UserRepository {

    /**
     * Facebook sign-in. Stores the access token, proExpires (as proExpiresDate), the pro flag
     * and the login, with isAuthSocial on.
     */
    override fun authWithFacebook(locale: String, id: Long, token: String): Completable {
        // The id, token and locale go out in one request. The response's user info is unwrapped
        // and written to prefs, then dropped, so the caller sees only completion or an error.
        return usersApi.authUsingFb(FbUserRequest(FacebookUser(id, token, locale)))
            .map(FbUserInfoMapper.instance)
            .doOnSuccess {
                // These writes sit in doOnSuccess, so a network or mapping error leaves prefs with
                // their previous values.
                prefs.token = it.accessToken
                prefs.proExpiresDate = it.proExpires
                prefs.isPro = it.pro
                prefs.userLogin = it.login
                // Social sign-ins (Facebook, Twitter, VK) set isAuthSocial to true; the signIn and
                // register paths set it to false.
                prefs.isAuthSocial = true
            }
            .ignoreElement()
    }

    /**
     * Same flow as authWithFacebook, but sends the Twitter id, token and secret.
     */
    override fun authWithTwitter(locale: String,
                                      id: Long,
                                      token: String,
                                      secret: String): Completable {
        // TwitterUserInfoMapper unwraps userInfo in the same way as the Facebook mapper, so the
        // same five prefs fields get set.
        return usersApi.authUsingTwitter(TwitterUserRequest(TwitterUser(id, token, secret, locale)))
            .map(TwitterUserInfoMapper.instance)
            .doOnSuccess {
                prefs.token = it.accessToken
                prefs.proExpiresDate = it.proExpires
                prefs.isPro = it.pro
                prefs.userLogin = it.login
                prefs.isAuthSocial = true
            }
            .ignoreElement()
    }

    /**
     * removeFcmToken runs first, so the old push token is gone even if saving the push token fails.
     */
    override fun saveFcmToken(token: String): Completable {
        // The andThen argument is built right away, so the header uses prefs.token as it is when
        // saveFcmToken is called. prefs.fcmToken is then set from the token the server returns,
        // not from the argument.
        return Completable.fromAction {
            prefs.removeFcmToken()
        }
            .andThen(
                usersApi.savePushToken("Token ${prefs.token}",
                        FcmTokenRequest(FcmToken(token)))
            )
            .map(FcmTokenMapper.instance)
            .doOnSuccess { prefs.fcmToken = it }
            .ignoreElement()
    }

    /**
     * Email/password signIn. It stores the same fields as the social sign-ins, with isAuthSocial
     * off.
     */
    override fun signIn(email: String, password: String): Completable {
        // Credentials go in UserAuth inside AuthRequest; if the call fails, prefs stay unchanged.
        return usersApi.signIn(AuthRequest(UserAuth(email, password)))
            .map(SignInUserInfoMapper.instance)
            .doOnSuccess {
                prefs.token = it.accessToken
                prefs.proExpiresDate = it.proExpires
                prefs.isPro = it.pro
                prefs.userLogin = it.login
                prefs.isAuthSocial = false
            }
            .ignoreElement()
    }

    /**
     * Calls register with email, password and locale, then stores the returned user info like
     * signIn does.
     */
    override fun register(email: String, password: String, locale: String): Completable {
        // Unlike signIn, the request also carries the locale.
        return usersApi.register(RegisterRequest(UserReg(email, password, locale)))
            .map(RegisterUserInfoMapper.instance)
            .doOnSuccess {
                prefs.token = it.accessToken
                prefs.proExpiresDate = it.proExpires
                prefs.isPro = it.pro
                prefs.userLogin = it.login
                prefs.isAuthSocial = false
            }
            .ignoreElement()
    }

    /**
     * The value from userLogin is sent as user.login, and the Single emits that same string
     * once resendEmail completes.
     */
    override fun resendVerificationEmail(): Single<String> {
        // userLogin is read once, here. A later change in prefs alters neither the request body
        // nor the emitted string.
        val email = prefs.userLogin
        return usersApi.resendEmail(hashMapOf<String, Any>("user" to hashMapOf<String, Any>("login" to email)))
            .toSingle(EmailCallable(email))
    }

    /**
     * Sends promoCode to activatePromo and emits the promo message from the response, not a user
     * name.
     */
    override fun getUserNameById(promoCode: String): Single<String> {
        return usersApi.activatePromo("Token ${prefs.token}",
                PromocodeRequest(PromoCodeRest(promoCode)))
            .doOnSuccess {
                // doOnSuccess comes before map so it still sees the full response; the pro flag
                // and expiry come from its nested userInfo.
                prefs.isPro = it.userInfo.pro
                prefs.proExpiresDate = it.userInfo.proExpires
            }
            .map(PromoMessageMapper.instance)
    }

    override fun createInvite(budgetId: Int): Single<Invite> {
        // Requests a QR invite for budgetId with the body {"qr": true}; InviteQrMapper then turns
        // the response into an Invite.
        return usersApi.createQRCode("Token ${prefs.token}",
                budgetId,
                hashMapOf<String, Any>("qr" to true))
            .map(InviteQrMapper.instance)
    }

    /**
     * Same endpoint as the QR createInvite, but sends the codeword under "password" instead of the QR
     * flag.
     */
    override fun createInvite(budgetId: Int,
                                    codeword: String): Single<Invite> {
        // InviteMapper performs the same conversion as InviteQrMapper, so both overloads build the
        // Invite the same way.
        return usersApi.createQRCode("Token ${prefs.token}",
                budgetId,
                hashMapOf<String, Any>("password" to codeword))
            .map(InviteMapper.instance)
    }

    /**
     * Refreshes the pro flag and expiry, then calls changeLanguage only when isLanguageSynchronized is
     * false.
     */
    override fun getUserInfo(locale: String): Completable {
        return usersApi.getUserInfo("Token ${prefs.token}")
            .map(ProUserInfoMapper.instance)
            .doOnSuccess {
                // Only the pro flag and expiry are refreshed here; the token, login and social
                // flag are left as they are.
                prefs.isPro = it.pro
                prefs.proExpiresDate = it.proExpires
            }
            .flatMapCompletable {
                // The flag is read after user info arrives. changeLanguage sets it on completion,
                // so later calls skip the language request.
                if (!prefs.isLanguageSynchronized) {
                    changeLanguage(locale)
                } else {
                    Completable.complete()
                }
            }
    }

    override fun changePassword(oldPassword: String, newPassword: String): Completable {
        // Sends the old and new password under "user". The API's Completable is returned as is,
        // and no prefs change.
        return usersApi.changePassword("Token ${prefs.token}",
                hashMapOf<String, Any>(
                        "user" to
                                hashMapOf<String, Any>(
                                        "password" to oldPassword,
                                        "new_password" to newPassword
                                )
                ))
    }

    override fun authWithVk(locale: String, vkResponse: String,
                                   vkToken: String): Completable {
        // fromCallable delays parsing the VK JSON until subscription. A parse failure becomes
        // onError, and then no auth request is sent.
        return Single.fromCallable(VkUserFactory(vkResponse, vkToken, locale))
            .flatMap { usersApi.authUsingVk(VkUserRequest(it)) }
            .map(VkUserInfoMapper.instance)
            .doOnSuccess {
                prefs.token = it.accessToken
                prefs.proExpiresDate = it.proExpires
                prefs.isPro = it.pro
                prefs.userLogin = it.login
                prefs.isAuthSocial = true
            }
            .ignoreElement()
    }

    override fun getBackgrounds(): Single<List<BackgroundImage>> {
        // The two requests run one after the other: getProImages() yields the free list, and only
        // after it succeeds does getProImages(true) yield the pro list. An error in either fails
        // the Single. Example: free [a, b] and pro [c] emit [a, b, c].
        return usersApi.getProImages()
            .map(BackgroundsResponseMapper.instance)
            .map(FreeBackgroundListMapper.instance)
            .flatMap { freeImages ->
                usersApi.getProImages(true)
                    .map(ProBackgroundsResponseMapper.instance)
                    .map(ProBackgroundListMapper.instance)
                    .flatMap(ImageMergeMapper(freeImages))
            }
    }

    /**
     * This only turns the rate dialog off locally; there is no network call.
     */
    override fun disableRateDialog(): Completable {
        return Completable.fromAction {
            prefs.disableRateDialog()
        }
    }

    override fun logoutUser(): Completable {
        // The steps run in order: tokens, push token, then the SyncOperationLocal and BudgetLocal
        // rows. If one throws, the later steps are skipped and the exception is emitted as
        // onError.
        return Completable.fromAction {
            prefs.clearTokens()
            prefs.removeFcmToken()
            TableUtils.clearTable(db.connectionSource, SyncOperationLocal::class.java)
            TableUtils.clearTable(db.connectionSource, BudgetLocal::class.java)
        }
    }


    override fun restorePassword(email: String): Completable {
        // No stored token is needed; only the email goes out, and nothing local changes.
        return usersApi.restorePassword(RestoreRequest(UserRestore(email)))
    }

    /**
     * Sends the purchase token as a "product" payment. On success it stores proExpiresDate and
     * sets the pro flag.
     */
    override fun getSession(purchaseToken: String, productId: String): Single<Payment> {
        // PaymentResponseMapper unwraps the payment, then PaymentRestMapper converts it to the
        // Payment that is emitted and whose expiry is stored.
        return usersApi.savePaymentKey("Token ${prefs.token}",
                hashMapOf<String, Any>("payment" to hashMapOf<String, Any>("type" to "product",
                        "key" to purchaseToken,
                        "product_id" to productId)))
            .map(PaymentResponseMapper.instance)
            .map(PaymentRestMapper.instance)
            .doOnSuccess {
                prefs.proExpiresDate = it.proExpiresDate
                // isPro is set to true on any successful response; no payment field is read for
                // it.
                prefs.isPro = true
            }
    }

    override fun linkAccount(linked: String?,
                             lastSync: String?): Completable {

        // This runs only on subscription. A null linked makes !! throw NullPointerException, a
        // non-numeric lastSync makes parseLong throw, and either ends as onError.
        return Completable.fromCallable {
            // parseBoolean is true only for "true", ignoring case; any other text takes the
            // setTrialAccount branch.
            if (java.lang.Boolean.parseBoolean(linked!!)) {
                prefs.isPro = true
                // Example: linked "True" with lastSync "1500" stores 1500; with lastSync null it
                // stores 0.
                prefs.proExpiresDate = (if (lastSync != null)
                    java.lang.Long.parseLong(lastSync)
                else
                    0)
            } else {
                prefs.setTrialAccount()
            }
        }
    }

    override fun getCurrentBackground(): Observable<BackgroundImage> {
        // Passes the settings store's stream through unchanged.
        return prefs.observeBackgroundImage()
    }

    override fun isLoggedIn(): Single<Boolean> {
        // Single.just evaluates isPro when this method is called, not on subscription.
        return Single.just(prefs.isPro)
    }

    override fun getUserId(): Single<Long> {
        // Emits the stored proExpiresDate, read at call time just as in isLoggedIn.
        return Single.just(prefs.proExpiresDate)
    }

    private fun changeLanguage(locale: String): Completable {
        // Only getUserInfo calls this. doOnComplete sets the flag only after the request succeeds,
        // so a failure leaves it off and the next getUserInfo sends the locale again.
        return usersApi.changeLanguage("Token ${prefs.token}",
                hashMapOf<String, Any>("user" to hashMapOf<String, Any>("locale" to locale)))
            .doOnComplete { prefs.setLanguageSynchronized() }
    }

}

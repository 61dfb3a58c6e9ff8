/*
 * Declares the Retrofit endpoints for user accounts, sessions, push tokens, promo codes, payments,
 * background images and budget invitations. Each call returns an RxJava Single of a parsed
 * response, or a Completable when only success or failure matters. Nothing is sent until the
 * returned Single or Completable is subscribed. Authenticated calls take the token as a raw
 * Authorization header value, so the caller must add any prefix the server expects.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.request.AuthRequest
import com.ixdafen.data.network.request.FbUserRequest
import com.ixdafen.data.network.request.FcmTokenRequest
import com.ixdafen.data.network.request.PromocodeRequest
import com.ixdafen.data.network.request.RegisterRequest
import com.ixdafen.data.network.request.RestoreRequest
import com.ixdafen.data.network.request.TwitterUserRequest
import com.ixdafen.data.network.request.VkUserRequest
import com.ixdafen.data.network.response.BackgroundsResponse
import com.ixdafen.data.network.response.FcmResponse
import com.ixdafen.data.network.response.InviteResponse
import com.ixdafen.data.network.response.PaymentResponse
import com.ixdafen.data.network.response.PromoResponse
import com.ixdafen.data.network.response.UserInfoResponse

import io.reactivex.Completable
import io.reactivex.Single

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UsersApi {
    @POST("/api/v1/sessions")
    fun signIn(@Body request: AuthRequest): Single<UserInfoResponse>

    /**
     * Registration and the three social sign-ins share this POST, and only the request body type
     * tells the server which flow is meant.
     */
    @POST("/api/v1/users")
    fun register(@Body request: RegisterRequest): Single<UserInfoResponse>

    @POST("/api/v1/users")
    fun authUsingVk(@Body request: VkUserRequest): Single<UserInfoResponse>

    @POST("/api/v1/users")
    fun authUsingFb(@Body request: FbUserRequest): Single<UserInfoResponse>

    @POST("/api/v1/users")
    fun authUsingTwitter(@Body request: TwitterUserRequest): Single<UserInfoResponse>

    @GET("/api/v1/users")
    fun getUserInfo(@Header("Authorization") accessToken: String): Single<UserInfoResponse>

    /**
     * Sends a loose key-value map; changePassword PATCHes the same resource, so the keys alone
     * decide what changes.
     */
    @PATCH("/api/v1/users")
    fun changeLanguage(@Header("Authorization") accessToken: String, @Body body: HashMap<String, Any>): Completable

    @POST("/api/v1/push_tokens")
    fun savePushToken(@Header("Authorization") accessToken: String, @Body body: FcmTokenRequest): Single<FcmResponse>

    /**
     * Both restorePassword and resendEmail are sent without an Authorization header, and their
     * Completable ignores any response body.
     */
    @POST("/api/v1/reset_password")
    fun restorePassword(@Body request: RestoreRequest): Completable

    @PATCH("/api/v1/users")
    fun changePassword(@Header("Authorization") accessToken: String, @Body body: HashMap<String, Any>): Completable

    /**
     * Callers that omit pro send pro=false.
     */
    @GET("/api/v1/assets/backgrounds")
    fun getProImages(@Query("pro") pro: Boolean = false): Single<BackgroundsResponse>

    @POST("/api/v1/promocodes")
    fun activatePromo(@Header("Authorization") accessToken: String,
                      @Body request: PromocodeRequest): Single<PromoResponse>

    /**
     * budgetId fills the {id} segment, so 7 gives /api/v1/budgets/7/invitation_codes.
     */
    @POST("/api/v1/budgets/{id}/invitation_codes")
    fun createQRCode(@Header("Authorization") accessToken: String,
                     @Path("id") budgetId: Int,
                     @Body body: HashMap<String, Any>): Single<InviteResponse>

    @POST("/api/v1/payments")
    fun savePaymentKey(@Header("Authorization") accessToken: String, @Body body: HashMap<String, Any>): Single<PaymentResponse>

    @POST("/api/v1/users/resend_email")
    fun resendEmail(@Body body: HashMap<String, Any>): Completable

}

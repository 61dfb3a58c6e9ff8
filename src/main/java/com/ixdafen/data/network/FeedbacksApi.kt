/*
 * Declares the Retrofit endpoints for listing the user's feedbacks and sending a new one.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.response.FeedbackResponse
import com.ixdafen.data.network.response.FeedbacksResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface FeedbacksApi {

    @GET("/api/v1/feedbacks")
    fun getFeedbacks(@Header("Authorization") accessToken: String): Single<FeedbacksResponse>

    /**
     * Besides the token, the app version travels in its own AppVersion header; everything else
     * goes in the map body.
     */
    @POST("/api/v1/feedbacks")
    fun sendFeedback(@Header("Authorization") accessToken: String, @Header("AppVersion") appVersion: String, @Body body: HashMap<String, Any>): Single<FeedbackResponse>

}

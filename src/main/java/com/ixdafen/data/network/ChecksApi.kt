/*
 * Declares the Retrofit endpoints for checks: listing a budget's checks in a range, fetching or
 * deleting one check by its own id, adding a check to a budget, and storing or reading the user's
 * check credential. Every call sends the given token as the Authorization header.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.request.AddCheckRequest
import com.ixdafen.data.network.request.CheckCredentialRequest
import com.ixdafen.data.network.response.CheckCredentialResponse
import com.ixdafen.data.network.response.CheckResponse
import com.ixdafen.data.network.response.ChecksResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ChecksApi {

    /**
     * from and to are sent as query parameters in their decimal Long form; the code does not fix
     * their unit.
     */
    @GET("/api/v1/budgets/{id}/checks")
    fun getChecks(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Query("from") from: Long, @Query("to") to: Long): Single<ChecksResponse>

    @GET("/api/v1/checks/{check_id}")
    fun getCheckById(@Header("Authorization") accessToken: String, @Path("check_id") check_id: Int): Single<CheckResponse>

    @POST("/api/v1/budgets/{id}/checks")
    fun addCheck(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Body check: AddCheckRequest) : Single<CheckResponse>

    @DELETE("/api/v1/checks/{id}")
    fun deleteCheck(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int): Completable

    /**
     * The credential is saved with POST and read back with GET on the same path; saving returns no
     * body.
     */
    @POST("/api/v1/users/check_credential")
    fun saveCheckCredential(@Header("Authorization") accessToken: String, @Body body: CheckCredentialRequest): Completable

    @GET("/api/v1/users/check_credential")
    fun getCheckCredential(@Header("Authorization") accessToken: String): Single<CheckCredentialResponse>

}

/*
 * Declares one Retrofit endpoint that requests a budget's month statistics with POST, passing its
 * parameters in a map body rather than in the query.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.response.MonthsStatResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface MonthSummariesApi {

    @POST("/api/v1/budgets/{id}/statistics")
    fun getMonthSummaries(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Body body: HashMap<String, Any>): Single<MonthsStatResponse>

}

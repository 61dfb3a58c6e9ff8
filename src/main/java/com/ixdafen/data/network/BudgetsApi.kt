/*
 * Declares the Retrofit endpoints for budgets: listing, creating, editing and deleting them,
 * reading and renaming their members, removing a member, accepting an invite code and leaving a
 * budget. Every method takes the access token, which Retrofit sends unchanged as the Authorization
 * header value, so callers pass the complete value. Methods returning Single emit one decoded
 * response body, and methods returning Completable signal only success or failure.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.request.BudgetRequest
import com.ixdafen.data.network.response.BudgetResponse
import com.ixdafen.data.network.response.BudgetUsersResponse
import com.ixdafen.data.network.response.BudgetsResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface BudgetsApi {

    @GET("/api/v1/budgets")
    fun getBudgets(@Header("Authorization") accessToken: String): Single<BudgetsResponse>

    @POST("/api/v1/budgets")
    fun createBudget(@Header("Authorization") accessToken: String, @Body budget: BudgetRequest): Single<BudgetResponse>

    @DELETE("/api/v1/budgets/{id}")
    fun deleteBudget(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int): Completable

    @GET("/api/v1/budgets/{id}/user_names")
    fun getBudgetUsers(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int): Single<BudgetUsersResponse>

    /**
     * The budget id fills {budget_id}, and the map body is serialized by the Retrofit converter,
     * so its keys and value types decide the fields sent.
     */
    @PATCH("/api/v1/budgets/{budget_id}/user_names")
    fun setUserName(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Body body: HashMap<String, Any>): Completable

    @DELETE("/api/v1/budgets/{budget_id}/users/{user_id}")
    fun deleteUser(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Path("user_id") userId: Int): Completable

    @PATCH("/api/v1/budgets/{id}")
    fun editBudget(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Body body: HashMap<String, Any>): Single<BudgetResponse>

    /**
     * Takes no budget id in the path; everything besides the token goes in the map body.
     */
    @POST("/api/v1/accept_invite_code")
    fun acceptInvite(@Header("Authorization") accessToken: String, @Body body: HashMap<String, Any>): Single<BudgetResponse>

    @DELETE("/api/v1/budgets/{id}/users")
    fun unsubscribeFromBudget(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int): Completable

}

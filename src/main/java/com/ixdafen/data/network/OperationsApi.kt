/*
 * Declares the Retrofit endpoints for operations: reading a budget's history in a range, a
 * category's operations in a range and the operations tied to one check, plus creating, editing
 * and deleting an operation. All reads emit an OperationsResponse; create and edit emit the single
 * resulting operation, and delete emits only completion.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.response.OperationResponse
import com.ixdafen.data.network.response.OperationsResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface OperationsApi {

    @GET("/api/v1/budgets/{id}/operations")
    fun getHistoryInPeriod(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Query("from") from: Long, @Query("to") to: Long): Single<OperationsResponse>

    /**
     * Same range query as getHistoryInPeriod but narrowed to one category; from and to are sent as
     * Long query values.
     */
    @GET("/api/v1/budgets/{budget_id}/categories/{category_id}/operations")
    fun getCategoryOperations(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Path("category_id") categoryId: Int, @Query("from") from: Long, @Query("to") to: Long): Single<OperationsResponse>

    @GET("/api/v1/checks/{id}/operations")
    fun getOperationByCheckId(@Header("Authorization") accessToken: String, @Path("id") checkId: Int): Single<OperationsResponse>

    /**
     * Creation needs both budget and category ids in the path, while edit and delete address the
     * operation only by budget and operation id.
     */
    @POST("/api/v1/budgets/{budget_id}/categories/{category_id}/operations")
    fun createOperation(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Path("category_id") categoryId: Int, @Body body: HashMap<String, Any>): Single<OperationResponse>

    @PATCH("/api/v1/budgets/{budget_id}/operations/{id}")
    fun editOperation(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Path("id") operationId: Int, @Body body: HashMap<String, Any>): Single<OperationResponse>

    @DELETE("/api/v1/budgets/{budget_id}/operations/{operation_id}")
    fun deleteOperation(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Path("operation_id") operationId: Int): Completable

}

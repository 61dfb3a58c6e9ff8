/*
 * Declares the Retrofit endpoints for a budget's periodic rules: listing them, creating one under
 * a category, and editing or deleting one by rule id. Create and edit send a RuleRequest and emit
 * the stored rule.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.request.RuleRequest
import com.ixdafen.data.network.response.RuleResponse
import com.ixdafen.data.network.response.RulesResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PATCH
import retrofit2.http.Path

interface RulesApi {

    @GET("/api/v1/budgets/{id}/periodic_rules")
    fun getRules(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int): Single<RulesResponse>

    @POST("/api/v1/budgets/{budget_id}/categories/{category_id}/periodic_rules")
    fun createRule(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Path("category_id") categoryId: Int, @Body rule: RuleRequest): Single<RuleResponse>

    @PATCH("/api/v1/budgets/{budget_id}/periodic_rules/{id}")
    fun editRule(@Header("Authorization") accessToken: String, @Path("budget_id") budgetId: Int, @Path("id") ruleId: Int, @Body rule: RuleRequest): Single<RuleResponse>

    /**
     * The argument order here is rule id first, then budget id, unlike editRule; Retrofit binds by
     * the annotation names, so swapped arguments would address the wrong rule or budget.
     */
    @DELETE("/api/v1/budgets/{budget_id}/periodic_rules/{id}")
    fun deleteRule(@Header("Authorization") accessToken: String, @Path("id") ruleId: Int, @Path("budget_id") budgetId: Int): Completable

}

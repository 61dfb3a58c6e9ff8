/*
 * Declares the Retrofit endpoints for a budget's categories: create, list, edit and delete, each
 * scoped by the budget id in the {id} path segment. Create and edit send a CategoryRequest body
 * and emit the resulting category, while delete emits only completion.
 */
package com.ixdafen.data.network

import com.ixdafen.data.network.request.CategoryRequest
import com.ixdafen.data.network.response.CategoriesResponse
import com.ixdafen.data.network.response.CategoryResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface CategoriesApi {

    @POST("/api/v1/budgets/{id}/categories")
    fun createCategory(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Body body: CategoryRequest): Single<CategoryResponse>

    @GET("/api/v1/budgets/{id}/categories")
    fun getCategories(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int): Single<CategoriesResponse>

    /**
     * Both path values are required: the category id fills {category} and the budget id fills
     * {id}.
     */
    @DELETE("/api/v1/budgets/{id}/categories/{category}")
    fun deleteCategory(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Path("category") categoryId: Int): Completable

    @PATCH("/api/v1/budgets/{id}/categories/{category}")
    fun editCategory(@Header("Authorization") accessToken: String, @Path("id") budgetId: Int, @Path("category") categoryId: Int, @Body body: CategoryRequest): Single<CategoryResponse>

}

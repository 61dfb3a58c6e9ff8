/*
 * Gson unwraps the "data" array of a response into a list of CategoryModelRest items.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.CategoryModelRest

data class CategoriesResponse(
    @SerializedName("data")
    @Expose
    val categories: List<CategoryModelRest>
)

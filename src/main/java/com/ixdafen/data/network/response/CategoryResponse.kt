/*
 * Gson maps the single "data" object of a response into one CategoryModelRest value.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.CategoryModelRest

data class CategoryResponse(
    @SerializedName("data")
    @Expose
    val category: CategoryModelRest
)

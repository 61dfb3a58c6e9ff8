/*
 * Wraps a CategoryModelRest under the JSON key "category", so Gson nests it one level down.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.CategoryModelRest

data class CategoryRequest (
        @Expose @SerializedName("category") val category: CategoryModelRest
)

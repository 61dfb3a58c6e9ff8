/*
 * Gson unwraps the "data" array of a response into a list of BackgroundImageRest items.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.BackgroundImageRest

data class BackgroundsResponse(
    @SerializedName("data")
    @Expose
    val images: List<BackgroundImageRest>
)

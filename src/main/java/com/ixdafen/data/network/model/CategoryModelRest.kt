/*
 * A category in server JSON form; image_id maps to imageId, and id is marked to be read from
 * responses only.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CategoryModelRest(
        @Expose(serialize = false) @SerializedName(value = "id") val id: Int,
        @Expose @SerializedName(value = "name") val name: String,
        @Expose @SerializedName(value = "type") val type: Int,
        @Expose @SerializedName(value = "image_id") val imageId: Int)

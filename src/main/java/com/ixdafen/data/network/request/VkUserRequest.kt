/*
 * Gson serializes the wrapped VkUser under the JSON key "vk" as a request body.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.VkUser

data class VkUserRequest(
    @SerializedName("vk")
    @Expose
    val user: VkUser
)

/*
 * A Gson-mapped promo response that pairs the "message" string with the "user" object, read into
 * UserInfo, so callers get both together.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.UserInfo

data class PromoResponse(@SerializedName("message")
                         @Expose
                         val message: String,
                         @SerializedName("user")
                         @Expose
                         val userInfo: UserInfo)

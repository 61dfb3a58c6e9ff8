/*
 * A Gson-mapped envelope that holds the UserInfo object found under the JSON "data" key.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.UserInfo

data class UserInfoResponse(@SerializedName("data")
                            @Expose
                            val userInfo: UserInfo)

/*
 * Returns the userInfo field of a UserInfoResponse. authWithTwitter applies the shared instance
 * before it writes the session fields to prefs.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.model.UserInfo
import com.ixdafen.data.network.response.UserInfoResponse
import io.reactivex.functions.Function

/**
 * Mapper to extract [UserInfo] from [UserInfoResponse].
 */
internal class TwitterUserInfoMapper : Function<UserInfoResponse, UserInfo> {

  override fun apply(t: UserInfoResponse): UserInfo {
    return t.userInfo
  }

  companion object {
    val instance = TwitterUserInfoMapper()
  }
}

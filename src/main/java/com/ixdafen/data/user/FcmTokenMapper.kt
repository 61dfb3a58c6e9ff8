/*
 * Pulls the token string nested in the token object of an FcmResponse; saveFcmToken stores the
 * result as prefs.fcmToken.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.response.FcmResponse
import io.reactivex.functions.Function

/**
 * Mapper to extract token from [FcmResponse].
 */
internal class FcmTokenMapper : Function<FcmResponse, String> {

  override fun apply(t: FcmResponse): String {
    return t.token.token
  }

  companion object {
    val instance = FcmTokenMapper()
  }
}

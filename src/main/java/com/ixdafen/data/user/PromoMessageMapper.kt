/*
 * Returns the message field of a PromoResponse. getUserNameById maps to it after it has stored the
 * pro status.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.response.PromoResponse
import io.reactivex.functions.Function

/**
 * Mapper to extract promo message from response.
 */
internal class PromoMessageMapper : Function<PromoResponse, String> {
  override fun apply(t: PromoResponse): String {
    return t.message
  }

  companion object {
    val instance = PromoMessageMapper()
  }
}

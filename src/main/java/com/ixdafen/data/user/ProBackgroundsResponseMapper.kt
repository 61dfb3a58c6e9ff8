/*
 * Unwraps the images list from a BackgroundsResponse, the same step BackgroundsResponseMapper
 * takes. getBackgrounds applies it to the response of the getProImages(true) call.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.model.BackgroundImageRest
import com.ixdafen.data.network.response.BackgroundsResponse
import io.reactivex.functions.Function

/**
 * Mapper to extract pro [BackgroundImageRest]s from [BackgroundsResponse].
 */
internal class ProBackgroundsResponseMapper : Function<BackgroundsResponse, List<BackgroundImageRest>> {
  override fun apply(t: BackgroundsResponse): List<BackgroundImageRest> {
    return t.images
  }

  companion object {
    val instance = ProBackgroundsResponseMapper()
  }
}

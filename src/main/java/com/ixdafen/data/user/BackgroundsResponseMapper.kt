/*
 * Unwraps the images list from a BackgroundsResponse as an RxJava Function. getBackgrounds uses it
 * on the first, free request, and instance is one shared stateless object.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.model.BackgroundImageRest
import com.ixdafen.data.network.response.BackgroundsResponse
import io.reactivex.functions.Function

/**
 * Mapper to extract [BackgroundImageRest]s from [BackgroundsResponse].
 */
internal class BackgroundsResponseMapper : Function<BackgroundsResponse, List<BackgroundImageRest>> {
  override fun apply(t: BackgroundsResponse): List<BackgroundImageRest> {
    return t.images
  }

  companion object {
    val instance = BackgroundsResponseMapper()
  }
}

/*
 * Converts each BackgroundImageRest with mapBgRestToBg, keeping list order and size.
 * getBackgrounds applies it to the first response, so these images come first in the merged list.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.mappers.mapBgRestToBg
import com.ixdafen.data.network.model.BackgroundImageRest
import com.ixdafen.model2.BackgroundImage
import io.reactivex.functions.Function

/**
 * Mapper to convert list of [BackgroundImageRest]s to free [BackgroundImage]s.
 */
internal class FreeBackgroundListMapper : Function<List<BackgroundImageRest>, List<BackgroundImage>> {
  override fun apply(t: List<BackgroundImageRest>): List<BackgroundImage> {
    return t.map { mapBgRestToBg(it) }
  }

  companion object {
    val instance = FreeBackgroundListMapper()
  }
}

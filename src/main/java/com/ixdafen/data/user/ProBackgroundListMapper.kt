/*
 * Converts each BackgroundImageRest with mapBgRestToBgPro, keeping order and size. getBackgrounds
 * applies it to the getProImages(true) result, and those images follow the free ones once merged.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.mappers.mapBgRestToBgPro
import com.ixdafen.data.network.model.BackgroundImageRest
import com.ixdafen.model2.BackgroundImage
import io.reactivex.functions.Function

/**
 * Mapper to convert list of [BackgroundImageRest]s to pro [BackgroundImage]s.
 */
internal class ProBackgroundListMapper : Function<List<BackgroundImageRest>, List<BackgroundImage>> {
  override fun apply(t: List<BackgroundImageRest>): List<BackgroundImage> {
    return t.map { mapBgRestToBgPro(it) }
  }

  companion object {
    val instance = ProBackgroundListMapper()
  }
}

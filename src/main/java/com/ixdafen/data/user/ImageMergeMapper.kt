/*
 * Builds a new list holding freeImages followed by the list it receives, and wraps it in
 * Single.just. getBackgrounds creates one of these for each call, inside flatMap.
 */
package com.ixdafen.data.user

import com.ixdafen.model2.BackgroundImage
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Mapper to combine lists of [BackgroundImage]s.
 */
internal class ImageMergeMapper(val freeImages: List<BackgroundImage>) :
    Function<List<BackgroundImage>, Single<List<BackgroundImage>>> {
  override fun apply(t: List<BackgroundImage>): Single<List<BackgroundImage>> {
    val result = arrayListOf<BackgroundImage>()
    result.addAll(freeImages)
    result.addAll(t)
    return Single.just(result)
  }
}

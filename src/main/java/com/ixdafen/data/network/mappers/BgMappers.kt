/*
 * Converts a server background image to a BackgroundImage, replacing a null URL with empty text.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.BackgroundImageRest
import com.ixdafen.model2.BackgroundImage

fun mapBgRestToBg(bg: BackgroundImageRest) = BackgroundImage(bg.url ?: "")

/**
 * The pro variant also passes fixed positional values in BackgroundImage's constructor order.
 */
fun mapBgRestToBgPro(bg: BackgroundImageRest) = BackgroundImage(bg.url ?: "", false, false, 0, true)

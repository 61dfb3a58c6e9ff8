/*
 * Describes one selectable background, either an image URL or a plain color.
 */
package com.ixdafen.model2

data class BackgroundImage(
        val url: String,
        var picked: Boolean = false,
        val onlyColor: Boolean = false,
        val color: Int = 0,
        val proRequired: Boolean = false
)

/*
 * Icon with an id, a drawable resource and a mutable selection flag.
 */
package com.ixdafen.mybudget.feature.category

data class Icon(val id: Int, val resId: Int, var isSelected: Boolean = false)

/*
 * Marker constants inserted into the adapter list as section headers.
 */
package com.ixdafen.mybudget.feature.categories.list

enum class CategoryType {
    TYPE_OUT,
    TYPE_IN
}

/*
 * Converts categories between server and domain form, attaching the owning budget id when reading
 * from the server.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.CategoryModelRest
import com.ixdafen.model.Category

fun mapCategoryToRestCategory(name: String, type: Int, imageId: Int) = CategoryModelRest(0, name, type, imageId)

fun mapRestCategoryToCategory(category: CategoryModelRest, budgetId: Int) = Category(category.id,
        category.name, category.type, category.imageId, budgetId)

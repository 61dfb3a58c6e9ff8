/*
 * Converts categories between the stored row and the model with a field-for-field copy.
 */
package com.ixdafen.data.db.mapper

import com.ixdafen.data.db.model.CategoryLocal
import com.ixdafen.model.Category

fun CategoryLocal.toCategory(): Category = Category(id, name, type, imageId, budgetId, index, checked)

/**
 * The model's isChecked feeds the row's checked field.
 */
fun Category.toCategoryLocal(): CategoryLocal = CategoryLocal(id, name, type, imageId, budgetId, index, isChecked)

object CategoryMapper {
    fun toCategory(category: CategoryLocal): Category = category.toCategory()
    fun toCategoryLocal(category: Category): CategoryLocal = category.toCategoryLocal()
}

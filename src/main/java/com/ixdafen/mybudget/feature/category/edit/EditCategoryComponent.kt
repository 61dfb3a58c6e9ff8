/*
 * Injects the category edit activity; its builder takes a category id before building.
 */
package com.ixdafen.mybudget.feature.category.edit

interface EditCategoryComponent {
    fun inject(activity: EditCategoryActivity)

    interface Builder {
        fun setCategoryId(categoryId: Int) : Builder

        fun build() : EditCategoryComponent
    }
}

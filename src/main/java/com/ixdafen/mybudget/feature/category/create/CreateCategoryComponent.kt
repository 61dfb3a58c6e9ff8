/*
 * Declares the injection graph that takes a category id and injects the create-category screen.
 */
package com.ixdafen.mybudget.feature.category.create

interface CreateCategoryComponent {

    fun inject(activity: CreateCategoryActivity)

    interface Builder {
        fun build() : CreateCategoryComponent

        fun categoryId(categoryId: Int) : Builder
    }
}

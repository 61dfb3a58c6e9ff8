/*
 * Contract for injecting the create-operation screen, built from the category id, check id and
 * check date taken from the intent.
 */
package com.ixdafen.mybudget.feature.operation.create

interface CreateOperationComponent {

    fun inject(activity: CreateOperationActivity)

    interface Builder {

        fun build(): CreateOperationComponent

        fun checkDate(checkDate: Long): Builder

        fun checkId(checkId: Int): Builder

        fun categoryId(categoryId: Int): Builder
    }
}

/*
 * Bundles one check with its operations and its parsed purchases, for display as a single LiveData
 * value.
 */
package com.ixdafen.mybudget.feature.check

import com.ixdafen.model.Operation
import com.ixdafen.model.Purchase
import com.ixdafen.model2.Check

data class CheckWithOperations(
        val check: Check,
        val operations: List<Operation>,
        val purchases: List<Purchase>)

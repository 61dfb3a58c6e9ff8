/*
 * Copies receipt check fields one to one between the database model, the REST model and the domain
 * Check.
 */
package com.ixdafen.data.mapper

import com.ixdafen.data.db.model.CheckLocal
import com.ixdafen.data.network.model.CheckRest
import com.ixdafen.model2.Check

object CheckMapper {

fun checkLocalToDomain(check: CheckLocal): Check {
    return Check(
            check.id,
            check.budgetId,
            check.fnNumber,
            check.fdNumber,
            check.fpd,
            check.status,
            check.dateInSeconds,
            check.value,
            check.rawString,
            check.purchasesRawString,
            check.operationsCount)
}

fun checkRestToDomain(check: CheckRest): Check {
    // A null purchasesRawString from the server becomes an empty string; every other field is
    // copied as is.
    return Check(
            check.id,
            check.budgetId,
            check.fnNumber,
            check.fdNumber,
            check.fpd,
            check.status,
            check.dateInSeconds,
            check.value,
            check.rawString,
            check.purchasesRawString ?: "",
            check.operationsCount)
}

/**
 * Arguments are positional and CheckLocal takes value right after budgetId, unlike Check, so the
 * order here differs from the other two functions.
 */
fun checkToLocal(check: Check) = CheckLocal(
        check.id,
        check.budgetId,
        check.value,
        check.fnNumber,
        check.fdNumber,
        check.fpd,
        check.status,
        check.dateInSeconds,
        check.rawString,
        check.purchasesRawString,
        check.operationsCount)
}

/*
 * Names the two repeat periods a rule can have.
 */
package com.ixdafen.mybudget.feature.rule

enum class RuleType {

    TYPE_WEEKLY, TYPE_MONTHLY

}

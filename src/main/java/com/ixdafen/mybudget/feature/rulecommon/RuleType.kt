/*
 * Period choices for a rule: weekly or monthly.
 */
package com.ixdafen.mybudget.feature.rulecommon

enum class RuleType {
    TYPE_WEEKLY,
    TYPE_MONTHLY
}

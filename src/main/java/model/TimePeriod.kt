/*
 * The spans of rate history that can be requested, from a week to a year.
 */
package model

enum class TimePeriod {
    TIME_PERIOD_WEEK,
    TIME_PERIOD_MONTH,
    TIME_PERIOD_QUARTER,
    TIME_PERIOD_YEAR,
}

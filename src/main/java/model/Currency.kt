/*
 * A serializable currency record, with code and name as aliases of id and currencyName, and USD
 * and EUR defaults for the two sides.
 */
package model

import java.io.Serializable

/**
 * A currency of currencies.json; [id] is its code, e.g. "USD".
 */
data class Currency(
    val id: String,
    val currencyName: String,
    val currencySymbol: String?,
    val alpha2CountryCode: String?,
) : Serializable {
    /**
     * It is copied from id once. As a body property, it is left out of equals, hashCode and copy.
     */
    @JvmField
    val code: String = id

    val name: String get() = currencyName

    companion object {
        @JvmField
        val DEFAULT_FROM = Currency("USD", "United States Dollar", "$", "US")

        @JvmField
        val DEFAULT_TO = Currency("EUR", "Euro", "€", null)
    }
}

package model

import java.io.Serializable

/**
 * A currency's code, e.g. "USD"; it prints as the bare code.
 */
data class CurrencyCode(@JvmField val value: String) : Serializable {
    val code: String get() = value
    val id: String get() = value

    override fun toString() = value
}

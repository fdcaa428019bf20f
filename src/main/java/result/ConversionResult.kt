/*
 * The outcome of a conversion: either a value of type T or the exception that stopped it.
 */
package result

sealed class ConversionResult<out T> {
    data class ConversionSuccess<out T>(val value: T) : ConversionResult<T>()
    data class ConversionFailure(val exception: Exception) : ConversionResult<Nothing>()
}

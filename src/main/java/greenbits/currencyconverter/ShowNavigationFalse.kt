/*
 * A no-argument callback that always returns false; MainActivity uses it as its fallback Up
 * listener.
 */
package greenbits.currencyconverter

object ShowNavigationFalse : Function0<Boolean> {
    override fun invoke() = false
}

/*
 * Checks how RecentConversionStore reads the "recent_conversions" string set. Entries have the
 * form number_FROM_TO and are ordered by their number. Any part after the two codes is ignored,
 * and a malformed entry throws as soon as the store is built.
 */
package app.currency

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecentConversionStoreTest {
    private fun store(vararg saved: String): RecentConversionStore {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
        // commit writes synchronously, so the entries are already saved when the constructor reads
        // them.
        prefs.edit().putStringSet("recent_conversions", saved.toSet()).commit()
        return RecentConversionStore(prefs)
    }

    @Test
    fun entriesAreOrderedByTheirNumberAndExtraPartsDropped() {
        // The saved set has no order, so the result order 0, 1, 10 comes from the numbers.
        // "GBP_JPY_X" loses its trailing part.
        val conversions = store("10_CHF_SEK", "1_GBP_JPY_X", "0_USD_EUR").conversions
        assertEquals(listOf("USD_EUR", "GBP_JPY", "CHF_SEK"), conversions.map { "${it.first}_${it.second}" })
        assertEquals(emptyList<Any>(), store().conversions)
    }

    @Test
    fun malformedEntriesFailTheStore() {
        // "x" is not a number. "7" has no currency parts, so reading the second part fails.
        assertThrows(NumberFormatException::class.java) { store("x_USD_EUR") }
        assertThrows(IndexOutOfBoundsException::class.java) { store("7") }
    }
}

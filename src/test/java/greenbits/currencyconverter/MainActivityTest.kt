/*
 * Launches the activity against the rate server and checks that it opens on HomeFragment titled
 * "Home". Tapping the to-currency field opens the currency list, and navigating up returns to the
 * home destination.
 */
package greenbits.currencyconverter

import androidx.navigation.fragment.NavHostFragment
import greenbits.currencyconverter.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTestBase() {
    @Test
    fun opensHomeAndUpGoesBackToIt() {
        val activity = launch()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
        assertEquals("Home", activity.supportActionBar!!.title.toString())

        // Waiting for the from-currency text makes sure the home screen has loaded before the
        // click.
        settle { activity.text(R.id.from_currency).isNotEmpty() }
        activity.findViewById<android.view.View>(R.id.to_currency).performClick()
        settle { activity.shown(R.id.recycler_view) }
        assertTrue(activity.onSupportNavigateUp())
        settle { activity.shown(R.id.from_currency) }
        assertEquals(R.id.navigation_home, host.navController.currentDestination!!.id)
    }
}

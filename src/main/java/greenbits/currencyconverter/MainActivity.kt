/*
 * Hosts the navigation graph and links the toolbar and the bottom navigation bar to the
 * NavController of the host fragment. onCreate sets the layout before any view lookup and then
 * connects both widgets. onSupportNavigateUp finds the same controller again through the host
 * view's id and hands the Up action to it.
 */
package greenbits.currencyconverter

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        val navController = navHostFragment.navController

        // The three bottom-tab destinations count as top-level, so the toolbar shows no Up arrow
        // on any of them.
        val topLevelDestinationIds = HashSet<Int>()
        topLevelDestinationIds.addAll(
            setOf(R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
        )
        // The fallback listener always returns false, which reports that Up was not handled once
        // the graph can go no further back.
        val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds)
            .setFallbackOnNavigateUpListener(ShowNavigationFalse)
            .build()

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(navView, navController)
    }

    override fun onSupportNavigateUp(): Boolean {
        // requireViewById exists only from API 28. Both branches throw IllegalArgumentException
        // when the id matches no view in this activity.
        val navController = if (Build.VERSION.SDK_INT >= 28) {
            val viewById = requireViewById<View>(R.id.nav_host_fragment_activity_main)
            Navigation.findNavController(viewById)
        } else {
            val tag = R.id.nav_host_fragment_activity_main

            // before API 28, requireViewById is not available
            val viewById: View? = findViewById(tag)
            if (viewById != null) {
                Navigation.findNavController(viewById)
            } else {
                throw IllegalArgumentException("ID does not reference a View inside this Activity")
            }
        }
            ?: throw IllegalStateException("Activity $this does not have a NavController set on ${R.id.nav_host_fragment_activity_main}")

        // The superclass is consulted only when navController.navigateUp() returns false.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }
}

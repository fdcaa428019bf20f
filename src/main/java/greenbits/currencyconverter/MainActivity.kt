package greenbits.currencyconverter

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.s_2
import b.g_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.lang.ref.WeakReference
import r0.b_2
import r0.c_2
import r0.d_2
import r0.e_2
import x4.a_2

class MainActivity : g_2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        n().y(toolbar)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navHostFragment = v.a.s.G(R.id.nav_host_fragment_activity_main) as NavHostFragment
        val navController = navHostFragment.c0()

        // The three bottom-navigation destinations form the top-level set handed to the
        // configuration below.
        val topLevelDestinationIds = HashSet<Int>()
        topLevelDestinationIds.addAll(
            setOf(R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
        )
        val appBarConfiguration = c_2(
            topLevelDestinationIds,
            null,
            a_2(ShowNavigationFalse),
            null
        )

        navController.a(
            b_2(this, appBarConfiguration)
        )
        navView.setOnNavigationItemSelectedListener(
            d_2(navController)
        )

        // The listener holds the navigation view only weakly, so it does not keep the view
        // reachable after the activity goes away.
        val weakReference = WeakReference(navView)
        navController.a(
            e_2(weakReference, navController)
        )
    }

    override fun q(): Boolean {
        // requireViewById exists only from API 28; older versions look the view up and throw the
        // same kind of error when it is absent.
        val navController = if (Build.VERSION.SDK_INT >= 28) {
            val viewById = requireViewById<View>(R.id.nav_host_fragment_activity_main)
            s_2.b(viewById)
        } else {
            val tag = R.id.nav_host_fragment_activity_main

            // before API 28, requireViewById is not available
            val viewById: View? = findViewById(tag)
            if (viewById != null) {
                s_2.b(viewById)
            } else {
                throw IllegalArgumentException("ID does not reference a View inside this Activity")
            }
        }
            ?: throw IllegalStateException("Activity $this does not have a NavController set on ${R.id.nav_host_fragment_activity_main}")

        // The superclass is consulted only when navController.i() returns false.
        return navController.i() || super.q()
    }
}

/*
 * Hosts the bottom-navigation screen and shows one fragment at a time in the home container.
 * initData copies the "notification" extra into menuFragment, and initView uses it to choose the
 * first fragment, so initData must run before initView. showPageView then maps each navigation
 * item to a new fragment instance.
 */
package th.co.pelnovia.depaairquality.ui.homeContainer

import android.location.LocationManager
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.baseui.BaseActivity
import th.co.pelnovia.depaairquality.ui.fragment.home.HomeFragment
import th.co.pelnovia.depaairquality.ui.fragment.map.MapFragment
import th.co.pelnovia.depaairquality.ui.fragment.notifications.ManagePlaceFragment
import th.co.pelnovia.depaairquality.ui.fragment.notifications.NotificationsFragment
import th.co.pelnovia.depaairquality.ui.fragment.setting.SettingFragment

class HomeActivity : BaseActivity() {
    private var locationManager: LocationManager? = null

    lateinit var navigationView: BottomNavigationView
    var menuFragment = ""

    override fun getLayout(): Int {
        return R.layout.activity_home
    }

    override fun initData() {
        // The extra is read once for the null test and again to assign it. When it is missing,
        // menuFragment stays empty.
        if (intent.getStringExtra("notification") != null) {
            menuFragment = intent.getStringExtra("notification")
        }
    }

    override fun initView() {
        navigationView = findViewById(R.id.home_navigation_view)
        // A null tint list keeps the icons' own colors.
        navigationView.setItemIconTintList(null);

        // Only the exact value "Yes" opens notifications first. Any other value, or none, loads
        // the home fragment.
        if (menuFragment == "Yes") {
            loadFragment(NotificationsFragment())
            // The listener is not attached yet, so this only highlights the tab and does not load
            // a second fragment.
            navigationView.selectedItemId = R.id.nav_notifications
        } else {
            loadFragment(HomeFragment())
        }

        showPageView()
    }

    private fun loadFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.home_container, fragment)
        // Each switch is pushed on the back stack, so Back steps through earlier tabs.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun showPageView() {

        // Returning true marks the tapped item as selected. Unlisted ids return false and leave
        // the selection unchanged.
        navigationView.setOnNavigationItemSelectedListener{ item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    loadFragment(HomeFragment())
                    true
                }
                R.id.nav_manage_place -> {
                    loadFragment(ManagePlaceFragment())
                    true
                }
                R.id.nav_map -> {
                    loadFragment(MapFragment())
                    true
                }
                R.id.nav_notifications -> {
                    loadFragment(NotificationsFragment())
                    true
                }
                R.id.nav_setting -> {
                    loadFragment(SettingFragment.newInstance())
                    true
                }
                else -> false
            }

        }
    }
}

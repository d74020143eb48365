/*
 * Robolectric tests for MainActivity, which starts from what prefs hold, registers or logs in,
 * asks for location when it has no permission, and ends by starting HomeActivity. Each test
 * launches it from a chosen state and waits for that start with nextActivity(). It then checks the
 * stored account, tokens and location; two tests also open home with the same intent.
 */
package th.co.pelnovia.depaairquality

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.co.pelnovia.depaairquality.TestSupport.context
import th.co.pelnovia.depaairquality.TestSupport.prefs
import th.co.pelnovia.depaairquality.TestSupport.waitFor
import th.co.pelnovia.depaairquality.ui.fragment.notifications.NotificationsFragment
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestSupport.reset()

    /**
     * buildActivity takes an intent, so extras such as the notification flag reach MainActivity.
     */
    private fun launch(intent: Intent = Intent(context, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun nextActivity(activity: MainActivity): Intent {
        var next: Intent? = null
        // HomeActivity is started after network replies on another thread, so the start is polled;
        // the shadow hands out each started intent once.
        waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    /**
     * Answers the location request MainActivity makes once it has logged in. The request is made on
     * OkHttp's thread, so this waits for (and takes) its system intent before the answer opens home.
     */
    private fun answerPermission(activity: MainActivity, result: Int) {
        waitFor { shadowOf(activity).nextStartedActivity?.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        // PERMISSION_ID is MainActivity's own request code, so the result is routed as if the
        // system dialog had answered.
        activity.onRequestPermissionsResult(activity.PERMISSION_ID, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(result))
        nextActivity(activity)
    }

    @Test
    fun firstLaunchRegistersLogsInAndShowsHome() {
        TestSupport.grantLocation()
        // With nothing stored and location granted, the launch must register, log in and store the
        // account, the password and both tokens at the lengths asserted below.
        val next = nextActivity(launch())
        assertEquals(36, prefs.getString("key_user")!!.length)
        assertEquals(36, prefs.getString("key_pass")!!.length)
        assertEquals(32, prefs.getString("deviceToken")!!.length)
        assertEquals(32, prefs.getString("accessToken")!!.length)

        // What the home screen then holds
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val pager = home.findViewById<ViewPager2>(R.id.viewPager)
        // A fresh account has no favourites, so home holds only the nearest station's page.
        waitFor { pager.adapter?.itemCount == 1 }
        val texts = ArrayList<String>()
        // Walks the view tree and gathers every visible, non-empty text; the list is printed and
        // then searched for the station name.
        fun collect(view: android.view.View) {
            if (view is TextView && view.isShown && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(home.window.decorView)
        println("Home screen: $texts")
        assertTrue(texts.contains("Victory Monument"))
    }

    @Test
    fun launchLogsInWithTheStoredAccount() {
        TestSupport.grantLocation()
        val user = TestSupport.login()
        val oldToken = prefs.getString("accessToken")
        nextActivity(launch())
        assertEquals(user, prefs.getString("key_user"))
        // A stored account still logs in again on launch, so the access token changes.
        assertNotEquals(oldToken, prefs.getString("accessToken"))
    }

    @Test
    fun refusedLoginRegistersAfresh() {
        TestSupport.grantLocation()
        // An unknown account is refused at login, and MainActivity registers a new one in its
        // place.
        prefs.put("key_user", "nobody")
        prefs.put("deviceToken", "token")
        nextActivity(launch())
        assertNotEquals("nobody", prefs.getString("key_user"))
        assertEquals(32, prefs.getString("accessToken")!!.length)
    }

    @Test
    fun grantedPermissionTakesTheDeviceLocation() {
        TestSupport.login()
        answerPermission(launch(), PackageManager.PERMISSION_GRANTED) // no location known yet: home all the same
        // Stays at the default longitude while the device has no location.
        assertEquals("100.501762", prefs.getString("key_long"))
        TestSupport.setDeviceLocation(18.79, 98.98)
        answerPermission(launch(), PackageManager.PERMISSION_GRANTED)
        // Once the device has a location, granting permission stores it as text, exactly as given.
        assertEquals("98.98", prefs.getString("key_long"))
        assertEquals("18.79", prefs.getString("key_lat"))
    }

    @Test
    fun deniedPermissionKeepsTheDefaultLocation() {
        TestSupport.login()
        // A refusal still opens home and keeps both default coordinates.
        answerPermission(launch(), PackageManager.PERMISSION_DENIED)
        assertEquals("100.501762", prefs.getString("key_long"))
        assertEquals("13.756331", prefs.getString("key_lat"))
    }

    @Test
    fun tappedNotificationOpensTheNotificationsTab() {
        TestSupport.grantLocation()
        TestSupport.login()
        // The notification extra is passed on to home, which then opens the notifications tab and
        // marks it in the bottom navigation.
        val next = nextActivity(launch(Intent(context, MainActivity::class.java).putExtra("notification", "Yes")))
        assertEquals("Yes", next.getStringExtra("notification"))
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.home_container) is NotificationsFragment)
        assertEquals(R.id.nav_notifications, home.findViewById<BottomNavigationView>(R.id.home_navigation_view).selectedItemId)
    }
}

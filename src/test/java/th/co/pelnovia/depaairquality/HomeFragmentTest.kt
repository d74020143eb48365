/*
 * Robolectric tests for the home screen inside HomeActivity, after TestSupport has granted
 * location, logged in and stored favourites. The pager holds one page for the nearest station,
 * followed by one page per favourite. page() scrolls to a page and returns its HomeViewHolder,
 * while text() reads the status views outside the pages, which follow the current page. Covered:
 * page contents, pm2.5 bands and alerts, the alarm toggle, the permission dialog, the
 * out-of-service state and the navigation.
 */
package th.co.pelnovia.depaairquality

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.co.pelnovia.depaairquality.TestSupport.string
import th.co.pelnovia.depaairquality.TestSupport.waitFor
import th.co.pelnovia.depaairquality.customView.DialogMesssageFragment
import th.co.pelnovia.depaairquality.ui.fragment.home.HomeFragment
import th.co.pelnovia.depaairquality.ui.fragment.map.MapFragment
import th.co.pelnovia.depaairquality.ui.fragment.notifications.ManagePlaceFragment
import th.co.pelnovia.depaairquality.ui.fragment.notifications.NotificationsFragment
import th.co.pelnovia.depaairquality.ui.fragment.setting.SettingFragment
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity
import th.co.pelnovia.depaairquality.viewHolder.HomeViewHolder
import th.co.pelnovia.depaairquality.vo.noti.NotiDataResponse

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private lateinit var home: HomeActivity
    private val pager get() = home.findViewById<ViewPager2>(R.id.viewPager)

    @Before
    fun setUp() = TestSupport.reset()

    /** Opens home with [favorites] stored and waits for its pages. */
    private fun open(vararg favorites: String) {
        TestSupport.grantLocation()
        TestSupport.login()
        TestSupport.addFavorites(*favorites)
        home = Robolectric.setupActivity(HomeActivity::class.java)
        // For example, open("ST13") waits for two pages.
        waitFor { pager.adapter?.itemCount == favorites.size + 1 }
    }

    private fun page(index: Int): HomeViewHolder {
        pager.setCurrentItem(index, false)
        waitFor { true }
        // ViewPager2's first child is its internal RecyclerView, which holds the bound holder for
        // each adapter position.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(index) as HomeViewHolder
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheNearestStationThenFavourites() {
        open("ST13")
        val nearest = page(0)
        assertEquals("Victory Monument", nearest.placeHeader.text)
        assertEquals("Thanon Phaya Thai, Ratchathewi, Bangkok", nearest.placeDesc.text)
        assertEquals("30°c", nearest.temperature.text)
        assertEquals("58", nearest.percent.text)
        // The nearest station's page has no alarm icon; favourite pages show one.
        assertEquals(View.GONE, nearest.alarm.visibility)
        assertEquals("25.0", text(R.id.home_value))

        val favourite = page(1)
        assertEquals("Min Buri District Office", favourite.placeHeader.text)
        assertEquals("Min Buri, Bangkok", favourite.placeDesc.text)
        assertEquals(View.VISIBLE, favourite.alarm.visibility)
        assertEquals("45.6", text(R.id.home_value))
        assertEquals(string(R.string.text_desc_level_3), text(R.id.home_status_desc))

        // Binding must set the alarm visibility both ways, or a recycled nearest-station holder
        // would keep it hidden.
        pager.adapter!!.onBindViewHolder(nearest, 1) // the nearest station's holder, recycled for a favourite
        assertEquals(View.VISIBLE, nearest.alarm.visibility)
    }

    @Test
    fun nearestStationFollowsTheDeviceLocation() {
        TestSupport.setDeviceLocation(13.8137, 100.7481)
        open()
        assertEquals("Min Buri District Office", page(0).placeHeader.text)
    }

    @Test
    fun noNotificationEntryStillLoadsTheFavourites() {
        open("ST13")
        val fragment = home.supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment
        // Calls the completion handler directly with an empty notification list, which must not
        // stop the favourites from loading; the adapter must then reach three items.
        fragment.onFindNotiCompleted(Gson().fromJson("""{"resultCode":20000,"data":[]}""", NotiDataResponse::class.java))
        waitFor { pager.adapter?.itemCount == 3 }
    }

    @Test
    fun statusAndAlertsFollowThePm25BandsWithInclusiveBounds() {
        // nearest ST02 is 25.0; then 25.1, 37.0, 37.2, 50.0, 50.3, 90.0, 90.1
        open("ST03", "ST04", "ST05", "ST06", "ST07", "ST08", "ST09")
        // Traced from the values above: 25.0 is level 1; 25.1 and 37.0 are level 2; 37.2 and 50.0
        // are level 3; 50.3 and 90.0 are level 4; 90.1 is level 5. So each upper bound belongs to
        // the lower band.
        val levels = listOf(1, 2, 2, 3, 3, 4, 4, 5)
        // Digits of the one-based alert views each level shows. Level 4 maps to "1247", so alert1,
        // alert2, alert4 and alert7 are visible and the rest are not.
        val alerts = mapOf(1 to "56", 2 to "56", 3 to "27", 4 to "1247", 5 to "1234")
        val descriptions = listOf(R.string.text_desc_level_1, R.string.text_desc_level_2, R.string.text_desc_level_3,
            R.string.text_desc_level_4, R.string.text_desc_level_5)
        levels.forEachIndexed { index, level ->
            val holder = page(index)
            assertEquals(string(descriptions[level - 1]), text(R.id.home_status_desc))
            val shown = listOf(holder.alert1, holder.alert2, holder.alert3, holder.alert4, holder.alert5, holder.alert6,
                holder.alert7).withIndex().filter { it.value.visibility == View.VISIBLE }.map { it.index + 1 }
            // Visible alerts are collected as one-based positions and compared with the sorted
            // digits of the expected string.
            assertEquals(alerts[level]!!.map { it.digitToInt() }.sorted(), shown)
        }
    }

    @Test
    fun alarmTapTurnsNotificationsOnAndOff() {
        open("ST05")
        val holder = page(1)
        holder.alarm.performClick()
        waitFor { TestSupport.toast() == "Notifications on" }
        // The icon is checked by the resource it was created from: alarm when on, alarm_none when
        // off.
        assertEquals(R.mipmap.alarm, shadowOf(holder.alarm.drawable).createdFromResId)
        assertTrue(TestSupport.notiIds().contains("ST05"))

        holder.alarm.performClick()
        waitFor { TestSupport.toast() == "Notifications off" }
        assertEquals(R.mipmap.alarm_none, shadowOf(holder.alarm.drawable).createdFromResId)
        assertEquals("[]", TestSupport.notiIds())
    }

    @Test
    fun noLocationPermissionShowsTheGpsDialog() {
        // No grantLocation() here, so home asks for location through the GPS dialog.
        home = Robolectric.setupActivity(HomeActivity::class.java)
        waitFor { home.supportFragmentManager.findFragmentByTag("dialog") is DialogMesssageFragment }
        val dialog = home.supportFragmentManager.findFragmentByTag("dialog") as DialogMesssageFragment
        assertEquals(string(R.string.gps_dialog_subject), dialog.subject.text)
    }

    @Test
    fun noStationsShowsOutOfService() {
        TestSupport.grantLocation()
        TestSupport.login()
        // With a stored longitude that is not a number there is no station to show, so home shows
        // out of service and hides the pager.
        TestSupport.prefs.put("key_long", "nowhere")
        home = Robolectric.setupActivity(HomeActivity::class.java)
        waitFor { home.findViewById<View>(R.id.home_out_of_service).visibility == View.VISIBLE }
        assertEquals(View.GONE, pager.visibility)
    }

    @Test
    fun bottomNavigationLoadsEachTab() {
        open()
        val navigation = home.findViewById<BottomNavigationView>(R.id.home_navigation_view)
        // Pairs each menu item with the fragment it must put in home_container; home comes last,
        // so the loop ends where it started.
        mapOf(R.id.nav_manage_place to ManagePlaceFragment::class.java, R.id.nav_map to MapFragment::class.java,
            R.id.nav_notifications to NotificationsFragment::class.java, R.id.nav_setting to SettingFragment::class.java,
            R.id.nav_home to HomeFragment::class.java
        ).forEach { (item, fragment) ->
            navigation.selectedItemId = item
            waitFor { fragment.isInstance(home.supportFragmentManager.findFragmentById(R.id.home_container)) }
        }
    }
}

/*
 * Robolectric tests of the Map tab in HomeActivity, running over the GoogleMap stub, which keeps
 * markers and the camera position without drawing anything. The helper open() waits first for
 * home's own loading and then for MapFragment's map to hold 13 markers. The helper tap() calls the
 * map's marker listener directly, then waits until no "dialog" fragment is added before the panel
 * is read. setUp grants location permissions, then logs in a fresh account.
 */
package th.co.pelnovia.depaairquality

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import th.co.pelnovia.depaairquality.TestSupport.string
import th.co.pelnovia.depaairquality.TestSupport.waitFor
import th.co.pelnovia.depaairquality.customView.ClearEditText
import th.co.pelnovia.depaairquality.customView.MaximumFragment
import th.co.pelnovia.depaairquality.ui.fragment.map.MapFragment
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {

    /**
     * Both set by open(); every test calls it, or reading them throws.
     */
    private lateinit var home: HomeActivity
    private lateinit var map: MapFragment

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.grantLocation()
        TestSupport.login()
    }

    /** Opens the Map tab and waits for its markers. */
    private fun open() {
        home = Robolectric.setupActivity(HomeActivity::class.java)
        waitFor { home.findViewById<ViewPager2>(R.id.viewPager).adapter != null } // home's own loading ends
        home.findViewById<BottomNavigationView>(R.id.home_navigation_view).selectedItemId = R.id.nav_map
        waitFor {
            // Until the tab switch lands, the lambda returns false instead of throwing
            // ClassCastException, and map is re-read on every pass.
            map = home.supportFragmentManager.findFragmentById(R.id.home_container) as? MapFragment ?: return@waitFor false
            // The stub hands the map over in a posted callback, so mMap stays null until the
            // looper has run it.
            map.mMap?.markers?.size == 13
        }
    }

    /** Taps a station's marker and waits for the favourite lookup it starts. */
    private fun tap(siteName: String) {
        map.mMap!!.onMarkerTapped(map.mMap!!.markers.first { it.title == siteName })
        // The check is `!= true`, so a null dialog also counts: the wait ends when no dialog is
        // found as well as when one is dismissed.
        waitFor { home.supportFragmentManager.findFragmentByTag("dialog")?.isAdded != true }
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    private fun addPlace(): String {
        home.findViewById<View>(R.id.map_add_place).performClick()
        waitFor { home.supportFragmentManager.findFragmentByTag("dialog")?.isAdded != true }
        // Returns the button's label after the toggle, so callers see the new favourite state.
        return text(R.id.map_add_place)
    }

    @Test
    fun showsMarkersSearchesAndTogglesAFavourite() {
        open()
        assertTrue(map.mMap!!.markers.all { it.getIcon() != null })
        // The starting target equals the key_lat and key_long values that login stores.
        assertEquals(LatLng(13.756331, 100.501762), map.mMap!!.cameraPosition!!.target)

        val search = home.findViewById<ClearEditText>(R.id.map_search_text)
        search.setText("Chatuchak")
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.recycle_view).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.map_view).visibility)
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The stub's animateCamera sets the position at once, but the search itself finishes
        // later, hence the wait.
        waitFor { map.mMap!!.cameraPosition!!.target == LatLng(13.7999, 100.55) }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.map_view).visibility)

        tap("Chatuchak Market")
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.map_content_desc).visibility)
        assertEquals("Chatuchak, Chatuchak, Bangkok", text(R.id.map_place_desc))
        assertEquals("25.1", text(R.id.map_value))
        // The value 25.1 is expected in primary_green.
        assertEquals(home.getColor(R.color.primary_green), home.findViewById<TextView>(R.id.map_value).currentTextColor)
        assertEquals(string(R.string.map_add_place), text(R.id.map_add_place))

        // Two presses toggle the same station: the first adds it and shows the favourite label,
        // the second removes it.
        assertEquals(string(R.string.map_favorite_place), addPlace())
        assertEquals("Place added", TestSupport.toast())
        assertEquals(string(R.string.map_add_place), addPlace())
        assertEquals("Place removed", TestSupport.toast())
    }

    @Test
    fun detailPanelFollowsThePm25BandsWithInclusiveBounds() {
        open()
        mapOf("Victory Monument" to R.string.text_desc_level_1, "Chatuchak Market" to R.string.text_desc_level_2,
            "Bang Na Intersection" to R.string.text_desc_level_2, "Nonthaburi Pier" to R.string.text_desc_level_3,
            "Samut Prakan City Hall" to R.string.text_desc_level_3, "Don Mueang Airport" to R.string.text_desc_level_4,
            "Rangsit University" to R.string.text_desc_level_4, "Samut Sakhon Port" to R.string.text_desc_level_5
        ).forEach { (site, level) ->
            tap(site)
            // The site name is the assertion message, so a failure names the station.
            assertEquals(site, string(level), text(R.id.map_status_desc))
        }
    }

    @Test
    fun favouriteStateAndTheTenPlaceLimit() {
        TestSupport.addFavorites("ST01", "ST02", "ST03", "ST04", "ST05", "ST06", "ST07", "ST08", "ST09", "ST10")
        open()
        // Nakhon Pathom Chedi is among the ten stored favourites and Min Buri District Office is
        // not; the add button's label follows that.
        tap("Nakhon Pathom Chedi")
        assertEquals(string(R.string.map_favorite_place), text(R.id.map_add_place))
        tap("Min Buri District Office")
        assertEquals(string(R.string.map_add_place), text(R.id.map_add_place))
        home.findViewById<View>(R.id.map_add_place).performClick()
        // Pressing add on an eleventh station is expected to show MaximumFragment.
        waitFor { home.supportFragmentManager.findFragmentByTag("dialog") is MaximumFragment }
    }
}

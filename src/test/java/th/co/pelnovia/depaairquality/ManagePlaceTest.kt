/*
 * Robolectric tests of the Manage place screen and of Add place, which it opens. Each test stores
 * favourites through CallService, launches ManageActivity, and lets TestSupport.waitFor run the
 * main looper until the server's replies have filled the list. It then checks the adapter's rows,
 * the latest toast, and which fragment or "dialog" is showing. setUp gives every test a fresh
 * SPUtils and a newly registered account, so favourites never carry over between tests. The
 * helpers fragment(), dialog() and addPlace() read the activity that open() or the test itself
 * sets, so one of those must run first.
 */
package th.co.pelnovia.depaairquality

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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
import th.co.pelnovia.depaairquality.customView.ClearEditText
import th.co.pelnovia.depaairquality.customView.DialogMesssageFragment
import th.co.pelnovia.depaairquality.customView.MaximumFragment
import th.co.pelnovia.depaairquality.model.NotiItemList
import th.co.pelnovia.depaairquality.settingManage.ManageActivity
import th.co.pelnovia.depaairquality.ui.fragment.notifications.AddPlaceFragment
import th.co.pelnovia.depaairquality.ui.fragment.notifications.ManagePlaceFragment
import th.co.pelnovia.depaairquality.ui.fragment.setting.SettingFragment
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

@RunWith(RobolectricTestRunner::class)
class ManagePlaceTest {

    /**
     * Set by open() or by the test; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // Reset comes first so that login's writes go to an SPUtils built on this test's
        // application, not on an earlier test's.
        TestSupport.reset()
        TestSupport.login()
    }

    /**
     * Whatever fragment home_container holds at the moment of the call, or null if it holds none.
     */
    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.home_container)

    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("dialog")

    /** Opens Manage place with [favorites] stored and waits for its list. */
    private fun open(vararg favorites: String): ListView {
        // Favourites go to the server before the activity starts, so its first load already
        // includes them.
        TestSupport.addFavorites(*favorites)
        activity = Robolectric.setupActivity(ManageActivity::class.java)
        val list = activity.findViewById<ListView>(R.id.list_managePl)
        // A null adapter never equals a count, so even open() with no favourites waits until the
        // adapter is set with 0 rows; otherwise the wait fails after 20 seconds.
        waitFor { list.adapter?.count == favorites.size }
        return list
    }

    private fun addPlace(): ListView {
        activity.findViewById<TextView>(R.id.main_title_right).performClick()
        // Both conditions are needed: the fragment swaps first, and the station list's adapter
        // only appears once the stations' reply has been handled.
        waitFor { fragment() is AddPlaceFragment && activity.findViewById<ListView>(R.id.list_place)?.adapter != null }
        return activity.findViewById(R.id.list_place)
    }

    @Test
    fun listsFavouritesAndDeletesOnPinTap() {
        // Rows are expected in the order the favourites were added: row 0 is ST13 and row 1 is
        // ST10.
        val list = open("ST13", "ST10")
        val row = list.adapter.getView(0, null, list)
        assertEquals("Min Buri District Office", row.findViewById<TextView>(R.id.header_noti).text)
        assertEquals("Min Buri, Bangkok", row.findViewById<TextView>(R.id.time_noti).text)
        assertEquals("45.6", row.findViewById<TextView>(R.id.value_noti).text)
        // Worked levels: 45.6 shows level 3 text and 152.7 shows level 5 text.
        assertEquals(string(R.string.text_desc_level_3), row.findViewById<TextView>(R.id.desc_noti).text)
        assertEquals(string(R.string.text_desc_level_5), list.adapter.getView(1, null, list).findViewById<TextView>(R.id.desc_noti).text)
        assertEquals("152.7", (list.adapter.getItem(1) as NotiItemList).value)
        // The age text ends as DateUtils.LocalDateDiffToRender's output does.
        assertTrue((list.adapter.getItem(1) as NotiItemList).time.endsWith(" ago"))

        // Tapping the pin on row 0 removes ST13, so the remaining row 0 must hold ST10's 152.7.
        row.findViewById<View>(R.id.map_bin_noti).performClick()
        waitFor { list.adapter.count == 1 }
        assertEquals("Place removed", TestSupport.toast())
        assertEquals("152.7", (list.adapter.getItem(0) as NotiItemList).value)
    }

    @Test
    fun noFavouritesShowsTheEmptyText() {
        open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.place_empty_list).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.list_managePl).visibility)
    }

    @Test
    fun addAtTenFavouritesShowsTheMaximumDialog() {
        // With ten stored favourites, the add button is expected to show MaximumFragment and to
        // stay on ManagePlaceFragment.
        open("ST01", "ST02", "ST03", "ST04", "ST05", "ST06", "ST07", "ST08", "ST09", "ST10")
        activity.findViewById<TextView>(R.id.main_title_right).performClick()
        waitFor { dialog() is MaximumFragment }
        assertTrue(fragment() is ManagePlaceFragment)
    }

    @Test
    fun addPlaceSearchesAndAddsTheTappedStation() {
        open()
        val places = addPlace()
        // With nothing typed, all 13 stations are listed.
        assertEquals(13, places.adapter.count)
        val search = activity.findViewById<ClearEditText>(R.id.search_text)
        search.setText("Park")
        // Filtering is triggered by the IME search action after the text is set; "Park" leaves 2
        // rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(2, places.adapter.count)
        assertEquals("Ayutthaya Historical Park", places.adapter.getView(1, null, places).findViewById<TextView>(R.id.place_name).text)
        search.setText("Bang Na")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(1, places.adapter.count)

        // "Bang Na" leaves one row, ST04; tapping it adds that station and goes back to Manage
        // place showing it.
        shadowOf(places).performItemClick(0)
        waitFor { fragment() is ManagePlaceFragment && activity.findViewById<ListView>(R.id.list_managePl).adapter?.count == 1 }
        assertEquals("Place added", TestSupport.toast())
        assertEquals("ST04", (activity.findViewById<ListView>(R.id.list_managePl).adapter.getItem(0) as NotiItemList).notiDeviceId)
    }

    @Test
    fun addPlaceSearchBeforeTheReplyAndAnEmptyReplyListNothing() {
        open()
        activity.findViewById<TextView>(R.id.main_title_right).performClick()
        // This makes the fragment swap happen at once without idling the looper, so the station
        // reply is still unhandled when the test filters.
        activity.supportFragmentManager.executePendingTransactions()
        val add = fragment() as AddPlaceFragment
        // Filtering before any station list has arrived must not fail; the test then feeds a reply
        // whose data array is empty.
        add.filterAndRender("Park")
        add.onfindAllDeviceCompleted(Gson().fromJson("""{"resultCode":20000,"data":[]}""", IotDataResponse::class.java))
        assertEquals(0, activity.findViewById<ListView>(R.id.list_place).adapter.count)
    }

    @Test
    fun addPlaceShowsTheServersRefusal() {
        open("ST01", "ST02", "ST03", "ST04", "ST05", "ST06", "ST07", "ST08", "ST09")
        val places = addPlace()
        TestSupport.addFavorites("ST10")
        // Tapping position 10 asks the server for an eleventh place; its refusal text is expected
        // in DialogMesssageFragment while Add place stays open.
        shadowOf(places).performItemClick(10)
        waitFor { dialog() is DialogMesssageFragment }
        assertEquals("At most 10 favourite places", (dialog() as DialogMesssageFragment).details.text)
        assertTrue(fragment() is AddPlaceFragment)
    }

    @Test
    fun settingsOpensManagePlaces() {
        activity = Robolectric.setupActivity(HomeActivity::class.java)
        activity.findViewById<BottomNavigationView>(R.id.home_navigation_view).selectedItemId = R.id.nav_setting
        waitFor { fragment() is SettingFragment }
        assertEquals(string(R.string.title_setting), activity.findViewById<TextView>(R.id.main_title_center).text)
        activity.findViewById<TextView>(R.id.btn_system_manage_place).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ManageActivity::class.java.name, next.component!!.className)
        activity = Robolectric.buildActivity(ManageActivity::class.java, next).setup().get()
        assertTrue(fragment() is ManagePlaceFragment)
    }
}

/*
 * Robolectric tests of the Notifications tab. Each test opens HomeActivity straight from an intent
 * whose "notification" extra is "Yes", after storing the given favourites on the server. It then
 * waits for list_noti's adapter and checks a row's name, value, level text and age, or the empty
 * state.
 */
package th.co.pelnovia.depaairquality

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import th.co.pelnovia.depaairquality.TestSupport.string
import th.co.pelnovia.depaairquality.TestSupport.waitFor
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity

@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.login()
    }

    /** Opens home on the Notifications tab, as a tapped notification does. */
    private fun open(vararg favorites: String): HomeActivity {
        TestSupport.addFavorites(*favorites)
        val intent = Intent(TestSupport.context, HomeActivity::class.java).putExtra("notification", "Yes")
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // The adapter is set even with no favourites, so this wait also ends for an empty list.
        waitFor { home.findViewById<ListView>(R.id.list_noti).adapter != null }
        return home
    }

    @Test
    fun listsFavouritesWithLevelValueAndAge() {
        val list = open("ST09").findViewById<ListView>(R.id.list_noti)
        val row = list.adapter.getView(0, null, list)
        assertEquals("Samut Sakhon Port", row.findViewById<TextView>(R.id.header_noti).text)
        // Worked level: 90.1 is expected to show level 5 text.
        assertEquals("90.1", row.findViewById<TextView>(R.id.value_noti).text)
        assertEquals(string(R.string.text_desc_level_5), row.findViewById<TextView>(R.id.desc_noti).text)
        assertTrue(row.findViewById<TextView>(R.id.time_noti).text.endsWith(" ago"))
    }

    @Test
    fun noFavouritesShowsTheEmptyText() {
        val home = open()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.noti_empty_list).visibility)
        // With no favourites, the empty text shows and the list's adapter holds 0 rows.
        assertEquals(0, home.findViewById<ListView>(R.id.list_noti).adapter.count)
    }
}

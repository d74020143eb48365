/*
 * Tests helpers directly, mostly without a screen: HomeAdapter's notification call against the
 * server, SettingListAdapter rows, DateUtils parsing and age text, AppConstant level lookup,
 * AppUtils.isBlank and SPUtils storage. setUp only resets SPUtils, so only the test that calls the
 * server logs in first.
 */
package th.co.pelnovia.depaairquality

import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.co.pelnovia.depaairquality.TestSupport.prefs
import th.co.pelnovia.depaairquality.adapter.HomeAdapter
import th.co.pelnovia.depaairquality.common.AppUtils
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.DateUtils
import th.co.pelnovia.depaairquality.constant.AppConstant
import th.co.pelnovia.depaairquality.ui.fragment.setting.SettingListAdapter
import th.co.pelnovia.depaairquality.ui.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun notificationCallsWithNoCallerInTheApp() {
        TestSupport.login()
        // The adapter gets empty lists and is built only to call addNotiApi, which records ST02 as
        // unread (readNotification 0); putNotiFavorite then marks it read (1).
        HomeAdapter(TestSupport.context, listOf(), listOf()).addNotiApi("ST02")
        assertEquals("""[{"deviceId":"ST02","readNotification":0}]""", TestSupport.notiIds())
        CallService().putNotiFavorite().execute().close()
        assertEquals("""[{"deviceId":"ST02","readNotification":1}]""", TestSupport.notiIds())
    }

    @Test
    fun settingListAdapterShowsEachRow() {
        // The activity serves as the context for inflating rows and for the ListView parent.
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        val adapter = SettingListAdapter(activity, arrayOf("Places", "Units"), arrayOf("Your places", "µg/m³"),
            arrayOf(R.mipmap.logo_depa, R.mipmap.alarm))
        val row = adapter.getView(1, null, ListView(activity))
        assertEquals(2, adapter.count)
        assertEquals("Units", row.findViewById<TextView>(R.id.setting_row_title).text)
        assertEquals("µg/m³", row.findViewById<TextView>(R.id.setting_row_description).text)
        // createdFromResId shows which resource the row's icon came from, here the second entry of
        // the icons array.
        assertEquals(R.mipmap.alarm, shadowOf(row.findViewById<ImageView>(R.id.setting_row_icon).drawable).createdFromResId)
    }

    @Test
    fun dateUtilsParsesFormatsAndRendersAges() {
        val from = LocalDateTime.of(2020, 1, 1, 10, 0, 0)
        // Worked: 91815 s = 86400 + 3600 + 1800 + 15, which gives 1 day, 1 hour, 30 minutes and 15
        // seconds; each unit adds a trailing space, so two spaces come before "ago".
        assertEquals("1 days 1 hours 30 minutes 15 seconds  ago", DateUtils.LocalDateDiffToRender(from, from.plusSeconds(91815)))
        // Units that are zero are left out, here days through seconds.
        assertEquals("1 years 2 months  ago", DateUtils.LocalDateDiffToRender(from, from.plusYears(1).plusMonths(2)))
        // Equal times give no units, only " ago".
        assertEquals(" ago", DateUtils.LocalDateDiffToRender(from, from))
        // The trailing Z is not applied as a zone shift: 08:00 is read back as 08:00.
        assertEquals(LocalDateTime.of(2020, 5, 1, 8, 0), DateUtils.stringToLocalDateTime("2020-05-01T08:00:00.000Z"))
        assertEquals("2020-05-01T08:00:00.000Z", DateUtils.localDateToString(LocalDateTime.of(2020, 5, 1, 8, 0), DateUtils.FORMAT))
        try {
            DateUtils.stringToLocalDateTime("2020-05-01T08:00:00")
            throw AssertionError("a short date must be refused")
        } catch (expected: StringIndexOutOfBoundsException) {
        }
    }

    @Test
    fun levelsByLabelAndBlankText() {
        // Each label maps to its 1-based index as a string: "theBest" gives "1" and "moreEffect"
        // gives "5".
        listOf("theBest", "good", "normal", "effect", "moreEffect").forEachIndexed { index, label ->
            assertEquals("${index + 1}", AppConstant.getLevelByName(label))
        }
        // Matching is case-sensitive: "Good" and null both fall back to "1".
        assertEquals("1", AppConstant.getLevelByName("Good"))
        assertEquals("1", AppConstant.getLevelByName(null))
        // Whitespace-only text and null count as blank, while text with surrounding spaces does
        // not.
        assertTrue(AppUtils.isBlank("   "))
        assertTrue(AppUtils.isBlank(null))
        assertFalse(AppUtils.isBlank(" a "))
    }

    @Test
    fun spUtilsStoresReadsAndRemoves() {
        prefs.put("name", "value")
        prefs.put("flag", true)
        prefs.put("count", 3)
        assertEquals("value", prefs.getString("name"))
        assertTrue(prefs.getBoolean("flag"))
        // Missing keys give false for booleans and the caller's default for ints.
        assertFalse(prefs.getBoolean("missing"))
        assertEquals(3, prefs.getInt("count", 0))
        assertEquals(7, prefs.getInt("missing", 7))
        prefs.remove("name")
        assertEquals("", prefs.getString("name"))
        // clear() removes every key, so count falls back to its default.
        prefs.clear()
        assertEquals(0, prefs.getInt("count", 0))
    }
}

/*
 * Robolectric tests for the register and login screens, driven through their buttons and the
 * requests those make. A fresh account is created and then logged into; a repeated registration
 * and a wrong password are refused; blank fields are rejected before any request. Fields are
 * filled by their TextView ids, and each reply is awaited as a toast.
 */
package th.co.pelnovia.depaairquality

import android.widget.TextView
import java.util.UUID
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import th.co.pelnovia.depaairquality.TestSupport.prefs
import th.co.pelnovia.depaairquality.TestSupport.string
import th.co.pelnovia.depaairquality.TestSupport.toast
import th.co.pelnovia.depaairquality.TestSupport.waitFor
import th.co.pelnovia.depaairquality.baseui.BaseActivity
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity
import th.co.pelnovia.depaairquality.ui.login.LoginActivity
import th.co.pelnovia.depaairquality.ui.register.RegisterActivity

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A new random name for each test, since JUnit makes a new instance per test method, so
     * accounts never clash between tests.
     */
    private val user = UUID.randomUUID().toString()

    @Before
    fun setUp() = TestSupport.reset()

    private fun fill(activity: BaseActivity, username: String, password: String) {
        activity.findViewById<TextView>(R.id.inp_username).text = username
        activity.findViewById<TextView>(R.id.inp_password).text = password
    }

    private fun register(password: String): RegisterActivity {
        val activity = Robolectric.setupActivity(RegisterActivity::class.java)
        fill(activity, user, password)
        // Cleared first, so the wait below ends on this click's toast rather than an earlier one.
        ShadowToast.reset()
        activity.findViewById<TextView>(R.id.btn_register).performClick()
        waitFor { toast() != null }
        return activity
    }

    private fun login(password: String): LoginActivity {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        // The spaces around the name check that login trims it back to the registered name.
        fill(activity, " $user ", password)
        ShadowToast.reset()
        activity.findViewById<TextView>(R.id.btn_login).performClick()
        waitFor { toast() != null }
        return activity
    }

    @Test
    fun registerThenLogInWithTheSameAccount() {
        val loginScreen = Robolectric.setupActivity(LoginActivity::class.java)
        loginScreen.findViewById<TextView>(R.id.btn_register).performClick()
        // The register button on the login screen only starts RegisterActivity.
        assertEquals(RegisterActivity::class.java.name, shadowOf(loginScreen).nextStartedActivity.component!!.className)

        assertTrue(register("pass1").isFinishing)
        assertEquals("Account created", toast())
        assertEquals(user, prefs.getString("key_user"))
        assertEquals(32, prefs.getString("deviceToken")!!.length)

        val logged = StringBuilder()
        // Collects whatever is logged under OkHttpClient's logger name, so the test can see which
        // path was called and which values appeared.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged.append(record.message) }
            override fun flush() {}
            override fun close() {}
        })
        val activity = login("pass1")
        assertEquals("Logged in", toast())
        assertTrue(logged.contains("/api/v1/air-inv/auth"))
        // The log must name the auth path but carry neither the password nor the access token just
        // stored.
        assertFalse(logged.contains("pass1") || logged.contains(prefs.getString("accessToken")!!))
        assertEquals("", prefs.getString("key_pass"))
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(32, prefs.getString("accessToken")!!.length)
    }

    @Test
    fun refusalsStayOnTheirScreens() {
        register("pass1")
        // Registering the same name again is refused, and the screen stays open.
        assertFalse(register("pass2").isFinishing)
        assertEquals("This account already exists", toast())

        val activity = login("pass2")
        assertEquals("Wrong username or password", toast())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("", prefs.getString("accessToken"))
    }

    @Test
    fun blankFieldsAskForThemWithoutACall() {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        // The blank checks run before any request, so each toast is asserted at once without
        // waitFor. Three spaces count as blank because the name is trimmed.
        fill(activity, "   ", "secret")
        activity.findViewById<TextView>(R.id.btn_login).performClick()
        assertEquals(string(R.string.required_username), toast())
        fill(activity, user, "")
        activity.findViewById<TextView>(R.id.btn_login).performClick()
        assertEquals(string(R.string.required_password), toast())
        val register = Robolectric.setupActivity(RegisterActivity::class.java)
        // With both fields blank, register reports the missing username first and does not finish.
        register.findViewById<TextView>(R.id.btn_register).performClick()
        assertEquals(string(R.string.required_username), toast())
        assertFalse(register.isFinishing)
    }
}

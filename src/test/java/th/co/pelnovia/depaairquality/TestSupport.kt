package th.co.pelnovia.depaairquality

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.time.Duration
import java.util.UUID
import okhttp3.Call
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.SPUtils
import th.co.pelnovia.depaairquality.constant.AppConstant

/** Shared steps of the tests: fresh storage, an account on the stand-in server, waiting. */
object TestSupport {

    val context get() = RuntimeEnvironment.getApplication()
    val prefs get() = SPUtils.getInstance(context)

    /** SPUtils keeps its first context for the process; each test gets its own application. */
    fun reset() {
        SPUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppConstant.applicationContext = context
    }

    fun grantLocation() = shadowOf(context).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Makes the device's last known location [latitude], [longitude]. */
    fun setDeviceLocation(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    /** Registers a new account and stores it with its access token and MainActivity's defaults. */
    fun login(): String {
        val user = UUID.randomUUID().toString()
        prefs.put("key_long", "100.501762")
        prefs.put("key_lat", "13.756331")
        prefs.put("key_user", user)
        prefs.put("key_pass", "secret")
        prefs.put("deviceToken", data(CallService().register(user, "secret")).asJsonObject["deviceToken"].asString)
        prefs.put("accessToken", data(CallService().authen(user, "")).asJsonObject["accessToken"].asString)
        return user
    }

    /** The reply's data, straight from the stand-in server. */
    fun data(call: Call): JsonElement = JsonParser.parseString(call.execute().body!!.string()).asJsonObject["data"]

    fun addFavorites(vararg ids: String) = ids.forEach { CallService().addFavorite(it).execute().close() }

    fun notiIds() = data(CallService().findNotiFavorite()).asJsonArray[0].asJsonObject["notification"].toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun string(id: Int): String = context.getString(id)

    /** Runs the main looper until [done] holds, as the app's background replies arrive. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

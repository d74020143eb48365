/*
 * Wraps one private SharedPreferences file in a process-wide singleton that stores strings,
 * booleans and ints under the key names in its companion. The file and one shared editor are
 * opened in init. Every put, remove and clear applies at once, so changes show in memory
 * immediately and are written to disk in the background.
 */
package th.co.pelnovia.depaairquality.common

import android.content.Context
import android.content.SharedPreferences

class SPUtils private constructor(context: Context) {
    private var context: Context? = null
    private val SP_KEY = "DEPA_MAIN_KEY"
    private var prefs: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    fun put(key: String, value: String) {
        editor!!.putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        editor!!.putBoolean(key, value).apply()
    }

    fun put(key: String, type: Int) {
        editor!!.putInt(key, type).apply()
    }

    fun getString(key: String): String? {
        // A missing key yields an empty string, not null.
        return prefs!!.getString(key, "")
    }

    fun getBoolean(key: String): Boolean {
        return prefs!!.getBoolean(key, false)
    }

    fun getInt(key: String, defaultVaule: Int): Int {
        return prefs!!.getInt(key, defaultVaule)
    }

    fun remove(key: String) {
        editor!!.remove(key)
        editor!!.apply()
    }


    fun clear() {
        // Removes every key in the file, tokens included.
        editor!!.clear()
        editor!!.apply()
    }

    companion object {

        const val KEY_LANGUAGE = "key_language"
        const val KEY_TOKEN = "key_token"
        const val ACCESS_TOKEN = "accessToken"
        const val REFRESH_TOKEN = "refreshToken"
        const val DEVICE_TOKEN = "deviceToken"
        const val KEY_USER = "key_user"
        const val KEY_PASS = "key_pass"
        const val KEY_LONG = "key_long"
        const val KEY_LAT = "key_lat"
        const val FCM_TOKEN = "FCM_TOKRN"
        const val SHOW_NOTI = "SHOW_NOTI"

        private var instance: SPUtils? = null
        /**
         * Only the first context passed is used; later calls return the existing instance.
         */
        @Synchronized
        fun getInstance(context: Context): SPUtils {
            if (instance == null) {
                instance = SPUtils(context)
            }
            return instance!!
        }
    }

    init {
        prefs = context.getSharedPreferences(
            SP_KEY, Context.MODE_PRIVATE
        )
        editor = prefs?.edit()
    }
}

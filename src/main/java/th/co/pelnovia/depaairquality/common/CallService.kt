/*
 * Builds OkHttp calls for the login, favorite and notification-favorite endpoints without running
 * them, so callers must execute or enqueue each returned Call themselves. The public methods pack
 * their arguments into a form body and hand it to one of the private builders, which differ only
 * in HTTP method and in whether they attach a bearer token. The token is read from SPUtils at the
 * moment a Call is built, so it must already be stored under ACCESS_TOKEN, and
 * AppConstant.applicationContext must already be set.
 */
package th.co.pelnovia.depaairquality.common

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import th.co.pelnovia.depaairquality.constant.AppConstant

class CallService {

    /**
     * One client per CallService instance, shared by every Call it builds.
     */
    private val client = OkHttpClient()

    private fun run(requestBody: RequestBody, path: String): Call {
        // Reads the token when the request is built; with no token stored, SPUtils returns an
        // empty string, so the header becomes "Bearer " with nothing after it.
        val request = Request.Builder()
            .addHeader("Authorization", "Bearer " + SPUtils.getInstance(AppConstant.applicationContext).getString(SPUtils.ACCESS_TOKEN))
            .url(path)
            .post(requestBody)
            .build()

        return client.newCall(request)
    }

    /**
     * Sends no Authorization header. Only authen and register use it.
     */
    private fun runNonAuthen(requestBody: RequestBody, path: String): Call {
        val request = Request.Builder()
            .url(path)
            .post(requestBody)
            .build()
        return client.newCall(request)
    }

    /**
     * With no method set, the builder sends GET; the find and map endpoints use this.
     */
    private fun run(path: String): Call {
        val request = Request.Builder()
            .addHeader("Authorization", "Bearer " + SPUtils.getInstance(AppConstant.applicationContext).getString(SPUtils.ACCESS_TOKEN))
            .url(path)
            .build()

        return client.newCall(request)
    }

    /**
     * Sends DELETE with a form body, used to remove a favorite or a notification favorite by
     * deviceId.
     */
    private fun runDelete(requestBody: RequestBody, path: String): Call {
        val request = Request.Builder()
            .addHeader("Authorization", "Bearer " + SPUtils.getInstance(AppConstant.applicationContext).getString(SPUtils.ACCESS_TOKEN))
            .url(path)
            .delete(requestBody)
            .build()

        return client.newCall(request)
    }

    private fun runPut(requestBody: RequestBody, path: String): Call {
        val request = Request.Builder()
            .addHeader("Authorization", "Bearer " + SPUtils.getInstance(AppConstant.applicationContext).getString(SPUtils.ACCESS_TOKEN))
            .url(path)
            .put(requestBody)
            .build()

        return client.newCall(request)
    }

    /**
     * Sends the username in the uuid field along with the device token, with no Authorization
     * header.
     */
    fun authen(username: String, deviceToken: String): Call {

        val params = FormBody.Builder().add("uuid", username)
            .add("deviceToken", deviceToken)
            .build()

        return runNonAuthen(params, "https://airquality-api.example/api/v1/air-inv/auth")
    }


    /**
     * Creates an account; needs no token either.
     */
    fun register(uuid: String, password: String): Call {

        val params = FormBody.Builder().add("uuid", uuid)
            .add("password", password)
            .build()

        return runNonAuthen(params, "https://airquality.example/api/v1/inv/user")
    }

    /**
     * The coordinates go out as strings exactly as passed, so the caller decides their format.
     */
    fun iotDataApi(longitude: String, latitude: String): Call {

        val params = FormBody.Builder().add("longitude", longitude)
            .add("latitude", latitude)
            .build()

        return run(params, "https://airquality-api.example/api/v1/air-inv/nearBy/iot-data")
    }

    fun favoriteIotDataApi(longitude: String, latitude: String): Call {

        val params = FormBody.Builder().add("longitude", longitude)
            .add("latitude", latitude)
            .build()

        return run(params, "https://airquality-api.example/api/v1/air-inv/favorite-nearBy/iot-data")
    }

    fun iotDataForMapApi(): Call {
        return run("https://airquality-api.example/api/v1/air-inv/iot-data")
    }

    /**
     * This endpoint adds with POST here, lists with GET in findFavorite and removes with DELETE in
     * deleteFavorite.
     */
    fun addFavorite(deviceId: String): Call {

        val params = FormBody.Builder().add("deviceId", deviceId)
            .build()

        return run(params, "https://airquality-api.example/api/v1/air-inv/favorite-user")
    }

    fun findFavorite(): Call {
        return run("https://airquality-api.example/api/v1/air-inv/favorite-user")
    }

    fun deleteFavorite(deviceId: String): Call {

        val params = FormBody.Builder().add("deviceId", deviceId)
            .build()

        return runDelete(params, "https://airquality-api.example/api/v1/air-inv/favorite-user")
    }

    fun findNotiFavorite(): Call {

        return run("https://airquality-api.example/api/v1/air-inv/notification/favorite-user")
    }

    /**
     * Same add, list and remove split as the favorite endpoint, applied to the notification path.
     */
    fun addNotiFavorite(deviceId: String): Call {

        val params = FormBody.Builder().add("deviceId", deviceId)
            .build()

        return run(params, "https://airquality-api.example/api/v1/air-inv/notification/favorite-user")
    }

    fun deleteNotiFavorite(deviceId: String): Call {

        val params = FormBody.Builder().add("deviceId", deviceId)
            .build()

        return runDelete(params, "https://airquality-api.example/api/v1/air-inv/notification/favorite-user")
    }

    fun putNotiFavorite(): Call {

        // An empty form body, since OkHttp's put needs a request body.
        val params = FormBody.Builder().build()


        return runPut(params, "https://airquality-api.example/api/v1/air-inv/notification/favorite-user")
    }

}

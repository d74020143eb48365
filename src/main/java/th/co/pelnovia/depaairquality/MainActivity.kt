/*
 * Registers or signs in an anonymous device account, then asks for location access and opens
 * HomeActivity. Default coordinates are stored first. After a short delay, the stored credentials
 * are checked. With no stored user or device token, registerAction posts a random user and
 * password, stores the returned device token and runs initData again. That pass signs in through
 * CallService.authen, stores the access and refresh tokens, and calls requestPermission. Every
 * route into HomeActivity passes through goToActivity, which sends any launch that carries extras
 * to notiToHome.
 */
package th.co.pelnovia.depaairquality

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import th.co.pelnovia.depaairquality.baseui.BaseActivity
import th.co.pelnovia.depaairquality.common.AppUtils
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.SPUtils
import th.co.pelnovia.depaairquality.constant.AppConstant
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity
import th.co.pelnovia.depaairquality.vo.login.LoginResponse
import th.co.pelnovia.depaairquality.vo.register.RegisterDataResponse

class MainActivity : BaseActivity() {
    /**
     * Assigned inside the timer task of initData, which is the only path that reaches
     * requestPermission and the permission result, so it is set before they read it.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {

    }

    override fun initData() {
        val firebaseInstance = FirebaseMessaging.getInstance()
        firebaseInstance.isAutoInitEnabled = true
        AppConstant.applicationContext = applicationContext
        // Default coordinates until a real location is known
        SPUtils.getInstance(applicationContext).put("key_long", "100.501762")
        SPUtils.getInstance(applicationContext).put("key_lat", "13.756331")
        // The task runs on the Timer's own thread after 800 ms, and the network callbacks below
        // run off the main thread as well.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
                val user = SPUtils.getInstance(applicationContext).getString("key_user")!!
                val deviceToken = SPUtils.getInstance(applicationContext).getString("deviceToken")!!
                // A missing user or device token means this install has not finished registering,
                // so a new account is made rather than a sign-in tried.
                if (AppUtils.isBlank(user) ||
                    AppUtils.isBlank(deviceToken)
                ) {
                    registerAction()
                } else {
                    // Signs in with the stored user and the FCM token saved by
                    // MyFirebaseMessagingService.onNewToken.
                    val authenService = CallService().authen(
                        user,
                        SPUtils.getInstance(applicationContext).getString("FCM_TOKRN")!!
                    )
                    authenService.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                        }
                        override fun onResponse(call: Call, response: Response) {
                            var gson = GsonBuilder().create()
                            var result = response.body?.string()
                            // A reply that is empty or not JSON is dropped like a failed call, so
                            // the stored account stays.
                            var responseBody = try {
                                gson.fromJson(result, LoginResponse::class.java)
                            } catch (e: JsonSyntaxException) {
                                null
                            } ?: return
                            // Only resultCode 20000 counts as success, and a null code counts as
                            // failure.
                            if (responseBody.resultCode != null && responseBody.resultCode == 20000) {
                                SPUtils.getInstance(applicationContext).put("refreshToken", responseBody.data!!.refreshToken)
                                SPUtils.getInstance(applicationContext).put("accessToken", responseBody.data!!.accessToken)
                                requestPermission()
                            } else {
                                // Any other code discards the stored account: registerAction
                                // writes new random credentials over key_user and key_pass.
                                registerAction()
                            }
                        }
                    })
                }
            }
        }, 800)
    }

    /**
     * If both location permissions are already granted, HomeActivity opens right away. Otherwise
     * checkPermission asks for them, and onRequestPermissionsResult continues the flow.
     */
    fun requestPermission() {
        if (checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            // This lookup only logs the result, so the stored coordinates keep their current
            // values on this path.
            fusedLocationClient.lastLocation?.addOnSuccessListener(this, OnSuccessListener<Location> { location ->
                if (location != null) {
                    Log.e("LOG", location.toString())
                }
            })
            goToActivity(HomeActivity::class.java);
        }
    }

    /**
     * Opens HomeActivity with a "notification" extra. It is "Yes" when the launch intent holds a
     * "notification" extra or the device runs Android 10 or later. On older versions a launch with
     * other extras gets an empty string.
     */
    private fun notiToHome() {
        val intent: Intent = Intent(this@MainActivity, HomeActivity::class.java)

        if (this.intent.extras != null) {
            if (this.intent.extras!!.get("notification") != null) {
                intent.putExtra("notification", "Yes")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent.putExtra("notification", "Yes")
            } else {
                intent.putExtra("notification", "")
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent.putExtra("notification", "Yes")
            } else {
                intent.putExtra("notification", "")
            }

        }
        startActivity(intent)
    }

    /**
     * Request code that ties the permission request in checkPermission to its result in
     * onRequestPermissionsResult.
     */
    val PERMISSION_ID = 42
    /**
     * Makes a fresh anonymous account: two random UUIDs become the user and password, are stored
     * locally, and are posted to the server.
     */
    fun registerAction() {
        val user = UUID.randomUUID().toString()
        val pass = UUID.randomUUID().toString()
        SPUtils.getInstance(applicationContext).put("key_user", user);
        SPUtils.getInstance(applicationContext).put("key_pass", pass);
        val postBody = FormBody.Builder()
            .add("uuid", user)
            .add("password", pass)
            .build()
        run(postBody)
    }

    @Throws(IOException::class)
    fun run(request: RequestBody) {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url("https://airquality.example/api/v1/inv/user")
            .post(request)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure ends the flow here, with no retry and no navigation.
                call.cancel()
            }
            override fun onResponse(call: Call, response: Response) {
                val responseUser = response.body!!.string()
                val gson = GsonBuilder().create()
                Log.d("myResponse", response.code.toString())
                var responseBody = gson.fromJson(responseUser, RegisterDataResponse::class.java)
                if (responseBody.resultCode != null && responseBody.resultCode == 20000) {
                    // A missing token is stored as the literal "empty", so the initData pass that
                    // follows reads a stored string and not a missing one.
                    if (responseBody.data!!.deviceToken == null) {
                        responseBody.data!!.deviceToken = "empty"
                    }
                    SPUtils.getInstance(applicationContext).put("deviceToken", responseBody.data!!.deviceToken)
                    // Runs the whole start sequence again, this time down the sign-in branch. A
                    // non-20000 code leaves the screen with nothing more to do.
                    initData()
                }
            }
        })
    }

    /**
     * Returns true only when every permission is granted. Otherwise it requests all of them
     * together and returns false.
     */
    private fun checkPermission(vararg perm: String): Boolean {
        val havePermissions = perm.toList().all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (!havePermissions) {
            ActivityCompat.requestPermissions(this, perm, PERMISSION_ID)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (PERMISSION_ID == requestCode) {
            // Only the first result, the coarse permission, is checked. On grant, the real
            // position, when one is known, replaces the defaults before HomeActivity opens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.lastLocation
                    .addOnSuccessListener { location: Location? ->
                        if (location != null) {
                            SPUtils.getInstance(applicationContext).put("key_long", location.longitude.toString())
                            SPUtils.getInstance(applicationContext).put("key_lat", location.latitude.toString())
                        }
                        goToActivity(HomeActivity::class.java)
                    }
            } else {
                // A refusal still opens HomeActivity, which then uses the default coordinates.
                goToActivity(HomeActivity::class.java)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Any extras on the launch intent, not just a "notification" one, send the user through
     * notiToHome, which always opens HomeActivity whatever class is passed.
     */
    override fun goToActivity(clzz: Class<out Activity>) {
        if (intent.extras != null) {
            notiToHome()
        } else {
            super.goToActivity(clzz)
        }
    }
}

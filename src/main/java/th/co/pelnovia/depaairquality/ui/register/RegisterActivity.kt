/*
 * Reads both fields when the register button is tapped, checks them and sends the register
 * request. The reply is parsed on OkHttp's thread, then handed to the main thread for the toast,
 * the stored values and finish. A failed call only logs.
 */
package th.co.pelnovia.depaairquality.ui.register

import android.widget.TextView
import com.google.gson.GsonBuilder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.baseui.BaseActivity
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.SPUtils
import th.co.pelnovia.depaairquality.customView.ClearEditText
import th.co.pelnovia.depaairquality.vo.register.RegisterDataResponse

/**
 * Registers an account with the given username and password, stores it as MainActivity stores
 * its own, and goes back to the login screen.
 */
class RegisterActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_register
    }

    override fun initData() {
    }

    override fun initView() {
        val inpUsername = findViewById<ClearEditText>(R.id.inp_username)
        val inpPassword = findViewById<ClearEditText>(R.id.inp_password)
        findViewById<TextView>(R.id.btn_register).setOnClickListener {
            // Both fields are trimmed, so surrounding spaces never reach the server.
            clickRegister(inpUsername.text.toString().trim(), inpPassword.text.toString().trim())
        }
    }

    private fun clickRegister(username: String, password: String) {
        // Stops before any request when hasCredentials refuses the pair.
        if (!hasCredentials(username, password)) return
        CallService().register(username, password).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val res = GsonBuilder().create().fromJson(response.body?.string(), RegisterDataResponse::class.java)
                // The toast and finish touch the activity, so the reply is handled on the main
                // thread.
                runOnUiThread {
                    res.resultDescription?.let { showToast(it) }
                    // Any other code leaves the user on this screen with the server's description
                    // shown, as for an account that already exists.
                    if (res.resultCode == 20000) {
                        SPUtils.getInstance(applicationContext).put("key_user", username)
                        // Falls back to the literal "empty" when the reply has no data object.
                        SPUtils.getInstance(applicationContext).put("deviceToken", res.data?.deviceToken ?: "empty")
                        finish()
                    }
                }
            }
        })
    }
}

/*
 * Handles sign-in: the login button trims both fields and passes them to LoginViewModel.authen,
 * and the observer registered in initData receives the LoginResponse in responseSuccess. initData
 * must run before initView so the view model exists when a click arrives. A response with both
 * tokens stores them in SPUtils and opens HomeActivity; otherwise the user stays on this screen.
 */
package th.co.pelnovia.depaairquality.ui.login

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.baseui.BaseActivity
import th.co.pelnovia.depaairquality.common.AppUtils
import th.co.pelnovia.depaairquality.common.SPUtils
import th.co.pelnovia.depaairquality.customView.ClearEditText
import th.co.pelnovia.depaairquality.ui.homeContainer.HomeActivity
import th.co.pelnovia.depaairquality.ui.register.RegisterActivity
import th.co.pelnovia.depaairquality.vo.login.LoginResponse
import android.widget.TextView

class LoginActivity : BaseActivity() {
    private lateinit var loginViewModel: LoginViewModel

    override fun getLayout(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginViewModel.loginResponse.observe(this, Observer { responseSuccess(it) })
    }

    override fun initView() {
        val inpUsername = findViewById<ClearEditText>(R.id.inp_username)
        val inpPassword = findViewById<ClearEditText>(R.id.inp_password)
        val btnLogin = findViewById<TextView>(R.id.btn_login)
        val btnRegister = findViewById<TextView>(R.id.btn_register)

        btnLogin.setOnClickListener {
            val username = inpUsername.text.toString().trim()
            val password = inpPassword.text.toString().trim()

            clickLogin(username, password)
        }

        btnRegister.setOnClickListener { clickRegister() }
    }

    private fun clickRegister () {
        goToActivity(RegisterActivity::class.java)
    }

    private fun clickLogin(username: String, password: String) {
        if (!hasCredentials(username, password)) return
        // The username is saved before the server answers, so it stays stored even when
        // authentication fails.
        SPUtils.getInstance(applicationContext).put("key_user", username)
        loginViewModel.authen(username, password)
    }

    private fun responseSuccess(res: LoginResponse) {
        // Any description from the server is shown, whether or not the login succeeded.
        res.resultDescription?.let { showToast(it) }

        if (res.data != null) {
            // Both tokens must be non-blank. For example, an access token paired with an empty
            // refresh token returns here without storing anything or navigating.
            if (AppUtils.isBlank(res.data?.accessToken) || AppUtils.isBlank(res.data?.refreshToken)) return

            // The non-null assertions rely on the data check above.
            SPUtils.getInstance(applicationContext).put("refreshToken", res.data!!.refreshToken)
            SPUtils.getInstance(applicationContext).put("accessToken", res.data!!.accessToken)

            goToActivity(HomeActivity::class.java)
        }
    }

}

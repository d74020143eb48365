/*
 * Gives activities a fixed startup order plus shared helpers for navigation, a loading dialog,
 * toasts, credential checks and hiding the keyboard. Subclasses supply the layout id and implement
 * initData and initView, which onCreate calls around setContentView. The loading dialog is held in
 * one field so that showLoading and dismissLoading pair up.
 */
package th.co.pelnovia.depaairquality.baseui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.common.AppUtils
import th.co.pelnovia.depaairquality.customView.LoadingFragment

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayout() : Int
    abstract fun initView()
    abstract fun initData()
    private var loadingFragment: DialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs before the layout is set, so it must not look up views. initView runs
        // after setContentView, when findViewById can find them.
        initData()
        setContentView(getLayout())
        initView()
    }

    // Back navigation is disabled
    override fun onBackPressed() {
    }

    open fun goToActivity(clzz: Class<out Activity>) {
        val intent = Intent(this, clzz)
        startActivity(intent)
    }

    protected open fun showLoading() {
        // Each call makes a new dialog and overwrites the field, so only the most recently shown
        // one can be closed by dismissLoading.
        loadingFragment = LoadingFragment()
        val ft = supportFragmentManager.beginTransaction()
        (loadingFragment as LoadingFragment).show(ft, "dialog")
    }

    protected open fun dismissLoading() {
        // With nothing shown this does nothing. Clearing the field stops a second call from
        // dismissing the same dialog again.
        if (loadingFragment != null) {
            loadingFragment!!.dismiss()
            loadingFragment = null
        }
    }

    protected fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * False, with a toast asking for the first one missing, when the username or password is blank.
     */
    protected fun hasCredentials(username: String, password: String): Boolean {
        if (AppUtils.isBlank(username)) {
            showToast(getString(R.string.required_username))
            return false
        }
        if (AppUtils.isBlank(password)) {
            showToast(getString(R.string.required_password))
            return false
        }
        return true
    }

    /**
     * Only touches that no view consumed reach this method. The keyboard is hidden and the event
     * is reported as handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return true
    }
}

/*
 * Gives fragments a fixed setup order plus shared helpers for navigation, dialogs, toasts and
 * hiding the keyboard. onCreateView inflates the subclass's layout, then calls initData and
 * initView. initViewModel follows later in onActivityCreated, once the host activity exists. The
 * loading, maximum and message dialogs all share one field, so dismissLoading closes whichever was
 * shown last.
 */
package th.co.pelnovia.depaairquality.baseui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.customView.DialogMesssageFragment
import th.co.pelnovia.depaairquality.customView.LoadingFragment
import th.co.pelnovia.depaairquality.customView.MaximumFragment

abstract class BaseFragment : Fragment() {

    protected abstract fun getLayout(savedInstanceState: Bundle?): Int
    protected abstract fun initData()
    protected abstract fun initView(view: View)
    protected abstract fun initViewModel()
    private var loadingFragment: DialogFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayout(savedInstanceState), container, false)
        initData()
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // View models are set up only after initView has run, so anything wired up here can use
        // the views initView found.
        initViewModel()
    }

    open fun goToActivity(clzz: Class<out Activity>) {
        val intent = Intent(activity, clzz)
        startActivity(intent)
    }

    open fun loadFragment(fragment: Fragment) {
        // fragmentManager!! throws if the fragment is not attached, and the host layout must
        // contain home_container.
        val transaction = fragmentManager!!.beginTransaction()
        transaction.replace(R.id.home_container, fragment)
        // The replaced fragment is kept on the back stack, so a back step restores it.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    protected fun showToast(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }

    protected open fun showLoading() {
        loadingFragment = LoadingFragment()
        val ft = fragmentManager!!.beginTransaction()
        (loadingFragment as LoadingFragment).show(ft, "dialog")
    }

    protected open fun dismissLoading() {
        if (loadingFragment != null) {
            loadingFragment!!.dismiss()
            loadingFragment = null
        }
    }

    protected open fun showMaxumumAlert() {
        // Like showLoading and showAlert, this overwrites the shared dialog field, and all three
        // use the same "dialog" tag.
        loadingFragment = MaximumFragment()
        val ft = fragmentManager!!.beginTransaction()
        (loadingFragment as MaximumFragment).show(ft, "dialog")
    }

    protected open fun showAlert(subject: String, detail: String, icon: String = "") {
        loadingFragment = DialogMesssageFragment(subject, detail, icon)
        val ft = fragmentManager!!.beginTransaction()
        (loadingFragment as DialogMesssageFragment).show(ft, "dialog")
    }

    //ฟังก์ชั่น สำหรับการปิดคีย์บอร์ด
    fun hideKeyboard(v: View) {
        // context!! throws when the fragment is detached.
        val imm = context!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

}

package th.co.pelnovia.depaairquality.settingManage

import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.baseui.BaseActivity
import th.co.pelnovia.depaairquality.ui.fragment.notifications.ManagePlaceFragment

/**
 * Hosts the place management screens in home_container, starting with the favourites list.
 */
class ManageActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_manage
    }

    override fun initData() {
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.home_container, ManagePlaceFragment()).commit()
    }
}

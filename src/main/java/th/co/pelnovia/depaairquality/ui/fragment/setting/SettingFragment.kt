/*
 * Builds the settings screen: initView finds the title and three option buttons, sets the title
 * text and makes the manage-place button open ManageActivity through goToActivity. The view model
 * is created separately in initViewModel.
 */
package th.co.pelnovia.depaairquality.ui.fragment.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import th.co.pelnovia.depaairquality.R
import th.co.pelnovia.depaairquality.baseui.BaseFragment
import th.co.pelnovia.depaairquality.settingManage.ManageActivity

class SettingFragment : BaseFragment() {
    companion object {
        fun newInstance() = SettingFragment()
    }

    private lateinit var viewModel: SettingViewModel

    override fun getLayout(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_setting
    }

    override fun initData() {
    }

    override fun initView(view: View) {
        val headerText: TextView = view.findViewById(R.id.main_title_center)
        val btnManagePlace: TextView = view.findViewById(R.id.btn_system_manage_place)
        val btnChangeLang: TextView  = view.findViewById(R.id.btn_system_change_language)
        val btnUnitPlace: TextView = view.findViewById(R.id.btn_system_unite_system)
        clickButton(btnManagePlace, btnChangeLang, btnUnitPlace)
        setHeader(headerText)
    }

    override fun initViewModel() {
        // ViewModelProviders scopes the SettingViewModel to this fragment, so the same instance is
        // returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
    }

    private fun setHeader(headerText: TextView){
        headerText.text = getString(R.string.title_setting)
    }
    private fun clickButton(btnManagePlace: TextView, btnChangeLang: TextView, btnUnitPlace: TextView){
        // goToActivity is inherited from BaseFragment and is given the target Activity class, so a
        // tap opens ManageActivity.
        btnManagePlace.setOnClickListener { goToActivity(ManageActivity::class.java) }
    }

}

/*
 * Empty ViewModel that SettingFragment obtains through ViewModelProviders.
 */
package th.co.pelnovia.depaairquality.ui.fragment.setting

import androidx.lifecycle.ViewModel

class SettingViewModel : ViewModel() {

}

/*
 * Loads the favourite stations for the notifications tab with one CallService request, posting the
 * parsed IotDataResponse to myFavoriteRespose off the main thread and nothing when the call fails.
 */
package th.co.pelnovia.depaairquality.ui.fragment.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.LiveDataCallback
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

/**
 * Lists the account's favourite stations for the notifications tab.
 */
class NotificationsViewModel : ViewModel() {

    val myFavoriteRespose = MutableLiveData<IotDataResponse>()

    val callService = CallService()

    fun findFavorite() {
        callService.findFavorite().enqueue(LiveDataCallback(myFavoriteRespose, IotDataResponse::class.java))
    }
}

package th.co.pelnovia.depaairquality.ui.fragment.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.LiveDataCallback
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse
import th.co.pelnovia.depaairquality.vo.noti.NotiDataResponse

/**
 * The home screen's calls: the nearest station, the notification favourites that set each page's
 * alarm, the favourite stations, and adding or removing a station's alarm.
 */
class HomeViewModel : ViewModel() {

    val iotDataResponse = MutableLiveData<IotDataResponse>()
    val myFavoriteRespose = MutableLiveData<IotDataResponse>()
    val findNotiResponse = MutableLiveData<NotiDataResponse>()
    val addNotiResponse = MutableLiveData<NotiDataResponse>()
    val deleteNotiResponse = MutableLiveData<NotiDataResponse>()

    val callService = CallService()

    fun iotDataApi(longitude: String, latitude: String) {
        callService.iotDataApi(longitude, latitude)
            .enqueue(LiveDataCallback(iotDataResponse, IotDataResponse::class.java))
    }

    fun findNoti() {
        callService.findNotiFavorite().enqueue(LiveDataCallback(findNotiResponse, NotiDataResponse::class.java))
    }

    fun findFavorite(longitude: String, latitude: String) {
        callService.favoriteIotDataApi(longitude, latitude)
            .enqueue(LiveDataCallback(myFavoriteRespose, IotDataResponse::class.java))
    }

    // A page's alarm comes from the notification favourites, so these act on that list.
    fun addFavorite(deviceId: String) {
        callService.addNotiFavorite(deviceId).enqueue(LiveDataCallback(addNotiResponse, NotiDataResponse::class.java))
    }

    fun deleteFavorite(deviceId: String) {
        callService.deleteNotiFavorite(deviceId)
            .enqueue(LiveDataCallback(deleteNotiResponse, NotiDataResponse::class.java))
    }
}

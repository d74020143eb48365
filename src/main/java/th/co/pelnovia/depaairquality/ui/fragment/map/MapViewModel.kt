/*
 * Wraps the map screen's four CallService requests. Each one builds its call and enqueues it with
 * a LiveDataCallback, so a parsed reply is posted to the matching LiveData from OkHttp's thread,
 * and a failed call posts nothing. The all-stations reply and the favourite-stations reply share
 * the IotDataResponse shape.
 */
package th.co.pelnovia.depaairquality.ui.fragment.map

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.LiveDataCallback
import th.co.pelnovia.depaairquality.vo.favorite.FavoriteDataResponse
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

/**
 * The map's calls: every station, the favourite stations, and adding or removing a favourite.
 */
class MapViewModel : ViewModel() {

    val iotDataResponse = MutableLiveData<IotDataResponse>()
    val myFavoriteRespose = MutableLiveData<IotDataResponse>()
    /**
     * Add and delete both post here, so an observer gets either reply without knowing which call
     * produced it.
     */
    val favoriteDataResponse = MutableLiveData<FavoriteDataResponse>()

    val callService = CallService()

    fun iotDataApi() {
        callService.iotDataForMapApi().enqueue(LiveDataCallback(iotDataResponse, IotDataResponse::class.java))
    }

    fun findFavorite() {
        callService.findFavorite().enqueue(LiveDataCallback(myFavoriteRespose, IotDataResponse::class.java))
    }

    fun addFavorite(deviceId: String) {
        callService.addFavorite(deviceId)
            .enqueue(LiveDataCallback(favoriteDataResponse, FavoriteDataResponse::class.java))
    }

    fun deleteFavorite(deviceId: String) {
        callService.deleteFavorite(deviceId)
            .enqueue(LiveDataCallback(favoriteDataResponse, FavoriteDataResponse::class.java))
    }
}

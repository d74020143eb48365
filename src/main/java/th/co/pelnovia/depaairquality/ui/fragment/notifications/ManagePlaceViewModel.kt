/*
 * Wraps two CallService requests for the favourites list; each posts its parsed reply through a
 * LiveDataCallback and posts nothing on failure.
 */
package th.co.pelnovia.depaairquality.ui.fragment.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.common.LiveDataCallback
import th.co.pelnovia.depaairquality.vo.favorite.FavoriteDataResponse
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

/**
 * Lists the account's favourite stations and removes one.
 */
class ManagePlaceViewModel : ViewModel() {

    val myFavoriteRespose = MutableLiveData<IotDataResponse>()
    val favoriteDataResponse = MutableLiveData<FavoriteDataResponse>()

    val callService = CallService()

    fun findFavorite() {
        callService.findFavorite().enqueue(LiveDataCallback(myFavoriteRespose, IotDataResponse::class.java))
    }

    /**
     * Deleting leaves myFavoriteRespose as it was; the list only changes when findFavorite runs
     * again.
     */
    fun deleteFavorite(deviceId: String) {
        callService.deleteFavorite(deviceId)
            .enqueue(LiveDataCallback(favoriteDataResponse, FavoriteDataResponse::class.java))
    }
}

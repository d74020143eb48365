/*
 * Runs the device-list and add-favorite network calls asynchronously and publishes each parsed
 * response through its own LiveData. Each callback parses the body with Gson into the matching
 * response type. It then uses postValue, since OkHttp invokes callbacks off the main thread.
 * Failures are only printed, so observers receive nothing on a network error.
 */
package th.co.pelnovia.depaairquality.ui.fragment.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import th.co.pelnovia.depaairquality.common.CallService
import th.co.pelnovia.depaairquality.vo.favorite.FavoriteDataResponse
import th.co.pelnovia.depaairquality.vo.iotdata.IotDataResponse

class AddPlaceViewModel : ViewModel() {

    val iotDataResponse = MutableLiveData<IotDataResponse>()
    val favoriteDataResponse = MutableLiveData<FavoriteDataResponse>()

    val gson: Gson = GsonBuilder().create()
    val callService = CallService()


    fun iotDataApi() {

        callService.iotDataForMapApi().enqueue(object: Callback{
            override fun onResponse(call: Call, response: Response) {
                // A missing body passes null to Gson, which returns null, and that null is posted
                // to observers.
                val response = gson.fromJson(response.body?.string(),
                        IotDataResponse::class.java)
                iotDataResponse.postValue(response)
            }
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }
        })

    }

    fun addFavorite(deviceId:String) {

        callService.addFavorite(deviceId).enqueue(object: Callback{
            override fun onResponse(call: Call, response: Response) {
                val response = gson.fromJson(response.body?.string(),
                        FavoriteDataResponse::class.java)
                // The fragment observes this value to choose between returning to the manage
                // screen and showing an alert.
                favoriteDataResponse.postValue(response)
            }
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }
        })

    }

}

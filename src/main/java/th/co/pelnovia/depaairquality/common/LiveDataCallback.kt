package th.co.pelnovia.depaairquality.common

import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Parses a reply's body as [type] and posts it to [liveData]; OkHttp calls back off the main
 * thread, hence postValue. On failure nothing is posted, as in AddPlaceViewModel.
 */
class LiveDataCallback<T>(private val liveData: MutableLiveData<T>, private val type: Class<T>) : Callback {

    override fun onResponse(call: Call, response: Response) {
        liveData.postValue(GsonBuilder().create().fromJson(response.body?.string(), type))
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }
}

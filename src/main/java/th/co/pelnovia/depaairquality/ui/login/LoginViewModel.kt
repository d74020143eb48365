package th.co.pelnovia.depaairquality.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers
import th.co.pelnovia.depaairquality.common.CallServiceTest
import th.co.pelnovia.depaairquality.vo.login.LoginResponse

/**
 * Logs in with a username and password through the Retrofit service; the reply is posted to
 * loginResponse, a failure only logged.
 */
class LoginViewModel : ViewModel() {

    val loginResponse = MutableLiveData<LoginResponse>()

    fun authen(username: String, password: String) {
        CallServiceTest.userAuthen(username, password)
            .subscribeOn(Schedulers.io())
            .subscribe({ loginResponse.postValue(it) }, { it.printStackTrace() })
    }
}

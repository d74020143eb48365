/*
 * Declares the Retrofit endpoints that post form-encoded fields and return an Observable of
 * LoginResponse; each @POST holds an absolute URL, which Retrofit uses in place of the base URL
 * set in CallServiceTest.
 */
package th.co.pelnovia.depaairquality.common

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import th.co.pelnovia.depaairquality.vo.login.LoginResponse

interface ApiService {

    @FormUrlEncoded
    @POST("https://airquality-api.example/api/v1/air-inv/nearBy/iot-data")
    fun nearByLotApi(
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String
    ): Observable<LoginResponse>


    @FormUrlEncoded
    @POST("https://airquality-api.example/api/v1/air-inv/auth")
    fun userAuthen(
        @Field("username") username: String,
        @Field("password") password: String
    ): Observable<LoginResponse>

}

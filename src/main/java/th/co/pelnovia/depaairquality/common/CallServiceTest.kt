/*
 * Builds a Retrofit-backed ApiService over a shared OkHttpClient and Gson converter and exposes
 * user authentication as an Observable. The client and converter are created lazily on first use
 * and kept in the object's fields, while getRestService assembles a new Retrofit around them on
 * each call. The request is sent only when the returned Observable is subscribed.
 */
package th.co.pelnovia.depaairquality.common

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import th.co.pelnovia.depaairquality.vo.login.LoginResponse
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

object CallServiceTest {

    /**
     * Null until getClient first runs; afterwards every caller gets the same client.
     */
    private var mClient: OkHttpClient? = null
    private var mGsonConverter: GsonConverterFactory? = null

    @Throws(NoSuchAlgorithmException::class, KeyManagementException::class)
    fun getClient(): OkHttpClient {
        if (mClient == null) {

            val loggingInterceptor = HttpLoggingInterceptor()
            // BASIC logs only the request line and the response status; the bodies, which carry
            // the password and the tokens, stay out of the log.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            // Connection attempts give up after 15 seconds, and reads give up after 20 seconds of
            // waiting for data.
            val builder = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)

            mClient = builder.build()
        }
        return mClient!!
    }




    private fun getGsonConverter(): GsonConverterFactory {
        if (mGsonConverter == null) {
            // Lenient parsing accepts some malformed JSON, and disabled HTML escaping leaves
            // characters such as < and & unescaped in output.
            mGsonConverter = (GsonConverterFactory.create(
                GsonBuilder()
                    .setLenient()
                    .disableHtmlEscaping()

                    .create()
            ))
        }
        return mGsonConverter!!
    }


    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    private fun getRestService(): ApiService {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://airquality-api.example/")
            .addConverterFactory(getGsonConverter())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getClient())
            .build()
        return retrofit.create(ApiService::class.java)
    }


    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun userAuthen(username: String, password: String): Observable<LoginResponse> {
        return getRestService().userAuthen(username, password)
    }
}

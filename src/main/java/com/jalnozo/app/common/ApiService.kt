/*
 * Declares the Retrofit endpoints for push-token registration and push settings, popup and
 * recommended-app lookups, and a counsel inquiry with file upload, and builds the client that
 * serves them. create picks one of two OkHttp builders. The default one rebuilds and logs each
 * request. The inquiry one has a longer connect timeout, a write timeout, a fixed User-Agent
 * header and, on API 20 and up, a TLS 1.2 connection spec. Both share one base address and a Gson
 * converter. Relative paths resolve against that base, while the two inquiry endpoints give
 * absolute addresses that Retrofit uses as they are.
 */
package com.jalnozo.app.common

import android.os.Build
import android.util.Log

import com.jalnozo.app.common.data.AddrConstrants
import com.jalnozo.app.common.data.model.AppInfoModel
import com.jalnozo.app.common.data.model.PopupModel
import com.jalnozo.app.common.data.model.Response
import com.jalnozo.app.common.data.model.WantToModel

import java.util.Collections
import java.util.concurrent.TimeUnit

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.TlsVersion

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit generates the implementation. Each method maps to one HTTP call: Field values go
 * form-encoded in the body, Query values go in the URL, and Boolean fields are sent as the strings
 * "true" or "false".
 */
interface ApiService {

    /**
     * 푸시 에이전트 설정 (true=동의함, false=동의하지 않음)
     * @return Response
     */
    @POST("v1/hisApp/push/setup")
    @FormUrlEncoded
    suspend fun pushAgree(@Field("appCode") appCode: String,
                          @Field("UUID") UUID: String,
                          @Field("isUse") isUse: Boolean,
                          @Field("isMarketingReceive") isMarketing: Boolean,
                          @Field("isNighttimeReceive") isNight: Boolean): Response


    /**
     * Same path and fields as pushAgree, but returns an unexecuted Call with the raw body, so it
     * can be run without a coroutine; whoever reads the ResponseBody must close it.
     */
    @POST("v1/hisApp/push/setup")
    @FormUrlEncoded
    fun pushAgreeResponseBody(@Field("appCode") appCode: String,
                              @Field("UUID") UUID: String,
                              @Field("isUse") isUse: Boolean,
                              @Field("isMarketingReceive") isMarketing: Boolean,
                              @Field("isNighttimeReceive") isNight: Boolean): Call<ResponseBody>

    /**
     * 푸시 등록
     * @return Response
     */
    @FormUrlEncoded
    @POST("v1/hisApp/apptoken/regist")
    suspend fun pushRegist(@Field("appCode") appCode: String,
                           @Field("UUID") UUID: String,
                           @Field("deviceModel") deviceModel: String,
                           @Field("OS") OS: String,
                           @Field("token") token: String,
                           @Field("isUse") isUse: Boolean,
                           @Field("isMarketingReceive") isMarketingReceive: Boolean,
                           @Field("isNighttimeReceive") isNighttimeReceive: Boolean): Response
    /**
     * Non-suspending twin of pushRegist: identical form fields and path, but the caller gets a
     * Call to execute or enqueue and parses the raw body itself.
     */
    @FormUrlEncoded
    @POST("v1/hisApp/apptoken/regist")
    fun pushRegistResponseBody(@Field("appCode") appCode: String,
                           @Field("UUID") UUID: String,
                           @Field("deviceModel") deviceModel: String,
                           @Field("OS") OS: String,
                           @Field("token") token: String,
                           @Field("isUse") isUse: Boolean,
                           @Field("isMarketingReceive") isMarketingReceive: Boolean,
                           @Field("isNighttimeReceive") isNighttimeReceive: Boolean): Call<ResponseBody>


    /**
     * 푸시 변경
     * @return Response
     */
    @PUT("v1/hisApp/apptoken/modify")
    suspend fun pushModify(@Query("appCode") appCode: String,
                           @Query("UUID") UUID: String,
                           @Query("memberIdx") memberIdx: String,
                           @Query("token") token: String): Response

    /**
     * 팝업
     * @return PopupModel.Response
     */
    @GET("v1/hisApp/popup")
    suspend fun popup(@Query("appCode") appCode: String,
                      @Query("version") version: String,
                      @Query("os") OS: String): PopupModel.Response

    /**
     * 추천 앱
     * @return AppInfoModel.Response
     */
    @GET("v1/hisApp/recommendBanner")
    suspend fun recommendApp(@Query("appCode") appCode: String): AppInfoModel.Response

    /**
     * 1:1 질문하기
     * @return WantToModel.Response
     */
    @FormUrlEncoded
    @POST("https://www.counsel.example/?m=cs&a=cs_counsel_api")
    suspend fun wantTo(@Field("user_name") userName: String,
                       @Field("user_email") userEmail: String,
                       @Field("user_tel") userTel: String,
                       @Field("user_title") userTitle: String,
                       @Field("user_content") userContent: String,
                       @Field("ask_type") askType: Int,
                       @Field("app_code") appCode: String,
                       @Field("app_version") appVersion: String,
                       @Field("os_name") OSName: String,
                       @Field("os_version") OSVersion: String,
                       @Field("model") model: String,
                       @Field("resolution") resolution: String,
                       @Field("file_uid") file_uid: String,
                       @Field("lectureName") lectureName: String,
                       @Field("productIdx") productIdx: String,
                       @Field("lectureNum") lectureNum: String
    ): WantToModel.Response

    /**
     * 1:1 질문하기 파일 업로드
     * @return WantToModel.Response
     */
    @Multipart
    @POST("https://www.counsel.example/?m=cs&a=cs_counsel_file_api")
    suspend fun wantToFileUpload(@Part files : List<MultipartBody.Part>): WantToModel.Response


    /**
     * Every call to create builds a new OkHttpClient, because both builder properties are getters
     * that construct a fresh builder on each read.
     */
    companion object {
        /**
         * 레트로핏 생성
         */
        fun create(isWantTo : Boolean = false): ApiService {
            // Passing true selects the inquiry builder with the one-minute connect timeout and the
            // User-Agent header; the default false gives the general builder.
            val httpClient = if(isWantTo) wantToOkHttpClient else okHttpClient

            // Retrofit requires the base URL to end with '/', otherwise build throws
            // IllegalArgumentException; paths such as "v1/hisApp/popup" are appended to it.
            return Retrofit.Builder()
                    .baseUrl(AddrConstrants.BASE)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
        }

        /**
         * Http Client 생성
         */
        val okHttpClient: OkHttpClient.Builder
            get() {
                // A new builder on each access, so interceptors are never stacked twice on one
                // builder.
                val builder = OkHttpClient.Builder()
                // Connect waits up to 40 s and read 30 s; the write timeout stays at OkHttp's
                // default of 10 s.
                builder.connectTimeout(40, TimeUnit.SECONDS)
                builder.readTimeout(30, TimeUnit.SECONDS)
                builder.addInterceptor { chain ->
                    val original = chain.request()

                    // newBuilder copies URL, headers and body, and method() sets the same method
                    // and body again, so the request goes out unchanged.
                    val requestBuilder = original.newBuilder()
                            .method(original.method, original.body)

                    val request = requestBuilder.build()

                    // Logs the request summary at error level; the "[1]" prefix marks this client
                    // and "[2]" the inquiry client.
                    Log.e("ApiService", "[1]request--->{$request}")

                    // Passes the request down the chain and returns the network response
                    // untouched.
                    chain.proceed(request)
                }
                return builder
            }


        private val wantToOkHttpClient: OkHttpClient.Builder
        get() {
            val builder = OkHttpClient.Builder()
            // One minute to connect, longer than the general client's 40 s.
            builder.connectTimeout(1, TimeUnit.MINUTES)
            builder.readTimeout(30, TimeUnit.SECONDS)
            // 15 s write timeout covers multipart uploads from wantToFileUpload.
            builder.writeTimeout(15, TimeUnit.SECONDS)

            // KITKAT_WATCH is API 20; below it the spec is not applied and OkHttp's default specs
            // stay in force.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // Only this single spec is allowed. A server that cannot negotiate TLS 1.2 with
                // one of the three listed suites fails the handshake, and plain http requests are
                // refused because no cleartext spec is listed.
                builder.connectionSpecs(ssl)
            }

            builder.addInterceptor { chain ->
                var original = chain.request()

                // header() replaces any existing User-Agent instead of adding a second one.
                val requestBuilder = original.newBuilder()
                        .header("User-Agent", "app_id:YOUR_APP_ID")
                        .method(original.method, original.body)

                val request = requestBuilder.build()
                Log.e("ApiService", "[2]request--->{$request}")

                chain.proceed(request)
            }
            return builder
        }

        private val ssl: List<ConnectionSpec>
        get() {
            // Starts from MODERN_TLS, then tlsVersions and cipherSuites replace the template's
            // lists; singletonList returns an immutable one-element list.
            return Collections.singletonList(
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
                    )
                    .build()
            )
        }

    }
    
}

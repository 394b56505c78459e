/*
 * Retrofit endpoint that fetches "category" as an unparsed response body.
 */
package com.ralretia.alarmoclock.interfacess

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface APIService {
    @GET("category")
    fun getCategory(): Call<ResponseBody>
}

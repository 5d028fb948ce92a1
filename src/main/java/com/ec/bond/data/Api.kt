/*
 * Retrofit description of the server's suspend endpoints. Every call except downloadFile sends an
 * access key in the Authorization header and the number as a query parameter. Results are wrapped
 * in Response, so callers must check the status themselves and handle a null body.
 */
package com.ec.bond.data

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface Api {
    /**
     * The body is parsed by the Gson converter set up in App.
     */
    @GET("getServer")
    suspend fun getServer(@Header(KEY) accessKey: String, @Query("number") number: String): Response<String>

    @GET("getOpenVPNConfig")
    suspend fun getOpenVPNConfig(@Header(KEY) accessKey: String, @Query("number") number: String): Response<VPNConfigResponse>

    @GET("getConnectionServerList")
    suspend fun getConnectionServerList(@Header(KEY) accessKey: String, @Query("number") number: String): Response<List<VPNConnectionServerResponse>>

    @POST("setConnectionServer")
    suspend fun setConnectionServer(@Header(KEY) accessKey: String, @Query("serverId") serverId: String, @Query("number") number: String): Response<Unit>

    @GET("getRouteVPN")
    suspend fun getRouteVPN(@Header(KEY) accessKey: String, @Query("number") number: String): Response<VPNRouteResponse>

    @POST("setRoute")
    suspend fun setRoute(@Header(KEY) accessKey: String, @Query("routeId") routeId: Int, @Query("number") number: String): Response<Unit>

    @GET("getVPNAvailable")
    suspend fun getVPNAvailable(@Header(KEY) accessKey: String, @Query("number") number: String): Response<VPNAvailableResponse>

    @GET
    suspend fun downloadFile(@Url url: String): Response<ResponseBody>
}

/**
 * Header name shared by every authorised endpoint.
 */
private const val KEY = "Authorization"

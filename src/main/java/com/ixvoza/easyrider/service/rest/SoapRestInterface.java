/*
 * Retrofit contract that POSTs an XML body to the base URL itself, because "./" resolves to it,
 * and returns the raw response body unparsed.
 */
package com.ixvoza.easyrider.service.rest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public interface SoapRestInterface {
    @Headers("Content-Type: application/xml; charset=utf-8") @POST("./") Call<ResponseBody> sendRequest(@Header("Authorization") String authorization, @Body RequestBody body);
}

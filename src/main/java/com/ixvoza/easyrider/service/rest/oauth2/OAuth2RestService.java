/*
 * Retrofit contract for the token endpoint; each map entry is sent as one form-encoded field.
 */
package com.ixvoza.easyrider.service.rest.oauth2;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

import retrofit2.Call;

public interface OAuth2RestService {
    @FormUrlEncoded @POST("token") Call<GetAccessTokenResponse> getAccessToken(@FieldMap Map<String, String> fields);
}

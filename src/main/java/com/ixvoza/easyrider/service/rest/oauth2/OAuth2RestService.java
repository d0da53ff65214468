package com.ixvoza.easyrider.service.rest.oauth2;

import B2.d_2;
import B2.e_2;
import B2.o_2;

import java.util.Map;

import z2.b_2;

/**
 * The token request fields are passed as a map of names to values.
 */
public interface OAuth2RestService {
    @e_2 @o_2("token") b_2<GetAccessTokenResponse> getAccessToken(@d_2 Map<String, String> fields);
}

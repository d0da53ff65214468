/*
 * Gson-mapped reply of the token endpoint; each field is filled from the snake_case JSON key named
 * in its annotation. When the Gson instance comes from RestServiceCreator, issued_at is read as
 * epoch milliseconds. If expires_in is missing, expiresIn stays 0. getTokenType normalizes the
 * stored type in place, so that change remains for later reads.
 */
package com.ixvoza.easyrider.service.rest.oauth2;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class GetAccessTokenResponse {
    @SerializedName("access_token") private String accessToken;
    @SerializedName("application_name") private String applicationName;
    @SerializedName("expires_in") private int expiresIn;
    @SerializedName("issued_at") private Date issuedAt;
    @SerializedName("token_type") private String tokenType;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getApplicationName() {
        return this.applicationName;
    }

    public int getExpiresIn() {
        return this.expiresIn;
    }

    public Date getIssuedAt() {
        return this.issuedAt;
    }

    // Returns the token type with its first letter capitalized.
    public String getTokenType() {
        // A null token type throws NullPointerException and an empty one throws
        // StringIndexOutOfBoundsException; "bearer" becomes "Bearer", while "Bearer" or "7x" are
        // left unchanged.
        if(!Character.isUpperCase(this.tokenType.charAt(0))) {
            this.tokenType = Character.toString(this.tokenType.charAt(0)).toUpperCase() + this.tokenType.substring(1);
        }

        return this.tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setIssuedAt(Date issuedAt) {
        this.issuedAt = issuedAt;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}

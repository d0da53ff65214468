/*
 * Supplies an OAuth2 access token obtained with the client-credentials grant and a signed client
 * assertion, and caches it with its expiry time in StateHandler. getAccessToken returns the cached
 * token while its stored expiry is still in the future, and otherwise calls
 * requestAndStoreNewAccessToken. That method sends the form request, then either stores the new
 * token and expiry or clears both and throws when no token came back. queryAccessToken forces that
 * request whatever the cache holds. A single static ReentrantLock, shared by all instances, guards
 * reads and writes of the two stored keys.
 */
package com.ixvoza.easyrider.oauth;

import android.content.Context;

import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.service.rest.RestServiceCreator;
import com.ixvoza.easyrider.service.rest.oauth2.GetAccessTokenResponse;
import com.ixvoza.easyrider.service.rest.oauth2.OAuth2RestService;
import com.ixvoza.easyrider.util.JwtTokenUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Response;

public class TokenHandler {

    private static final String TAG = TokenHandler.class.getSimpleName();

    /**
     * These keys hold the token and its expiry, in epoch milliseconds, in StateHandler.
     */
    private static final String OAUTH_TOKEN = "OAUTH_TOKEN";
    private static final String OAUTH_TOKEN_EXPIRATION = "OAUTH_TOKEN_EXPIRATION";

    /**
     * The lock is static, so every TokenHandler instance serialises on it. It is reentrant because
     * getAccessToken holds it while the refresh path locks it again, on the same thread, in
     * storeTokenData or clearTokenData.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    private final StateHandler stateHandler = StateHandler.get();
    private final OAuth2RestService oAuth2RestService;
    private final String encryptString;

    public TokenHandler(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept", "application/json");
        headers.put("Cache-Control", "no-cache");
        this.oAuth2RestService =
                RestServiceCreator.createService(context, OAuth2RestService.class,  com.ixvoza.easyrider.BuildConfig.OAUTH2_BASE_URL, headers);
        // This string resource is handed to JwtTokenUtil.getJwtToken when the client assertion is
        // built.
        encryptString = context.getResources().getString(AppResources.string.es);
    }

    private void clearTokenData() {
        LOCK.lock();
        stateHandler
                .store(OAUTH_TOKEN, null, true)
                .store(OAUTH_TOKEN_EXPIRATION, null, true)
                .commit();
        LOCK.unlock();
    }

    private void createAlert(String alertBody) {
            // The alert is shown only when the app is in the foreground, there is text, and the
            // GlobalVariables exceptionOn flag is off.
            if (!GlobalVariables.get().isInBackground() && alertBody != null && !GlobalVariables.get().exceptionOn) {
                ErrorScreen.createError(alertBody);
            }
    }

    private String requestAndStoreNewAccessToken() {
        Date newExpirationDate;
        String newAccessToken = null;

        try {
            Map<String, String> accessTokenQuery = new HashMap<>();
            accessTokenQuery.put("grant_type", "client_credentials");
            accessTokenQuery.put("client_assertion_type", "urn:ietf:params:oauth:client-assertion-type:jwt-bearer");
            accessTokenQuery.put("client_assertion", JwtTokenUtil.getJwtToken(encryptString));

            Response result = oAuth2RestService.getAccessToken(accessTokenQuery).execute();

            if (result != null) {
                if (result.isSuccessful()) {
                    GetAccessTokenResponse accessTokenResponse = (GetAccessTokenResponse) result.body();
                    if (accessTokenResponse.getAccessToken() != null) {
                        newAccessToken = accessTokenResponse.getAccessToken();
                        // Expiry is the issue time plus expires_in seconds converted to
                        // milliseconds; for example, an issuedAt of 1,000,000 ms and expiresIn of
                        // 3600 give 1,000,000 + 3,600,000 = 4,600,000 ms.
                        newExpirationDate = new Date(accessTokenResponse.getIssuedAt().getTime() + accessTokenResponse.getExpiresIn() * 1000L);
                        storeTokenData(newAccessToken, newExpirationDate);
                    }
                }
                else {
                    // A 5xx status is rethrown as IOException so that it shows the same timeout
                    // alert as a network failure; other error codes simply leave the token null.
                    String statusCode = "" + result.code();
                    if (statusCode.startsWith("5")) { //Server errors, for example 500 internal server error
                        throw new IOException();
                    }
                }
            }
        } catch (IOException e) {
            String alertLabel = GlobalVariables.getAppContext().getResources().getString(AppResources.string.TimeoutAlert);
            createAlert(alertLabel);
        }  catch (Exception e) {
            e.printStackTrace();
        }

        // Every failure path (error status, missing token or exception) ends here, so the stored
        // data is removed and the caller gets an exception instead of null.
        if (newAccessToken == null) {
            clearTokenData();
            throw new RuntimeException("Access token is null");
        }

        return newAccessToken;
    }

    private void storeTokenData(String newAccessToken, Date newExpirationDate) {
        LOCK.lock();
        stateHandler
                .store(OAUTH_TOKEN, newAccessToken, true)
                .store(OAUTH_TOKEN_EXPIRATION, newExpirationDate.getTime(), true)
                .commit();
        LOCK.unlock();
    }

    public String getAccessToken() {
        LOCK.lock();
        try {
            String accessToken = stateHandler.read(OAUTH_TOKEN, null);
            Long expirationTime = stateHandler.read(OAUTH_TOKEN_EXPIRATION, 0L);
            // A missing expiry reads as the 0L default, so an absent entry and a past timestamp
            // both trigger a refresh.
            if (accessToken == null || expirationTime == null || expirationTime == 0  || expirationTime < System.currentTimeMillis()) {
                accessToken = requestAndStoreNewAccessToken();
            }
            return accessToken;
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Skips the cache check and always requests and stores a new token.
     */
    public String queryAccessToken() {
        // call explicitly to refresh
        return requestAndStoreNewAccessToken();
    }
}

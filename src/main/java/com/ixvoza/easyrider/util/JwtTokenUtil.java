package com.ixvoza.easyrider.util;

import android.util.Base64;

import com.ixvoza.easyrider.BuildConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the OAuth2 client-assertion JWT (RFC 7523) that TokenHandler sends to the token endpoint.
 * <ul>
 * <li>header: {"alg":"HS256","typ":"JWT"};</li>
 * <li>claims: iss = sub = the application id, aud = the token URL TokenHandler posts to,
 * iat = now and exp = now + 300 (epoch seconds), jti = a random UUID;</li>
 * <li>signature: HMAC-SHA256 over "base64url(header).base64url(claims)" with the UTF-8 bytes of
 * the given secret as key.</li>
 * </ul>
 * The secret is used as given, as opaque key bytes; it is not decoded here.
 */
public class JwtTokenUtil {

    private static final String AUDIENCE = BuildConfig.OAUTH2_BASE_URL + "token";
    private static final long VALIDITY_SECONDS = 300;

    public static String getJwtToken(String secret) throws GeneralSecurityException {
        long issuedAt = System.currentTimeMillis() / 1000;
        String header = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";
        String claims = "{\"iss\":\"" + BuildConfig.APPLICATION_ID + "\""
                + ",\"sub\":\"" + BuildConfig.APPLICATION_ID + "\""
                + ",\"aud\":\"" + AUDIENCE + "\""
                + ",\"iat\":" + issuedAt
                + ",\"exp\":" + (issuedAt + VALIDITY_SECONDS)
                + ",\"jti\":\"" + UUID.randomUUID() + "\"}";
        String signingInput = base64Url(header.getBytes(StandardCharsets.UTF_8)) + "." + base64Url(claims.getBytes(StandardCharsets.UTF_8));

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return signingInput + "." + base64Url(mac.doFinal(signingInput.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

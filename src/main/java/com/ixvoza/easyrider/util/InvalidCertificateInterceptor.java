/*
 * Records in shared state whether a request failed because of a certificate problem, and shows an
 * error screen while that flag is set. A success clears the flag, a handshake or
 * expired-certificate failure sets it, and any other failure clears it. The exception is rethrown
 * unchanged.
 */
package com.ixvoza.easyrider.util;

import android.content.Context;

import com.ixvoza.easyrider.ErrorScreen;
import com.ixvoza.easyrider.AppResources;
import com.ixvoza.easyrider.StateHandler;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.security.cert.CertificateExpiredException;

import javax.net.ssl.SSLHandshakeException;

public class InvalidCertificateInterceptor implements Interceptor {

    private final Context context;
    private final StateHandler stateHandler;

    public InvalidCertificateInterceptor(Context context) {
        this.context = context;
        this.stateHandler = StateHandler.get();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        try {
            Response response = chain.proceed(chain.request());
            // Stores only when the flag is set, so ordinary successful requests cause no write.
            if (this.stateHandler.read("CERT_INVALID", Boolean.FALSE)) {
                this.stateHandler.store("CERT_INVALID", Boolean.FALSE, false);
            }
            return response;
        } catch (Exception e) {
            if (e instanceof SSLHandshakeException || e instanceof CertificateExpiredException) {
                this.stateHandler.store("CERT_INVALID", Boolean.TRUE, false);
            } else {
                this.stateHandler.store("CERT_INVALID", Boolean.FALSE, false);
            }
            throw e;
        } finally {
            // Runs on success and on failure alike, but the flag is true only after a certificate
            // failure.
            if (this.stateHandler.read("CERT_INVALID", Boolean.FALSE)) {
                ErrorScreen.createError(this.context.getString(AppResources.string.cert_invalid_message));
            }
        }
    }
}

package com.ixvoza.easyrider.service.rest;

import android.content.Context;
import android.text.TextUtils;

import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.util.CompositeX509TrustManager;
import com.ixvoza.easyrider.util.InvalidCertificateInterceptor;

import g2.B_2;
import g2.D_2;
import g2.k_2;
import g2.o_2;
import g2.w_2;
import g2.z_2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import s1.e_2;
import s1.f_2;
import s1.h_2;
import s1.i_2;
import s1.j_2;

import z2.A_2;

/**
 * Builds service instances. Every overload ends in the five-argument form, which returns null
 * instead of throwing.
 */
public class RestServiceCreator {
    public RestServiceCreator() {
        super();
    }

    // Adds every given header to each outgoing request.
    private static void addHeaders(z_2.a_2 clientBuilder, Map<String, String> headers) {
        try {
            clientBuilder.a(new w_2() {
                @Override
                public D_2 intercept(w_2.a_2 chain) {
                    B_2.a_2 requestBuilder = chain.a().h();
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        requestBuilder.a(entry.getKey(), entry.getValue());
                    }
                    return chain.b(requestBuilder.b());
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl) {
        return RestServiceCreator.createService(context, serviceClass, baseUrl, null, null);
    }

    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl, Map<String, String> headers) {
        return RestServiceCreator.createService(context, serviceClass, baseUrl, headers, null);
    }

    /**
     * Any exception during setup is printed, and null is returned.
     */
    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl, Map<String, String> headers, String authorization) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // The store starts empty, so it holds only the certificate loaded from the raw
            // resource.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("public_api_vodafone_hu", RestServiceCreator.loadCertificateFromRawResource(context, R.raw.public_api_vodafone_hu));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = CompositeX509TrustManager.getTrustManagers(keyStore);
            sslContext.init(null, trustManagers, null);
            sslContext.getSocketFactory();
            z_2.a_2 clientBuilder = new z_2.a_2();
            clientBuilder.d(new k_2());
            clientBuilder.J(25000, TimeUnit.MILLISECONDS);
            // 6250 ms is a quarter of the 25000 ms passed above.
            clientBuilder.c(6250, TimeUnit.MILLISECONDS);
            // Only the first trust manager is used, and only when it is an X509TrustManager.
            if(trustManagers.length > 0) {
                if((trustManagers[0] instanceof X509TrustManager)) {
                    clientBuilder.S(sslContext.getSocketFactory(), ((X509TrustManager)trustManagers[0]));
                }
            }

            // Only hosts of the service's own domains are accepted.
            clientBuilder.I(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return hostname != null
                            && (hostname.equals("mobile-operator.example") || hostname.endsWith(".mobile-operator.example")
                            || hostname.equals("operator.example") || hostname.endsWith(".operator.example"));
                }
            });
            clientBuilder.a(new InvalidCertificateInterceptor(context));
            // Body level logging into a logger that discards everything.
            t2.a_2 loggingInterceptor = new t2.a_2(new t2.a_2.b_2() {
                @Override
                public void log(String message) {}
            });
            loggingInterceptor.b(t2.a_2.a_3.BODY);
            clientBuilder.a(loggingInterceptor);
            // The authorization value is written into the caller's map, so it stays there after
            // this call and is sent with every request.
            if(!TextUtils.isEmpty(authorization)) {
                headers.put("Authorization", authorization);
            }

            // A null or empty map adds no header step at all.
            if(headers != null) {
                if(!headers.isEmpty()) {
                    RestServiceCreator.addHeaders(clientBuilder, headers);
                }
            }

            // Dates arrive as epoch milliseconds.
            e_2 gson = new f_2().c(Date.class, new i_2() {
                @Override
                public Date deserialize(j_2 json, Type type, h_2 deserializationContext) {
                    return new Date(json.d());
                }
            }).b();
            A_2.b_2 retrofitBuilder = new A_2.b_2().c(baseUrl).a(A2.a_2.f(gson));
            retrofitBuilder.f(clientBuilder.b());
            A_2 retrofit = retrofitBuilder.d();
            if(retrofit != null) {
                return (S) retrofit.b(serviceClass);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both user and password must be non-empty; otherwise no authorization value is passed on.
     */
    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl, Map<String, String> headers, String user, String password) {
        if((TextUtils.isEmpty(user)) || (TextUtils.isEmpty(password))) {
            return RestServiceCreator.createService(context, serviceClass, baseUrl, headers);
        }
        return RestServiceCreator.createService(context, serviceClass, baseUrl, headers, o_2.a(user, password));
    }

    /**
     * Reads a single X.509 certificate. The stream is closed even when parsing fails.
     */
    private static Certificate loadCertificateFromRawResource(Context context, int resourceId) throws IOException, CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream stream = context.getResources().openRawResource(resourceId);
        try {
            return certificateFactory.generateCertificate(stream);
        }
        finally {
            stream.close();
        }
    }
}

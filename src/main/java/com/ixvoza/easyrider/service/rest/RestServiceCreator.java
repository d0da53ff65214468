/*
 * Builds Retrofit service proxies on a single configured OkHttp client. The five-argument
 * createService does all the work, and the other overloads only fill in nulls or basic credentials
 * before delegating to it. That method trusts a certificate loaded from a raw resource, restricts
 * accepted hostnames, adds interceptors and headers, and installs a Gson converter that reads
 * dates as epoch milliseconds. Any exception during setup is printed and the method returns null,
 * so every caller must check the result for null.
 */
package com.ixvoza.easyrider.service.rest;

import android.content.Context;
import android.text.TextUtils;

import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.util.CompositeX509TrustManager;
import com.ixvoza.easyrider.util.InvalidCertificateInterceptor;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ConnectionPool;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import retrofit2.Retrofit;

public class RestServiceCreator {
    public RestServiceCreator() {
        super();
    }

    // Adds every given header to each outgoing request.
    private static void addHeaders(OkHttpClient.Builder clientBuilder, Map<String, String> headers) {
        try {
            // The map is read when each request is sent, so later changes to it affect later
            // requests, and addHeader appends rather than replaces, so a header the request
            // already has appears twice.
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                    return chain.proceed(requestBuilder.build());
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with no extra headers and no Authorization value.
     */
    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl) {
        return RestServiceCreator.createService(context, serviceClass, baseUrl, null, null);
    }

    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl, Map<String, String> headers) {
        return RestServiceCreator.createService(context, serviceClass, baseUrl, headers, null);
    }

    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl, Map<String, String> headers, String authorization) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initializes an empty key store, which must happen before
            // setCertificateEntry or that call throws KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("public_api_vodafone_hu", RestServiceCreator.loadCertificateFromRawResource(context, R.raw.public_api_vodafone_hu));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = CompositeX509TrustManager.getTrustManagers(keyStore);
            sslContext.init(null, trustManagers, null);
            sslContext.getSocketFactory();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectionPool(new ConnectionPool());
            // Read timeout is 25 seconds and connect timeout is 6.25 seconds.
            clientBuilder.readTimeout(25000, TimeUnit.MILLISECONDS);
            clientBuilder.connectTimeout(6250, TimeUnit.MILLISECONDS);
            // The custom socket factory is installed only when the first trust manager is an
            // X509TrustManager; otherwise the client keeps OkHttp's default TLS setup.
            if(trustManagers.length > 0) {
                if((trustManagers[0] instanceof X509TrustManager)) {
                    clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), ((X509TrustManager)trustManagers[0]));
                }
            }

            // Only hosts of the service's own domains are accepted, and the certificate must be
            // issued for the host.
            clientBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Suffix checks include the leading dot, so "api.operator.example" passes but
                    // "xoperator.example" does not, and OkHostnameVerifier runs only after the
                    // domain test succeeds.
                    return hostname != null
                            && (hostname.equals("mobile-operator.example") || hostname.endsWith(".mobile-operator.example")
                            || hostname.equals("operator.example") || hostname.endsWith(".operator.example")
                            || hostname.equals("provider.example") || hostname.endsWith(".provider.example"))
                            && OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            });
            // Application interceptors run in the order they are added, so this one runs first,
            // then logging, and the header interceptor added below runs last.
            clientBuilder.addInterceptor(new InvalidCertificateInterceptor(context));
            // Body level logging into a logger that discards everything.
            okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {}
            });
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
            // When the caller passes a map, the Authorization entry is written into that same map
            // and replaces any earlier Authorization entry; a new HashMap is created only when
            // none was given.
            if(!TextUtils.isEmpty(authorization)) {
                if(headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("Authorization", authorization);
            }

            if(headers != null) {
                // An empty map adds no interceptor at all.
                if(!headers.isEmpty()) {
                    RestServiceCreator.addHeaders(clientBuilder, headers);
                }
            }

            // Dates arrive as epoch milliseconds.
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer() {
                @Override
                public Date deserialize(JsonElement json, Type type, JsonDeserializationContext deserializationContext) {
                    // A non-numeric date value makes getAsLong throw while the response is being
                    // parsed.
                    return new Date(json.getAsLong());
                }
            }).create();
            // Retrofit rejects a base URL that does not end in "/", and that exception lands in
            // the catch below, so the method returns null.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
            retrofitBuilder.client(clientBuilder.build());
            Retrofit retrofit = retrofitBuilder.build();
            if(retrofit != null) {
                return retrofit.create(serviceClass);
            }
        }
        catch(Exception e) {
            // Every setup failure, including a missing certificate resource, ends here and yields
            // null.
            e.printStackTrace();
        }

        return null;
    }

    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl, Map<String, String> headers, String user, String password) {
        // Basic credentials are used only when both user and password are non-empty; otherwise the
        // request is sent without an Authorization value.
        if((TextUtils.isEmpty(user)) || (TextUtils.isEmpty(password))) {
            return RestServiceCreator.createService(context, serviceClass, baseUrl, headers);
        }
        // Credentials.basic produces "Basic " followed by the Base64 of "user:password".
        return RestServiceCreator.createService(context, serviceClass, baseUrl, headers, Credentials.basic(user, password));
    }

    private static Certificate loadCertificateFromRawResource(Context context, int resourceId) throws IOException, CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream stream = context.getResources().openRawResource(resourceId);
        try {
            // The stream is closed in the finally block whether parsing succeeds or throws.
            return certificateFactory.generateCertificate(stream);
        }
        finally {
            stream.close();
        }
    }
}

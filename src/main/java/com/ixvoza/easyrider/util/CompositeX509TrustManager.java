/*
 * Merges several X509 trust managers into one that accepts a certificate chain as soon as any
 * member accepts it. getTrustManagers builds the members from the given KeyStore first and the
 * platform defaults second, then wraps them in a one-element array of the form SSLContext.init
 * takes. Each check asks the members in list order and returns on the first that does not throw.
 * If every member rejects, the last rejection is rethrown. The list passed in is kept, not copied,
 * so later changes to it change which managers are asked.
 */
package com.ixvoza.easyrider.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a chain when any of its trust managers does: those of the given KeyStore (the bundled
 * certificate) first, then the platform default ones.
 */
public class CompositeX509TrustManager implements X509TrustManager {

    private final List<X509TrustManager> trustManagers;

    /**
     * With an empty list every check throws "No trust manager" and getAcceptedIssuers returns an
     * empty array.
     */
    public CompositeX509TrustManager(List<X509TrustManager> trustManagers) {
        this.trustManagers = trustManagers;
    }

    /**
     * Returns a single CompositeX509TrustManager over the KeyStore's and the default trust managers.
     */
    public static TrustManager[] getTrustManagers(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        // The KeyStore's managers go first, so a chain the bundled certificate validates is
        // accepted without asking the defaults; their rejection is dropped whenever a default
        // manager accepts.
        List<X509TrustManager> trustManagers = new ArrayList<>();
        trustManagers.addAll(x509TrustManagers(keyStore));
        // A null KeyStore selects the platform default trust anchors.
        trustManagers.addAll(x509TrustManagers(null));
        return new TrustManager[]{new CompositeX509TrustManager(trustManagers)};
    }

    private static List<X509TrustManager> x509TrustManagers(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        // One factory per call, using the platform's default algorithm, initialised from keyStore;
        // only the X509 managers it yields are kept, and any others are skipped.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        List<X509TrustManager> result = new ArrayList<>();
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                result.add((X509TrustManager) trustManager);
            }
        }
        return result;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Keeps the most recent rejection, so the exception thrown is that of the last manager
        // asked, a default one whenever both lists are non-empty.
        CertificateException last = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last != null ? last : new CertificateException("No trust manager");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        // Same order and first-acceptance rule as checkClientTrusted, applied to the server's
        // chain.
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last != null ? last : new CertificateException("No trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The union of every member's issuers in member order; a certificate present in both
        // stores appears twice.
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager trustManager : trustManagers) {
            for (X509Certificate certificate : trustManager.getAcceptedIssuers()) {
                issuers.add(certificate);
            }
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}

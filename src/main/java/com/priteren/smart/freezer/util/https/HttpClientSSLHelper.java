/*
 * Builds a TLS SSLSocketFactory that trusts a certificate read from the app's assets. The X.509
 * certificate is loaded and stored as a trusted entry in a new in-memory PKCS12 key store. That
 * same store then initializes the key manager and trust manager factories, whose managers set up
 * the TLS context. Exceptions are printed rather than thrown, and null is returned when no TLS
 * context could be obtained.
 */
package com.priteren.smart.freezer.util.https;

import android.content.Context;

import com.priteren.smart.freezer.ApplicationEx;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 *  导入https证书
 */
public class HttpClientSSLHelper {
    public static final String KEY_STORE_CLIENT_PATH = "client.p12";
    public static final String KEY_STORE_TRUST_PATH = "client.truststore";
    // Key库类型
    public static final String KEY_STORE_TYPE_BKS = "bks";
    public static final String KEY_STORE_TYPE_P12 = "PKCS12";
    // Key库密码
    public static final String KEY_STORE_PASSWORD = "<KEY_STORE_PASSWORD>";
    public static final String KEY_STORE_TRUST_PASSWORD = "<KEY_STORE_TRUST_PASSWORD>";
    public static KeyStore keyStore;
    public static KeyStore trustStore;
    public static final String SCHEME_HTTPS = "https";
    /**
     * Port number for https connections.
     */
    public static final int HTTPS_PORT = 8444;

    public static SSLSocketFactory getSslHttpClient2(Context context) {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            // 证书放在 assets/priteren.crt
            Certificate ca;
            // try-with-resources closes the asset stream once the certificate is parsed.
            try (InputStream in = ApplicationEx.getInstance().getAssets().open("priteren.crt")) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                ca = certificateFactory.generateCertificate(in);
            }

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // Loading with null creates an empty store, which must be done before any entry can be
            // set.
            keyStore.load(null, null);
            // Stored under the alias "trust" as a certificate entry, with no private key.
            keyStore.setCertificateEntry("trust", ca);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store holds no private keys, so the key managers offer no client certificate.
            keyManagerFactory.init(keyStore, null);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers accept server chains that lead to this certificate.
            trustManagerFactory.init(keyStore);

            ctx.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ctx != null ? ctx.getSocketFactory() : null;
    }

}

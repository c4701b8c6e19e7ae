/*
 * Reads one certificate from the app's assets into an empty in-memory key store, and builds Apache
 * HttpClient's SSLSocketFactory with that store as its trust store.
 */
package com.quaviro.ssl;

import com.quaviro.BingoApplication;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Builds an SSL socket factory that trusts only the certificate kept in the app's assets.
 */
public class SSLSocketFactoryCreator {

    /**
     * @param assetPath path of an X.509 certificate under assets/, e.g. "cer/jmt.cer"
     */
    public SSLSocketFactory create(String assetPath) throws Exception {
        InputStream is = BingoApplication.getInstance().getAssets().open(assetPath);
        Certificate certificate;
        try {
            certificate = CertificateFactory.getInstance("X.509").generateCertificate(is);
        } finally {
            // The asset stream is closed even when parsing fails; the exception then propagates to
            // the caller.
            is.close();
        }
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and a null password creates an empty store; a key store must
        // be loaded before entries are set.
        trustStore.load(null, null);
        // The alias only names the single entry in this store.
        trustStore.setCertificateEntry("ca", certificate);
        return new SSLSocketFactory(trustStore);
    }
}

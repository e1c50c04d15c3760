/*
 * Builds a TLS socket factory whose trust store holds only the X.509 certificates read from the
 * given streams, and can add client keys from a BKS key store. The certificates go into an empty
 * in-memory store. A trust manager factory turns that store into trust managers, and the last
 * X509TrustManager among them is passed to a TLS SSLContext together with any key managers. The
 * factory and that same trust manager are returned together in SSLParams.
 */
package cn.aldevia.api;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds an SSL socket factory that trusts the given certificates.
 */
public class HttpsUtils {

    /**
     * Result holder for the socket factory and the trust manager its context was built with, so
     * both can be handed to an HTTP client as a matching pair.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * The factory trusts exactly the X.509 certificates read from the streams, which are closed
     * afterwards. bksFile and password give an optional client key store (BKS); pass null for
     * none. A certificate or key store that cannot be loaded is reported as an IOException.
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) throws IOException {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, and a KeyStore must be loaded
            // before setCertificateEntry may be called.
            trustStore.load(null, null);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certificates.length; i++) {
                try {
                    Certificate certificate = certificateFactory.generateCertificate(certificates[i]);
                    // Aliases are cert0, cert1 and so on by array index, so every certificate gets
                    // its own entry.
                    trustStore.setCertificateEntry("cert" + i, certificate);
                } finally {
                    // The stream is closed even when parsing throws. The CertificateException then
                    // leaves the loop and is rethrown as an IOException.
                    certificates[i].close();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                }
            }

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                // A null password becomes an empty array, used both to open the store and to read
                // its keys.
                char[] pwd = password == null ? new char[0] : password.toCharArray();
                KeyStore clientStore = KeyStore.getInstance("BKS");
                clientStore.load(bksFile, pwd);
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientStore, pwd);
                keyManagers = keyManagerFactory.getKeyManagers();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Without a key store, keyManagers stays null, so the context offers no client
            // certificate; the null SecureRandom lets the provider choose one.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load the certificates", e);
        }
    }
}

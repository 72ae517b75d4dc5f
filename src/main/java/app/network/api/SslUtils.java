/*
 * Assembles the TLS pieces OkHttp needs: an SSLSocketFactory together with the X509TrustManager
 * behind it, returned in SslConfig. createSslConfig picks the trust manager in order: one the
 * caller supplies, else one built from CA certificate streams by loadTrustManagers, else the
 * platform default from defaultTrustManager. loadKeyManagers can add a client key from a BKS
 * keystore. A hostname verifier delegating to the platform default and a manager that accepts
 * every certificate are also exposed as static fields.
 */
package app.network.api;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * This X509TrustManager implementation accepts every certificate without checks.
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * This HostnameVerifier checks the host with the platform's default verifier
     */
    public static HostnameVerifier hostnameVerifier = (hostname, session) -> verifyHostname(hostname, session);

    /**
     * Returns the first element that is an X509TrustManager, or null when there is none; an empty
     * array also gives null. A null array throws NullPointerException in the loop.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * Trace: the lone null for caCerts is passed as a null array, so loadTrustManagers returns
     * null. loadKeyManagers also returns null since there is no keystore, and the trust manager
     * comes from defaultTrustManager.
     */
    public static SslConfig createDefaultSslConfig() {
        return createSslConfig(null, null, null);
    }

    /**
     * Create ssl socket factory with given certificates
     *
     * @param customTrustManager trust manager to use, may be null
     * @param bks     bks证书
     * @param keyPass 密码
     * @param caCerts ca证书
     * @return socket factory and trust manager
     */
    public static SslConfig createSslConfig(
            X509TrustManager customTrustManager,
            InputStream bks,
            String keyPass,
            InputStream... caCerts) {
        SslConfig sslConfig = new SslConfig();
        try {
            // Null key managers are accepted by SSLContext.init, which then falls back to the
            // installed provider defaults.
            KeyManager[] keyManagers = loadKeyManagers(bks, keyPass);
            // May throw IllegalArgumentException for unreadable certificates. That is not among
            // the caught exceptions, so it propagates out of this method unchanged.
            TrustManager[] trustManagers = loadTrustManagers(caCerts);

            X509TrustManager trustManager;
            if (customTrustManager != null) {
                // with given trust manager
                trustManager = customTrustManager;
            } else {
                // with given ca certs
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    // with the system's trusted CAs
                    trustManager = defaultTrustManager();
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the one chosen trust manager is installed, so the socket factory and the
            // returned trustManager agree, as OkHttp's sslSocketFactory(factory, trustManager)
            // expects. The null SecureRandom selects the default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Failures to get or initialise the TLS context are rethrown as AssertionError, so
            // callers never receive a half-filled SslConfig.
            throw new AssertionError(e);
        }
        return sslConfig;
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The (KeyStore) cast picks the init overload that takes a keystore; null there makes
            // the factory use the system's default trusted CAs.
            trustManagerFactory.init((KeyStore) null);
            return findX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Load client key in bks format
     *
     * @param bks     bks文件
     * @param keyPass 证书密码
     * @return KeyManager[]
     */
    public static KeyManager[] loadKeyManagers(InputStream bks, String keyPass) {
        try {
            // Returns null unless both the stream and the password are given. Any load failure,
            // such as a wrong password, is printed and also yields null, so the caller goes on
            // with no client key instead of failing.
            if (bks != null && keyPass != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bks, keyPass.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, keyPass.toCharArray());
                return keyManagerFactory.getKeyManagers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Load ca certificate for network
     *
     * @param caCerts ca certs
     * @return TrustManager[]
     */
    public static TrustManager[] loadTrustManagers(InputStream... caCerts) {
        // A null or empty argument returns null, and a parse failure throws
        // IllegalArgumentException. createSslConfig treats null as a signal to use the system CAs.
        if (caCerts != null && caCerts.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initialises an empty keystore, which must happen before entries can
                // be set.
                keyStore.load(null);
                int index = 0;
                for (InputStream certStream : caCerts) {
                    // Each alias is the certificate's position as a string, "0", "1" and so on, so
                    // every stream gets a distinct entry. A null stream reaches
                    // generateCertificate and fails, which comes out as the
                    // IllegalArgumentException below.
                    keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certStream));
                    if (certStream != null) {
                        try {
                            certStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("Unable to load CA certificates", e);
            } finally {
                // Closing again in finally also covers streams the loop never reached because an
                // earlier certificate failed.
                for (InputStream certStream : caCerts) {
                    if (certStream != null) {
                        try {
                            certStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Holder filled by createSslConfig; on a fresh instance both fields are null until that method
     * sets them.
     */
    public static class SslConfig {

        public SSLSocketFactory socketFactory;

        public X509TrustManager trustManager;

    }

}

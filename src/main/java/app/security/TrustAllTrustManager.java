/*
 * Implements X509TrustManager by handing each client and server chain check to the default
 * platform X509 trust manager. That manager is looked up again on every call, so a chain passes or
 * fails exactly as the default trust store decides. getAcceptedIssuers reports an empty issuer
 * list.
 */
package app.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllTrustManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not null, so callers that iterate over the issuers get nothing
        // to loop over.
        return new X509Certificate[0];
    }

    // validation is delegated to the platform's default trust store
    private static X509TrustManager platformTrustManager() throws CertificateException {
        // Passing a null KeyStore to init makes the factory use the platform's default trust
        // store; the first X509 manager found is returned.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures are rethrown as CertificateException, so callers see the same
            // checked exception as a rejected chain.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

}

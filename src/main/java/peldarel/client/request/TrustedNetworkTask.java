/*
 * Runnable that performs one GET over an HTTPS client built from the owner's key store, and caches
 * that client in a shared static field so later tasks reuse it. The first run loads the key store,
 * creates a trust manager factory with the platform default algorithm, then a TLS context, then
 * the client, all through the owner's helpers, and sends the request. Every run ends by passing a
 * response string to the callback.
 */
package peldarel.client.request;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class TrustedNetworkTask implements Runnable {
    public final String path;
    public final HashMap params;
    public final ResultCallback callback;
    public final ApiClient owner;

    @Override
    public void run() {
        // Reported when client setup or the request fails, or when the response body is empty.
        String result = "ret=TRUST NG";

        Exception error = null;
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        try {

            OkHttpClient net = app.util.AppUtils.sslClient;
            if (net != null) {
                String str = ApiClient.httpGet(owner, path, params, net);
                if (!str.equals("")) {
                    result = str;
                }
            } else {
                KeyStore store = ApiClient.loadKeyStore(owner);
                // Hostname checks go to the platform default HttpsURLConnection verifier.
                client.hostnameVerifier(new HostnameVerifier() {
                    @Override // javax.net.ssl.HostnameVerifier
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                // The order is fixed: the trust factory needs the loaded store, the context needs
                // the factory, and the client needs both plus the builder holding the verifier.
                TrustManagerFactory trust = ApiClient.createTrustManagerFactory(owner, store, TrustManagerFactory.getDefaultAlgorithm());
                SSLContext context = ApiClient.createSslContext(owner, "TLS", trust);
                OkHttpClient built = ApiClient.buildSslClient(owner, context, trust, client, false);
                // Only a fully built client is cached, so a failure while loading the store or
                // building the context leaves sslClient null and the next task repeats the setup.
                app.util.AppUtils.sslClient = built;
                String str = ApiClient.httpGet(owner, path, params, built);
                if (!str.equals("")) {
                    result = str;
                }
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException |
                 IOException | KeyManagementException e) {
            error = e;
            String str = ApiClient.tag;
            error.toString();
        } finally {
            // Runs in finally, so the callback fires exactly once per run even when an uncaught
            // runtime exception escapes.
            callback.onResult(result);
        }
    }

    public TrustedNetworkTask(ApiClient inOwner, String path, HashMap params, ResultCallback inCallback) {
        this.owner = inOwner;
        this.path = path;
        this.params = params;
        this.callback = inCallback;
    }
}

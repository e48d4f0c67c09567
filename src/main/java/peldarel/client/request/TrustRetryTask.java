/*
 * Uploads one asset as multipart over a client that trusts only the bundled CA, then reports the
 * outcome once through the callback. It reuses AppUtils.trustClient when that is set. Otherwise it
 * builds the client with ApiClient's key-store, trust-manager and SSL-context helpers, in that
 * order, and stores it there for later runs.
 */
package peldarel.client.request;

import app.util.AppUtils;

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
import okhttp3.RequestBody;

public class TrustRetryTask implements Runnable {
    public final ApiClient owner;
    public final boolean checked;
    public final String filePath;
    public final String url;
    public final HashMap headers;
    public final ResultCallback callback;

    @Override
    public void run() {
        // Stays "ret=TRUST NG" unless a non-empty response arrives, so setup failures and empty
        // bodies both report a trust failure.
        String result = "ret=TRUST NG";
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            String outputString;
            // Only one path is passed, so with checked false the part is still named app1, the
            // same name that checked true uses.
            RequestBody body = ApiClient.buildMultipartBody(
                    owner,
                    checked,
                    new String[]{filePath});
            OkHttpClient trustClient = AppUtils.trustClient;
            if (trustClient != null) {
                outputString = ApiClient.httpPost(
                        owner,
                        url,
                        headers,
                        trustClient,
                        body);
            } else {
                KeyStore keyStore = ApiClient.loadKeyStore(owner);
                // the pinned CA is trusted; host names are still verified
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {

                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                TrustManagerFactory trustManagerFactory = ApiClient.createTrustManagerFactory(
                        owner,
                        keyStore,
                        TrustManagerFactory.getDefaultAlgorithm());
                OkHttpClient sslClient = ApiClient.buildSslClient(
                        owner,
                        ApiClient.createSslContext(
                                owner,
                                "TLS",
                                trustManagerFactory),
                        trustManagerFactory,
                        builder,
                        false);
                // Cached before the request is sent, so later tasks skip rebuilding the key store
                // even if this post fails.
                AppUtils.trustClient = sslClient;
                outputString = ApiClient.httpPost(owner, url, headers, sslClient, body);
            }
            if (!outputString.equals("")) {
                result = outputString;
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException |
                 KeyManagementException | IllegalArgumentException ignored) {
            // The listed setup and I/O errors are swallowed, and result keeps its default.
            String logTag = ApiClient.tag;
        } finally {
            // Runs on every exit, so the callback fires exactly once, even when an unlisted
            // exception escapes.
            callback.onResult(result);
        }
    }

    public TrustRetryTask(ApiClient owner, boolean checked, String filePath, String url, HashMap headers,
                          ResultCallback callback) {
        this.owner = owner;
        this.checked = checked;
        this.filePath = filePath;
        this.url = url;
        this.headers = headers;
        this.callback = callback;
    }

}

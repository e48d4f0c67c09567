/*
 * Sends HTTP requests for the app and reports each outcome as a string through ResultCallback. The
 * string is either a response body or a status such as "ret=OK", "ret=NG", "ret=AUTH NG",
 * "ret=TRUST NG" or "ret=EXCEPTION". The static helpers httpGet, httpPost, buildMultipartBody and
 * parseResult each make one blocking step. The instance methods run them on shared executors: a
 * two-thread pool, one serial executor for uploads, and one single-thread executor per caller tag.
 * The key-store, trust-manager and SSL-context helpers are meant to be called in that order to
 * build a client that trusts only the bundled CA certificate, and built clients are cached in
 * AppUtils fields for reuse.
 */
package peldarel.client.request;

import android.content.Context;
import android.net.Uri;

import app.remote.dispatch.AppSession;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Multipart boundary set once per process: four dashes followed by a hash code in hex.
     * httpPost repeats it in the Content-Type header, so both places always use this same value.
     */
    public static final String boundary;
    public static ApiClient instance;
    /**
     * One single-thread executor per tag passed to sendRequest, created on first use and kept for
     * the life of the process, so requests with the same tag run one at a time in submission
     * order.
     */
    public static HashMap<String, Executor> executors;
    /**
     * Form field names by file position. buildMultipartBody lowercases them, so the first three
     * paths are sent as app1, app2 and wlan, and a fourth path would run past the end of the
     * array.
     */
    public static final String[] formNames = new String[]{"App1", "App2", "WLan"};
    /**
     * Two threads shared by requestAsync and by cloud-host requests from sendRequest.
     */
    public static ExecutorService workers;
    /**
     * Runs postMultipart uploads strictly one after another.
     */
    public static Executor serialExecutor;
    public static final String tag;
    /**
     * AssetRequestBody opens assets through this context, so it must be set before any multipart
     * body is measured or written.
     */
    public Context context;

    static {
        boundary = new StringBuilder("----").append(String.format("%x", new Random().hashCode())).toString();
        executors = new HashMap<>();
        workers = Executors.newFixedThreadPool(2);
        serialExecutor = Executors.newSingleThreadExecutor();
        tag = ApiClient.class.getSimpleName();
    }

    /**
     * Blocking GET with the given headers. Returns the body on success, "ret=AUTH NG" for HTTP
     * 403, "ret=EXCEPTION" for other unsuccessful codes or a timeout, and "ret=TRUST NG" when TLS
     * fails. header() replaces earlier values, so each map key yields exactly one header.
     */
    public static String httpGet(ApiClient apiClient, String url, Map<String, String> map, OkHttpClient okHttpClient) throws IOException {
        Request.Builder builder = new Request.Builder();
        for (String key : map.keySet()) {
            map.get(key);
            builder.header(key, map.get(key));
        }

        Request request = builder.url(url).build();
        int count = 0;
        Response response = null;
        // retries up to ten times on plain I/O failures
        while (count != 10) {
            try {
                response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    return response.code() == 403 ? "ret=AUTH NG" : "ret=EXCEPTION";
                }
                StringBuilder sb = new StringBuilder();
                sb.append("get response : ");
                sb.append(response);
            } catch (SSLException e) {
                e.toString();
                return "ret=TRUST NG";
            } catch (SocketTimeoutException e2) {
                e2.toString();
                return "ret=EXCEPTION";
            } catch (IOException e3) {
                e3.toString();
                // Only other I/O errors count toward the limit. After ten failures response is
                // still null, and the method returns "ret=EXCEPTION".
                count++;
                continue;
            }
            // A successful call leaves the loop with response set, and its body is read below.
            break;
        }
        return response != null ? response.body().string() : "ret=EXCEPTION";
    }

    /**
     * Builds an empty in-memory PKCS12 store, where load(null) initializes it without a file. It
     * holds only the CA certificate from the app assets, stored under its subject name as alias.
     * The asset is read through AppSession's context, not through this client's context.
     */
    public static KeyStore loadKeyStore(ApiClient apiClient) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null);
        InputStream open = AppSession.getInstance().context.getResources().getAssets().open("ca.daikindev.com.crt");
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(open);
        keyStore.setCertificateEntry(cert.getSubjectDN().getName(), cert);
        return keyStore;
    }

    /**
     * Initializing the factory with this store makes its certificates the only trust anchors, so a
     * server is accepted only if its chain leads to the bundled CA.
     */
    public static TrustManagerFactory createTrustManagerFactory(ApiClient apiClient, KeyStore keyStore, String algorithm) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
        tmf.init(keyStore);
        return tmf;
    }

    /**
     * No key managers are passed, so no client certificate is configured; only the factory's trust
     * managers take part.
     */
    public static SSLContext createSslContext(ApiClient apiClient, String protocol, TrustManagerFactory trustManagerFactory) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance(protocol);
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext;
    }

    /**
     * Installs the pinned socket factory only when the factory yields exactly one
     * X509TrustManager, which OkHttp needs alongside the socket factory. If there are other trust
     * managers, or this step throws, the builder keeps its default TLS setup. The createClient
     * timeouts are applied in every case.
     */
    public static OkHttpClient buildSslClient(ApiClient apiClient, SSLContext sslContext, TrustManagerFactory trustManagerFactory, OkHttpClient.Builder builder, boolean reserved) {
        try {
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 1 && (trustManagers[0] instanceof X509TrustManager)) {
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            }
        } catch (Exception e) {
            e.toString();
        }
        return apiClient.createClient(builder);
    }


    /**
     * When checked is true, this sends an empty checkBoxApp1 field and only filePaths[0], named
     * app1; otherwise each path i is sent under formNames[i]. The filename is the text after the
     * last slash, so "fw/app2.bin" gives "app2.bin". A path with no slash is kept whole, since
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    public static RequestBody buildMultipartBody(ApiClient apiClient, boolean checked, String[] filePaths) {
        MediaType mediaType = MediaType.parse("application/octet-stream");
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
        if (checked) {
            builder = builder.addFormDataPart("checkBoxApp1", "");
            // The file is streamed from assets when the request is written, not read here.
            RequestBody fileBody = new AssetRequestBody(apiClient, mediaType, filePaths[0]);
            builder.addPart(Headers.of("Content-Disposition",
                    new StringBuilder("form-data; name=\"").append(formNames[0].toLowerCase())
                            .append("\"; filename=\"")
                            .append(filePaths[0].substring(filePaths[0].lastIndexOf("/") + 1))
                            .append("\"").toString(), "Content-Transfer-Encoding", "binary"), fileBody);
        } else for (int i = 0; i < filePaths.length; i++) {
            RequestBody fileBody = new AssetRequestBody(apiClient, mediaType, filePaths[i]);
            builder.addPart(Headers.of("Content-Disposition",
                    new StringBuilder("form-data; name=\"")
                            .append(formNames[i].toLowerCase())
                            .append("\"; filename=\"")
                            .append(filePaths[i].substring(filePaths[i].lastIndexOf("/") + 1))
                            .append("\"")
                            .toString(),
                    "Content-Transfer-Encoding", "binary"), fileBody);
        }
        return builder.build();
    }


    /**
     * Blocking multipart POST: the caller's headers come first, then fixed browser-style headers
     * are added. Returns the raw body, "ret=TRUST NG" on a TLS failure, or "ret=EXCEPTION" on any
     * other I/O error. Unlike httpGet, it makes one attempt and does not look at the status code.
     */
    public static String httpPost(ApiClient apiClient, String url, Map<String, String> map, OkHttpClient okHttpClient, RequestBody requestBody) throws IOException {
        Request.Builder builder = new Request.Builder();
        for (String key : map.keySet()) {
            map.get(key);
            builder.header(key, map.get(key));
        }
        builder.addHeader("User-Agent", "HTTPMultiPart/1.0.0 (Linux; Android;)");
        builder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        builder.addHeader("Accept-encoding", "gzip, deflate");
        builder.addHeader("Accept-language", "ja,en-US;q=0.8,en;q=0.6");
        builder.addHeader("Connection", "keep-alive");
        // This boundary must match the one given to MultipartBody.Builder, or the server could not
        // split the parts.
        builder.addHeader("Content-Type", new StringBuilder("multipart/form-data; boundary=").append(boundary).toString());
        builder.addHeader("Cache-Control", "max-age=0");
        Request request = builder.url(url).post(requestBody).build();

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
            if (response == null) {
                return "ret=EXCEPTION";
            }
        } catch (SSLException e) {
            e.toString();
            return "ret=TRUST NG";
        } catch (IOException e2) {
            e2.toString();
            return "ret=EXCEPTION";
        }
        return response.body().string();
    }


    /**
     * Maps a JSON reply by its rsc field: {"rsc":"2000"} gives "ret=OK" and {"rsc":"4000"} gives
     * "ret=NG". Text that is not JSON, or JSON without rsc, throws JSONException and is returned
     * unchanged, so "ret=EXCEPTION" passes through as is.
     */
    public static String parseResult(ApiClient apiClient, String result) {
        try {
            result = Objects.equals(new JSONObject(result).getString("rsc"), "2000") ? "ret=OK" : "ret=NG";
        } catch (JSONException e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * Chooses transport and queue from the target. URLs on the cloud host go over HTTPS on the
     * shared pool; for every other target, client must be a DeviceNode, and the request runs on
     * that tag's own queue. The queued task invokes the callback later, or the callback gets
     * "ret=EXCEPTION" at once if client is not a DeviceNode.
     */
    public void sendRequest(String tag, Uri.Builder builder, ResultCallback callback,
                            HashMap<String, String> headers, app.remote.dispatch.ApiClient client) {
        String uri = builder.toString();
        // The cloud's data host is the one ServerAddress gives (for the region, or its setting).
        String serverHost = AppSession.connection.environment.host.host;
        // startsWith at offset 2 skips the first two characters of the built string before
        // comparing it with the host.
        if (serverHost != null && uri.startsWith(serverHost, 2)) {
            builder.scheme("https");
            String url = builder.build().toString();
            workers.execute(
                    new FallbackNetworkTask(this, url, headers, callback));
            return;
        }

        // The tag's executor is created before the cast below, so it exists even when the cast
        // fails.
        if (!executors.containsKey(tag)) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executors.put(tag, executor);
        }

        try {
            DeviceNode deviceNode = (DeviceNode) client;
            // A device gets HTTPS through TrustedNetworkTask only when its chipset equals this
            // vendor constant and it reports secure. Every other device is reached over plain
            // HTTP.
            if (ChipVendor.MarvellWireless == deviceNode.info.chipset
                    && deviceNode.info.secure) {
                builder.scheme("https");
                String url = builder.build().toString();
                executors.get(tag).execute(
                        new TrustedNetworkTask(this, url, headers, callback));
            } else {
                builder.scheme("http");
                String url = builder.build().toString();
                executors.get(tag).execute(
                        new NetworkTask(this, url, headers, callback));
            }
        } catch (ClassCastException e) {
            e.toString();
            callback.onResult("ret=EXCEPTION");
        }
    }

    /**
     * Uploads assets as multipart on the serial executor, and the finally block always calls the
     * callback exactly once. AppUtils.sharedClient is created on first use and reused after that.
     */
    public final void postMultipart(String url, HashMap<String, String> headers, ResultCallback callback,
                                    boolean checked, String... filePaths) {
        serialExecutor.execute(() -> {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            String result = "ret=EXCEPTION";
            try {
                RequestBody body = buildMultipartBody(this, checked, filePaths);
                OkHttpClient okHttpClient = AppUtils.sharedClient;
                String response = okHttpClient != null
                        ? httpPost(this, url, headers, okHttpClient, body)
                        : httpPost(this,
                        url, headers, AppUtils.sharedClient = this.createClient(builder), body);

                // An empty body keeps the default "ret=EXCEPTION".
                if (!response.equals("")) {
                    result = response;
                }

            } catch (IOException ignored) {
                // On failure the result stays "ret=EXCEPTION". parseResult leaves non-JSON text
                // unchanged, so this step and the one in finally only change a JSON body.
                if (checked) {
                    result = parseResult(this, "ret=EXCEPTION");
                }
            } catch (IllegalArgumentException ignored) {
                if (checked) {
                    result = parseResult(this, "ret=EXCEPTION");
                }
            } finally {
                // For checked uploads the server's JSON reply is reduced to "ret=OK" or "ret=NG"
                // before it is reported. Unchecked uploads report the raw body.
                if (checked) {
                    result = parseResult(this, result);
                }
                callback.onResult(result);
            }
        });
    }


    /**
     * Posts encoded form fields with a fresh client on the shared pool, sending only the
     * X-Peldarel-UID value from headers. Reports "ret=OK,http_post_body=<body>" for 200, "ret=AUTH
     * NG,http_post_body=<body>" for 403, and "ret=NG,http_post_body=<body>" for any other code.
     */
    public void requestAsync(String url, ResultCallback callback, Map<String, String> headers, Map<String, String> bodies) {
        workers.execute(() -> {
            StringBuilder result = new StringBuilder();

            try {
                Response response = this.createClient(new OkHttpClient.Builder())
                        .newCall(
                                AppUtils.buildRequest(url, headers.get("X-Peldarel-UID"), AppUtils.encodeParams(bodies))
                        ).execute();
                ResponseBody responseBody = response.body();
                // Returning here still runs finally, which sees an empty result and reports
                // "ret=EXCEPTION".
                if (responseBody == null) {
                    return;
                }

                responseBody.toString();

                int code = response.code();
                result.append(code != 200 ? code != 403 ? "ret=NG" : "ret=AUTH NG" : "ret=OK");
                result.append(",");
                result.append("http_post_body").append("=").append(responseBody.string());
            } catch (SSLException e) {
                // SSLException comes first because it is an IOException. Other I/O errors leave
                // result empty.
                result.append("ret=TRUST NG");
            } catch (IOException e) {
                e.toString();
            } finally {
                // Ensures the callback always receives a non-empty string exactly once.
                if (result.toString().isEmpty()) {
                    result.append("ret=EXCEPTION");
                }

                callback.onResult(result.toString());
            }
        });
    }


    /**
     * Applies the shared settings to any builder: 100000 ms, or 100 s, for connect, read and
     * write, plus retry on connection failure. It builds a new client on every call, so caching is
     * left to callers.
     */
    public final OkHttpClient createClient(OkHttpClient.Builder builder) {
        TimeUnit units = TimeUnit.MILLISECONDS;
        return builder.connectTimeout(100000, units)
                .readTimeout(100000, units)
                .writeTimeout(100000, units)
                .retryOnConnectionFailure(true)
                .build();
    }

}

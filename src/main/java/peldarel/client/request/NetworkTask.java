/*
 * Runnable that performs one GET through the owner's httpGet helper and always reports a response
 * string to its callback. It uses the shared plain OkHttpClient, or on first use builds one from a
 * fresh builder and stores it for later tasks.
 */
package peldarel.client.request;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class NetworkTask implements Runnable {
    public final String path;
    public final HashMap params;
    public final ResultCallback callback;
    public final ApiClient owner;

    @Override
    public void run() {
        // Reported unchanged when the request fails or returns an empty string.
        String result = "ret=EXCEPTION";
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        try {
            if (false) {
                throw (IOException) null;
            }

            OkHttpClient net = app.util.AppUtils.plainClient;
            if (net != null) {
                String str = ApiClient.httpGet(owner, path, params, net);
                if (!str.equals("")) {
                    result = str;
                }
            } else {
                OkHttpClient temp = owner.createClient(client);
                app.util.AppUtils.plainClient = temp;
                String str = ApiClient.httpGet(owner, path, params, temp);
                if (!str.equals("")) {
                    result = str;
                }
            }
        } catch (IOException e) {
            String str = ApiClient.tag;
            e.toString();
        } finally {
            callback.onResult(result);
        }
    }

    public NetworkTask(ApiClient inOwner, String path, HashMap params, ResultCallback inCallback) {
        owner = inOwner;
        this.path = path;
        this.params = params;
        this.callback = inCallback;
    }
}

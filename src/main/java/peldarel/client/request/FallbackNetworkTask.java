/*
 * Runnable that performs one GET through the owner's httpGet helper and always reports a response
 * string to its callback. It reuses the shared plain OkHttpClient when one exists, and otherwise
 * builds one from a fresh builder and caches it for later tasks.
 */
package peldarel.client.request;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class FallbackNetworkTask implements Runnable {
    public final String path;
    public final HashMap params;
    public final ResultCallback callback;
    public final ApiClient owner;

    @Override
    public void run() {
        // Stays "ret=EXCEPTION" when the request throws or returns an empty string, so the
        // callback always receives a ret entry.
        String result = "ret=EXCEPTION";

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        try {
            OkHttpClient net = app.util.AppUtils.plainClient;
            if (net != null) {
                String str = ApiClient.httpGet(owner, path, params, net);
                if (!str.equals("")) {
                    result = str;
                }
            } else {
                OkHttpClient createClient = owner.createClient(client);
                app.util.AppUtils.plainClient = createClient;
                String str = ApiClient.httpGet(owner, path, params, createClient);
                if (!str.equals("")) {
                    result = str;
                }
            }
        } catch (Exception e) {
            Exception error = e;
            String str = ApiClient.tag;
            error.toString();
        } finally {
            // Runs in finally, so the callback fires exactly once per run, on the thread executing
            // this task.
            callback.onResult(result);
        }
    }

    public FallbackNetworkTask(ApiClient inOwner, String path, HashMap params, ResultCallback inCallback) {
        owner = inOwner;
        this.path = path;
        this.params = params;
        this.callback = inCallback;
    }
}

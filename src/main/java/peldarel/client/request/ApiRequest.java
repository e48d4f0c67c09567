/*
 * Base for device and server requests: it assembles a URL and a header map for a target and hands
 * both, with a result callback, to one ApiClient that every instance shares. Headers carry the
 * session uuid with dashes removed, plus a bearer token once the session is unlocked and has a
 * login record. The query comes from the target's params, filtered by target kind, followed by the
 * PropertyRequest's info entries; sendWithHeaders gets it from buildUrl, while send builds it
 * inline.
 */
package peldarel.client.request;

import android.net.Uri;

import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.ServerEndpoint;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.Message2;
import app.remote.dispatch.ResponseListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ApiRequest implements ResultCallback {
    public ApiClient apiClient;
    public ResponseListener settings;

    public ApiRequest() {
        if (this.apiClient == null) {
            ApiClient apiClient;
            // The null check and the creation share the class lock, so constructors running at the
            // same time all end up holding the same ApiClient.
            synchronized (ApiClient.class) {
                if (ApiClient.instance == null) {
                    ApiClient.instance = new ApiClient();
                }
                apiClient = ApiClient.instance;
            }
            this.apiClient = apiClient;
        }
    }

    /**
     * Only the header name depends on the target: a ServerEndpoint or a DeviceNode flagged
     * useNodeIdName gets the UID header, and any other target gets the uuid header. Session uuid
     * "a1-b2-c3" is sent as "a1b2c3".
     */
    public final HashMap<String, String> buildHeaders(app.remote.dispatch.ApiClient request) {
        AppSession inst = AppSession.getInstance();
        HashMap<String, String> map = new HashMap<>();
        boolean useUid = false;
        if (request instanceof DeviceNode) {
            DeviceNode deviceNode = (DeviceNode) request;
            if (deviceNode.info.useNodeIdName) {
                useUid = true;
            }
        } else if (request instanceof ServerEndpoint) {
            useUid = true;
        }
        map.put(useUid ? "X-Peldarel-UID" : "X-Peldarel-uuid", inst.uuid.replaceAll("-", ""));
        // Both checks gate the token, so a locked session, or an account without a login record,
        // sends identity only.
        if (inst.isUnlocked() && inst.getCurrent().hasRecord()) {
            map.put("Authentication", "bearer " + (String) inst.getCurrent().loginRecord.primaryEntry.value);
        }
        return map;
    }

    /**
     * Starts from the target's Host header as authority and the given path; the Authentication
     * entry collected in the local map later picks the query branch.
     */
    public final Uri.Builder buildUrl(app.remote.dispatch.ApiClient request, String path, PropertyRequest demoSettings) {
        Uri.Builder builder = new Uri.Builder();
        String authority = (String) request.getHeaders().get("Host");
        builder.encodedAuthority(authority);
        builder.path(path);
        AppSession inst = AppSession.getInstance();
        HashMap hashMap = new HashMap();
        if (request instanceof DeviceNode) {
            String str2 = ((DeviceNode) request).info.useNodeIdName ? "X-Peldarel-UID" : "X-Peldarel-uuid";
            String authority2 = inst.uuid.replaceAll("-", "");
            hashMap.put(str2, authority2);
        } else if (request instanceof ServerEndpoint) {
            hashMap.put("X-Peldarel-UID", inst.uuid.replaceAll("-", ""));
        } else {
            String authority3 = inst.uuid.replaceAll("-", "");
            hashMap.put("X-Peldarel-uuid", authority3);
        }
        if (inst.isUnlocked() && inst.getCurrent().hasRecord()) {
            hashMap.put("Authentication", "bearer " + ((String) inst.getCurrent().loginRecord.primaryEntry.value));
        }
        Map queryParams = request.getParams();
        if (queryParams != null) {
            // With a bearer token and a "port" param, port is the only target param sent;
            // otherwise every param goes through the filter below.
            if (!hashMap.containsKey("Authentication") || !queryParams.containsKey("port")) {
                Iterator<Map.Entry<String, String>> it = queryParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> next = it.next();
                    // A non-empty "lpw" is always sent; other parameters only for UID-addressed targets
                    if (!((String) next.getKey()).equals("lpw") || ((String) next.getValue()).isEmpty()) {
                        // For a flagged DeviceNode the param is appended here and the continue
                        // prevents a second copy; a ServerEndpoint falls through and is appended
                        // once below.
                        if (request instanceof DeviceNode && ((DeviceNode) request).info.useNodeIdName) {
                            builder.appendQueryParameter((String) next.getKey(), (String) next.getValue());
                        }
                        if (!(request instanceof ServerEndpoint)) {
                            continue;
                        }
                    }
                    builder.appendQueryParameter((String) next.getKey(), (String) next.getValue());
                }
            } else {
                String authority5 = (String) queryParams.get("port");
                builder.appendQueryParameter("port", authority5);
            }
        }
        // Info entries are appended unfiltered after the target params; Uri.Builder keeps
        // duplicates, so a key present in both lists appears twice.
        if (demoSettings != null) {
            Message2 demoInfo = demoSettings.info;
            if (demoInfo != null) {
                for (Map.Entry<String, String> entry : demoInfo.getMap().entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    /**
     * Builds the query with buildUrl and the headers with buildHeaders, then passes the Host
     * value, the URL builder, the headers and the target itself to the shared client; the result
     * arrives through the callback.
     */
    public void sendWithHeaders(app.remote.dispatch.ApiClient endpoint, String path, PropertyRequest demoSettings, ResultCallback callback) {
        String str = (String) endpoint.getHeaders().get("Host");
        String host = str;
        Uri.Builder variables = buildUrl(endpoint, path, demoSettings);
        HashMap headers = buildHeaders(endpoint);
        String obj = variables.toString();
        apiClient.sendRequest(host, variables, callback, headers, endpoint);
    }


    /**
     * Splits on commas, then on every "=", keeping only the first two fields: "a=1,b=,c,d=2=3"
     * gives a=1, b empty and d=2, and drops c; a later duplicate key overwrites an earlier one.
     */
    public HashMap parseQuery(String input) {
        HashMap<String, String> params = new HashMap<>();
        for (String pair : input.split(",")) {
            String[] keyValue = pair.split("=", -1);

            if (keyValue.length >= 2) {
                String key = keyValue[0];
                String value = keyValue[1];
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Filters params the same way buildUrl does but has no port-only branch, so every param passes
     * through the filter even when a bearer token is present.
     */
    public void send(app.remote.dispatch.ApiClient endpoint, String url, PropertyRequest request, ResultCallback responseListener) {
        String host = (String) endpoint.getHeaders().get("Host");
        // The parameters and options are appended below, once (buildUrl would append them too).
        Uri.Builder urlBuilder = new Uri.Builder().encodedAuthority(host).path(url);
        Map parameters = endpoint.getParams();

        if (parameters != null)
        {
            Iterator<Map.Entry<String, String>> iter= parameters.entrySet().iterator();

            while(iter.hasNext())
            {
                Map.Entry<String, String> ent=iter.next();
                if (ent.getKey().equals("lpw") && !ent.getValue().isEmpty())
                {
                    urlBuilder.appendQueryParameter(ent.getKey(), ent.getValue());
                } else
                {
                    // Key "mode" is sent for a ServerEndpoint or a flagged DeviceNode and dropped
                    // for an unflagged DeviceNode or any other target.
                    boolean permitted_appendQueryParameter = false;
                    if (endpoint instanceof DeviceNode)
                        permitted_appendQueryParameter = ((DeviceNode) endpoint).info.useNodeIdName;
                    else
                        permitted_appendQueryParameter = (endpoint instanceof ServerEndpoint);
                    if (permitted_appendQueryParameter)
                        urlBuilder.appendQueryParameter(ent.getKey(), ent.getValue());
                }
            }

        }

        if (request != null)
        {
            Message2 demoInfo = request.info;

            if (demoInfo != null)
            {
                Iterator<Map.Entry<String, String>> iter = demoInfo.getMap().entrySet().iterator();

                while(iter.hasNext())
                {
                    Map.Entry<String, String> ent = iter.next();
                    String k = ent.getKey();
                    String v = ent.getValue();
                    urlBuilder.appendQueryParameter(k, v);
                }

            }

        }

        HashMap<String, String> header = buildHeaders(endpoint);
        String s = urlBuilder.toString();
        apiClient.sendRequest(host, urlBuilder, responseListener, header,endpoint);

    }
}

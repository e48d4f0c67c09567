/*
 * Parses token replies. The reply string holds comma-separated key=value fields, and an
 * http_post_body field carries JSON whose token keys are merged into the same map. parseResponse
 * turns an NG result into the reported error code and wraps the map in a DkSetting. onResult
 * delivers that result to the listener through handleUpdate, while getHeaders and buildUri supply
 * the form headers and the https token address.
 */
package app.api.account;

import android.net.Uri;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DkSetting;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponseHandler extends ApiRequest {
    public ApiClient connection;

    /**
     * Stores the listener and connection that onResult reports to; nothing is sent here.
     */
    public TokenResponseHandler(ApiClient device, PropertyRequest properties) {
        this.settings = properties.listener;
        this.connection = device;
    }

    /**
     * Returns an empty map when no AppSession exists, so neither header is sent in that case.
     * Otherwise the device UUID is sent with its hyphens removed, so 8-4-4-4-12 groups become 32
     * joined characters.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        AppSession session = AppSession.getInstance();
        if (session == null) {
            return headers;
        }
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("X-Peldarel-UID", session.uuid.replaceAll("-", ""));
        return headers;
    }

    public Uri.Builder buildUri(String path) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        // Setting "remoapp.tokenHost" (host[:port]) replaces the token host.
        builder.encodedAuthority(System.getProperty("remoapp.tokenHost", "api.service.example"));
        builder.path(path);
        return builder;
    }

    @Override // app.client.request.ApiRequest
    public HashMap<String, String> parseQuery(String result) {
        HashMap<String, String> data = new HashMap<>();
        for (String field : result.split(",", 2)) {
            String[] pairs = field.split("=");
            if (pairs.length >= 2) {
                // The http_post_body value holds the JSON token reply
                if (pairs[0].equals("http_post_body")) {
                    HashMap<String, String> parameters = getUrlParameters(pairs[1]);
                    data.putAll(parameters);
                } else {
                    data.put(pairs[0], pairs[1]);
                }
            }
        }
        return data;
    }

    /**
     * Copies only access_token, token_type, expires_in, refresh_token and error from the JSON.
     * Null or unparsable input yields an empty map, and a JSONException while reading keeps the
     * keys copied before it.
     */
    private HashMap<String, String> getUrlParameters(String input) {
        HashMap<String, String> result = new HashMap<>();
        JSONObject json = null;
        if (input != null) {
            try {
                json = new JSONObject(input);
            } catch (JSONException e) {
                e.toString();
            }
        }
        if (json != null) {
            try {
                if (json.has("access_token")) {
                    String access_token = json.getString("access_token");
                    result.put("access_token", access_token);
                }
                if (json.has("token_type")) {
                    String token_type = json.getString("token_type");
                    result.put("token_type", token_type);
                }
                if (json.has("expires_in")) {
                    String expires = json.getString("expires_in");
                    result.put("expires_in", expires);
                }
                if (json.has("refresh_token")) {
                    String refresh_token = json.getString("refresh_token");
                    result.put("refresh_token", refresh_token);
                }
                if (json.has("error")) {
                    String error = json.getString("error");
                    result.put("error", error);
                }
            } catch (JSONException ex) {
                ex.toString();
            }
        }
        return result;
    }

    /**
     * Uses the same comma split as parseQuery, but each field is split on its first "=" only, so
     * "a=1,b=2=3" gives b=2=3 here.
     */
    public ResponseParser parseResponse(String result) {
        HashMap<String, String> param = new HashMap<>();
        String[] fields = result.split(",", 2);
        for (String field : fields) {
            String[] pairs = field.split("=", 2);
            if (pairs.length >= 2) {
                if (pairs[0].equals("http_post_body")) {
                    HashMap<String, String> parameters = getUrlParameters(pairs[1]);
                    param.putAll(parameters);
                } else {
                    param.put(pairs[0], pairs[1]);
                }
            }
        }
        ResponseParser parser = new ResponseParser();
        // An NG result is replaced by the reported error code, if any
        if (param.containsKey("ret") && param.get("ret").equals("NG")) {
            String errorCode = "NG";
            if (param.containsKey("error")) {
                errorCode = param.get("error");
            }
            param.put("ret", errorCode);
            parser.result = ResultCode.fromLabel(errorCode);
        }
        // This runs after the rewrite, so it reads the error code rather than NG in ret.
        parser.parseResponse(param);
        DkSetting setting = new DkSetting();
        setting.putParams(param);
        parser.info = setting;
        return parser;
    }

    @Override // app.client.request.ApiRequest
    public void onResult(String result) {
        // The listener may be null here, so it is checked before the handleUpdate call.
        ResponseParser response = parseResponse(result);
        ResponseListener responseListener = this.settings;
        if (responseListener != null) {
            responseListener.handleUpdate(this.connection, response);
        }
    }
}

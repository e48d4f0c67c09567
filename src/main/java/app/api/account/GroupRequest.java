/*
 * Handles a group-setting reply. The reply string becomes a map, and buildParams turns it into a
 * Response2 that carries the result fields. A GroupSettingRequest, filled from one of two maps,
 * becomes its info. useFixedParams picks both the map and the callback: fixedParams with
 * handleRefresh, or the reply with handleUpdate.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import peldarel.client.request.ApiRequest;
import app.thermostat.codec.GroupSettingRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reports the fixed params through onComplete, or the parsed reply through onResponse, depending
 * on useFixedParams.
 */
public class GroupRequest extends ApiRequest {

    /**
     * Set by the caller before the reply arrives; the constructor leaves it false, so by default
     * the reply map fills the body.
     */
    public boolean useFixedParams;
    public HashMap<String, String> fixedParams;
    /**
     * There is one body per GroupRequest, so every call to onResult reports the same instance.
     */
    public GroupSettingRequest responseBody;
    public ApiClient transport;

    @Override
    public void onResult(String data) {
        HashMap params = parseQuery(data);
        Response2 result = TextHelper.buildParams(params);

        // The flag decides the callback used; a listener that implements only one of the two
        // methods gets nothing from the other.
        if (useFixedParams) {
            responseBody.putParams(this.fixedParams);

            result.info = responseBody;

            // The body repeats the params that were sent, not the device reply.
            settings.handleRefresh(transport, result);
        } else {
            responseBody.putParams(params);

            result.info = responseBody;

            settings.handleUpdate(transport, result);
        }
    }

    /**
     * Starts with an empty fixedParams and the flag off, so a caller who sets neither gets the
     * reply-driven handleUpdate path.
     */
    public GroupRequest() {
        this.responseBody = new GroupSettingRequest();
        this.useFixedParams = false;
        this.fixedParams = new HashMap<>();
    }
}

/*
 * Parses the sensor-info query-string reply into a DkSetting tagged DKSensorInfo, attaches it to
 * the TextHelper.buildParams response and reports it through the settings listener's handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.DkSetting;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

public class SensorInfoRequest extends ApiRequest {
    public DkSetting sensorInfo = new DkSetting();
    public ApiClient session;

    public SensorInfoRequest() {
        this.sensorInfo.type = ApiRequestKind.DKSensorInfo;
    }

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 response = TextHelper.buildParams(params);
        this.sensorInfo.putParams(params);
        response.info = this.sensorInfo;
        // The DkSetting is created once per request object and its type is fixed in the
        // constructor, so each reply reaches the listener as DKSensorInfo.
        settings.handleUpdate(this.session, response);
    }
}

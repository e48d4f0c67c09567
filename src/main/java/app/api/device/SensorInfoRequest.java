package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.aircon.remote.sdk.api.codec.SensorInfo;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Sensor-info reply handler; the SensorInfo is tagged DKSensorInfo in the constructor and reused
 * across replies.
 */
public class SensorInfoRequest extends ApiRequest {
    public SensorInfo sensorInfo = new SensorInfo();
    public ApiClient session;

    public SensorInfoRequest() {
        this.sensorInfo.type = ApiRequestKind.DKSensorInfo;
    }

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse response = TextHelper.buildParams(params);
        // All parsed keys go into sensorInfo, which is always delivered through onResponse.
        this.sensorInfo.putParams(params);
        response.data = this.sensorInfo;
        settings.onResponse(this.session, response);
    }
}

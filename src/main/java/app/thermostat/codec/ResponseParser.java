package app.thermostat.codec;

import java.util.HashMap;

import app.thermostat.remote.core.dispatch.device.BaseResponse;
import c.a.a.a.j.device.ResultCode;

public class ResponseParser extends BaseResponse {
    public void parseResponse(HashMap<String, String> properties) {
        if (properties.containsKey("ret") && !properties.get("ret").isEmpty()) {
            String resultCodeString = properties.get("ret");
            this.result = ResultCode.fromLabel(resultCodeString);
        }
    }
}

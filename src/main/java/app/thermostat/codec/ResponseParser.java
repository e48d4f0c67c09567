/*
 * Sets the inherited result code from the "ret" entry of a response already parsed into a
 * key/value map.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

public class ResponseParser extends Response2 {
    public void parseResponse(HashMap<String, String> properties) {
        // A missing or empty "ret" leaves the previous result untouched, and a null map throws.
        if (properties.containsKey("ret") && !properties.get("ret").isEmpty()) {
            String resultCodeString = properties.get("ret");
            this.result = ResultCode.fromLabel(resultCodeString);
        }
    }
}

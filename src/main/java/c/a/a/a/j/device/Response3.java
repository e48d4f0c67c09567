package c.a.a.a.j.device;

import app.thermostat.codec.DeviceNode;

import java.util.ArrayList;

/**
 * Holds a result status plus a list of device nodes that starts empty.
 */
public class Response3 {
    public ResultCode status;
    public ArrayList<DeviceNode> results;

    public Response3() {
        results = new ArrayList<>();
    }
}

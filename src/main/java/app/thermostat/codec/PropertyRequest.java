package app.thermostat.codec;

import java.util.ArrayList;

public class PropertyRequest extends app.thermostat.remote.core.dispatch.device.BaseRequest {
    public Operation operation;

    public ArrayList<String> properties = new ArrayList<>();

    public enum Operation {
        GET,
        SET
    }
}

/*
 * Carries a GET or SET operation together with the list of property names it applies to, which
 * starts empty.
 */
package app.thermostat.codec;

import java.util.ArrayList;

public class PropertyRequest extends c.a.a.a.j.device.ApiRequest {
    public Operation operation;

    public ArrayList<String> properties = new ArrayList<>();

    public enum Operation {
        GET,
        SET
    }
}

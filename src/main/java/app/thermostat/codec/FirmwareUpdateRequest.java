/*
 * Creates a DKFirmwareUpdate setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class FirmwareUpdateRequest extends DkSetting {
    public FirmwareUpdateRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKFirmwareUpdate;
        this.params = new HashMap<>();
    }
}

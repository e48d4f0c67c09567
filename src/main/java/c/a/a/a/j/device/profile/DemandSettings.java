package c.a.a.a.j.device.profile;

import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;

import java.util.HashMap;

public class DemandSettings extends ApiRequestBody {

    public HashMap<String, WifiInfo> networks;

    /**
     * Only type and an empty networks map are set; networkType, demandResponse and powerSelect are
     * ignored.
     */
    public DemandSettings(NetworkType networkType, boolean demandResponse, int controlMode, int powerSelect) {
        type = ApiRequestKind.DKDemandSetting;

        // the control mode is parsed but not kept
        ControlMode.fromValue(controlMode);
        networks = new HashMap<String, WifiInfo>();
    }

}

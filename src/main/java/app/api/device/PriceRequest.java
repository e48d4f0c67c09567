/*
 * Handles a power-unit reply. A Response2 is always built from the parsed reply. withExtras then
 * decides whether the PowerUnitRequest is filled from extraParams and sent to handleRefresh, or
 * filled from the reply and sent to handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.PowerUnitRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for a power-unit call; withExtras switches between the parsed reply and the
 * caller's extraParams as the data source.
 */
public class PriceRequest extends ApiRequest {
    public PowerUnitRequest request = new PowerUnitRequest();
    public ApiClient session;
    /**
     * Left false unless the caller sets it, in which case extraParams must already hold the values
     * to report.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // Reply contents only shape the result code here. Data comes from extraParams, and the
        // listener's onFailure receives it.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // The early return means only one callback fires and the reply map never overwrites
            // the extraParams values.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}

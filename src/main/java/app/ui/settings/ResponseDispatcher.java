/*
 * Runs on the main handler to act on the result code from a time settings refresh. On OK it sends
 * a date-time get request for the fragment's unit, with an AuthResultListener for the response.
 * Every other code shows one error dialog, each picked by equality against a ResultCode constant.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

public class ResponseDispatcher implements Runnable {
    public final ApiCallbackAdapter owner;
    public final ResultCode status;

    public ResponseDispatcher(ApiCallbackAdapter apiCallbackAdapter, ResultCode status2) {
        this.owner = apiCallbackAdapter;
        this.status = status2;
    }

    @Override
    public void run() {
        if (this.status == ResultCode.OK) {
            TimeSettingsFragment timeSettingsFragment = this.owner.owner;
            DeviceNode device = timeSettingsFragment.unit;
            // A fixed-name device gets no follow-up request and no dialog, so the screen stays as it
            // is.
            if (!device.hasFixedName()) {
                ApiRequest req = new PropertyRequest();
                req.kind = RequestType.DKDateTimeInfo;
                // The get request's response goes to a new AuthResultListener bound to the same
                // fragment, and both the request kind and the body type are DKDateTimeInfo.
                req.listener = new AuthResultListener(timeSettingsFragment);
                ApiRequestBody body = new ApiRequestBody();
                body.type = ApiRequestKind.DKDateTimeInfo;
                req.info = body;
                timeSettingsFragment.apiClient.processGet(device, req);
            }
        } else if (this.status == ResultCode.UNKNOWN) {
            ErrorDialogManager.getInstance().showAdapterCommError(2);
        } else if (this.status == ResultCode.LPW_NG) {
            ErrorDialogManager.getInstance().showAuthenticateError(2);
        } else if (this.status == ResultCode.AUTH_NG) {
            ErrorDialogManager.getInstance().showAuthenticationError();
        } else if (this.status == ResultCode.TRUST_NG) {
            ErrorDialogManager.getInstance().showServerUnverifiedError(2);
        } else {
            ErrorDialogManager.getInstance().showSetError(2);
        }
    }
}

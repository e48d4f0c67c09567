/*
 * Handles the reply to the out-of-home password set request for one OutOfHomePasswordFragment. A
 * refresh with OK starts the second step: a DKBasicInfo get on the same unit, whose reply goes to
 * OutOfHomeSaveListener. Trust and authentication failures go through the fragment's static error
 * helpers, and any other result posts HideProgressAndNotifyRunnable. Update responses follow the
 * same pattern but never chain the read.
 */
package app.ui.settings;

import java.util.Objects;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.remoapp.MainActivity;

public class OutOfHomeResponseListener implements ResponseListener {
    public final OutOfHomePasswordFragment fragment;

    public OutOfHomeResponseListener(OutOfHomePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
        ResultCode resultCode = response.result;
        // Only handleUpdate treats ACCOUNT_NG on its own, posting DuplicateNameErrorRunnable; in
        // handleRefresh that code reaches the generic else branch.
        if (resultCode == ResultCode.ACCOUNT_NG) {
            OutOfHomePasswordFragment homePasswordFragment = this.fragment;
            Objects.requireNonNull(homePasswordFragment);
            MainActivity.mainHandler.post(new DuplicateNameErrorRunnable(homePasswordFragment));
        } else if (resultCode == ResultCode.TRUST_NG) {
            OutOfHomePasswordFragment.showTrustError(this.fragment);
        } else if (resultCode == ResultCode.AUTH_NG) {
            OutOfHomePasswordFragment.showAuthError(this.fragment);
        } else {
            OutOfHomePasswordFragment homePasswordFragment2 = this.fragment;
            Objects.requireNonNull(homePasswordFragment2);
            MainActivity.mainHandler.post(new HideProgressAndNotifyRunnable(homePasswordFragment2));
        }
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
        ResultCode resultCode = response.result;
        // Only an OK refresh continues. The follow-up read goes to the fragment's unitState, so
        // the credentials stored afterwards belong to the unit that was just changed.
        if (resultCode == ResultCode.OK) {
            OutOfHomePasswordFragment homePasswordFragment = this.fragment;
            Objects.requireNonNull(homePasswordFragment);
            ApiRequest propertyRequest = new PropertyRequest();
            propertyRequest.kind = RequestType.DKBasicInfo;
            propertyRequest.listener = new OutOfHomeSaveListener(homePasswordFragment);
            Objects.requireNonNull(homePasswordFragment.activity);
            Objects.requireNonNull(MainActivity.appState);
            AppSession.connection.processGet(homePasswordFragment.unitState, propertyRequest);
        } else if (resultCode == ResultCode.TRUST_NG) {
            OutOfHomePasswordFragment.showTrustError(this.fragment);
        } else if (resultCode == ResultCode.AUTH_NG) {
            OutOfHomePasswordFragment.showAuthError(this.fragment);
        } else {
            OutOfHomePasswordFragment homePasswordFragment2 = this.fragment;
            Objects.requireNonNull(homePasswordFragment2);
            MainActivity.mainHandler.post(new HideProgressAndNotifyRunnable(homePasswordFragment2));
        }
    }
}

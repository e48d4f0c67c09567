/*
 * ResponseListener that turns the result of an out-of-home request into a call on its
 * OutOfHomeFragment, switching on the result enum's ordinal; a refresh result at ordinal 1 clears
 * the out-of-home state, ordinals 20 and 21 go to the switch and login refresh paths, and any
 * other value falls back to a plain refresh.
 */
package app.ui.settings;

import app.remote.dispatch.ResponseListener;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;

public class DeviceErrorHandler implements ResponseListener {
    public final OutOfHomeFragment grandfather;

    @Override
    public void handleRefresh(ApiClient requestKey, Response2 result) {
        String tag = this.grandfather.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("result : ");
        sb.append(result.result);

        // The cases match enum ordinals, not constants, so reordering or inserting constants in
        // the result enum silently changes which branch runs.
        switch (result.result.ordinal()) {

            case 1:
                // DeviceResultHandler makes the same call with true; this handler is the one that
                // turns the out-of-home state off.
                OutOfHomeFragment.setOutOfHome(this.grandfather, false);
                break;

            case 20:
                OutOfHomeFragment.postRefreshSwitch(this.grandfather);
                break;

            case 21:
                OutOfHomeFragment.postRefreshLogin(this.grandfather);
                break;

            default:
                OutOfHomeFragment.postRefresh(this.grandfather);
        }
    }

    @Override
    public void handleUpdate(ApiClient requestKey, Response2 result) {
        String tag = this.grandfather.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("ERROR - onGetFinished : ");
        sb.append(result.result);

        // Unlike handleRefresh there is no case for ordinal 1, so that result takes the default
        // plain refresh here.
        switch (result.result.ordinal()) {

            case 20:
                OutOfHomeFragment.postRefreshSwitch(this.grandfather);
                break;

            case 21:
                OutOfHomeFragment.postRefreshLogin(this.grandfather);
                break;

            default:
                OutOfHomeFragment.postRefresh(this.grandfather);
        }
    }

    public DeviceErrorHandler(OutOfHomeFragment fragment) {
        this.grandfather = fragment;
    }
}

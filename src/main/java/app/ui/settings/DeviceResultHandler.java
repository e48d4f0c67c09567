/*
 * ResponseListener that mirrors DeviceErrorHandler but, on a refresh result at ordinal 1, sets the
 * OutOfHomeFragment's out-of-home state to true; ordinals 20 and 21 trigger the switch and login
 * refresh paths, and all other results trigger a plain refresh.
 */
package app.ui.settings;

import java.io.PrintStream;

import app.remote.dispatch.ResponseListener;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;

public class DeviceResultHandler implements ResponseListener {
    public final OutOfHomeFragment grandfather;

    @Override
    public void handleRefresh(ApiClient requestKey, Response2 result) {
        PrintStream out = System.out;

        StringBuilder sb = new StringBuilder();
        sb.append("result : ");
        sb.append(result.result);

        // Branches depend on the declaration order of the result enum, so its constants must keep
        // their positions for these numbers to stay right.
        switch (result.result.ordinal()) {
            case 1:
                OutOfHomeFragment.setOutOfHome(grandfather, true);
                break;
            case 20:
                OutOfHomeFragment.postRefreshSwitch(grandfather);
                break;
            case 21:
                OutOfHomeFragment.postRefreshLogin(grandfather);
                break;
            default:
                OutOfHomeFragment.postRefresh(grandfather);
                break;
        }
    }

    @Override
    public void handleUpdate(ApiClient requestKey, Response2 result) {
        String str = this.grandfather.TAG;

        // Ordinal 1 has no case here, so a successful update result falls through to postRefresh
        // instead of changing the out-of-home state.
        switch (result.result.ordinal()) {
            case 20:
                OutOfHomeFragment.postRefreshSwitch(grandfather);
                break;
            case 21:
                OutOfHomeFragment.postRefreshLogin(grandfather);
                break;
            default:
                OutOfHomeFragment.postRefresh(grandfather);
        }

    }

    public DeviceResultHandler(OutOfHomeFragment fragment) {
        this.grandfather = fragment;
    }
}

/*
 * Receives the reply to the DKWifiSetting request sent from a locked row in the child lock list.
 * OK opens ChangeLockFragment for the device. LPW_NG opens PinEntryFragment with showLock passed
 * on as isSettingNew. AUTH_NG, TRUST_NG and every other code each post a task built with this
 * callback to MainActivity's main handler. Only the two navigation results reach the host
 * activity's replaceFragment.
 */
package app.ui.settings;

import androidx.fragment.app.Fragment;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import us.peldarel.remoapp.MainActivity;

/**
 * Handles the reply to the lock login. OK opens the lock settings, LPW_NG asks for the local PIN,
 * and anything else shows an error dialog.
 */
public class LockLoginCallback implements ResponseListener {
    public final DeviceNode device;
    public final ChildLockListFragment host;
    /**
     * From the child lock list this is always true, because the callback is only created there for
     * rows shown as locked.
     */
    public final boolean showLock;

    public LockLoginCallback(ChildLockListFragment childLockFragment2, DeviceNode deviceNode, boolean z) {
        this.host = childLockFragment2;
        this.device = deviceNode;
        this.showLock = z;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
        Fragment fragment;
        ResultCode status = response.result;
        if (status == ResultCode.OK) {
            ChangeLockFragment cl = new ChangeLockFragment();
            cl.device = this.device;
            fragment = cl;
        } else if (status == ResultCode.LPW_NG) {
            PinEntryFragment pin = new PinEntryFragment();
            pin.controller = this.device;
            // Tells the PIN screen whether it is setting a new lock or entering an existing one.
            pin.isSettingNew = this.showLock;
            fragment = pin;
        } else {
            // Each posted task is handed this callback, so it can reach the device and host
            // fields.
            if (status == ResultCode.AUTH_NG) {
                MainActivity.mainHandler.post(new DismissDialogTask(this));
            } else if (status == ResultCode.TRUST_NG) {
                MainActivity.mainHandler.post(new ShowWaitDialogTask(this));
            } else {
                MainActivity.mainHandler.post(new SessionStateTask(this));
            }
            // Error paths return without navigating; the dialog tasks handle the UI on the main
            // thread.
            return;
        }
        // Navigation happens directly on the calling thread, unlike the error paths, which are
        // posted.
        this.host.act.replaceFragment(fragment, true);
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
    }

}

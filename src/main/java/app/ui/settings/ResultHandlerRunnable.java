/*
 * Acts on the reply to AdapterRegisterFragment's registration request, reached as host.owner, by
 * first dismissing that fragment's progress dialog and then branching on the ResultCode ordinal.
 * Ordinal 1 refreshes the optional unit views and either steps back or continues the setup wizard.
 * Ordinal 21 posts PasswordMismatchDialog, and any other result posts the adapter communication
 * error.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.ErrorDialogManager;
import app.consumption.view.UnitItemView;
import app.devicesync.UnitView;
import app.firmware.ui.StartUpdateFragment;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.ResultCode;
import app.wifi.setup.DeviceSetupFragment;

import us.peldarel.remoapp.MainActivity;

public class ResultHandlerRunnable implements Runnable {
    public final AdapterRegisterCallback host;
    public final ResultCode status;

    @Override
    public void run() {
        //Dismiss the progress dialog
        host.owner.progressDialog.dismiss();

        // The branches depend on the declaration order of ResultCode; inserting or reordering
        // constants changes which results take each path.
        switch (status.ordinal()) {
            case 1:
                UnitView unitView = host.owner.unitView;
                // Both views are optional; each is updated only when the fragment was given one.
                if (unitView != null) {
                    unitView.updateStatus(AppSession.deviceRegistry.lookup(
                            unitView.unitData, ApiRequestKind.DKBasicInfo).getMap());
                }

                UnitItemView itemView = host.owner.unitItemView;
                if (itemView != null) {
                    itemView.stateView.setVisibility(View.GONE);
                    itemView.bindClickable();
                }

                //Opened from the setup wizard: continue the wizard. Otherwise go back to the previous screen
                Bundle args = host.owner.f;

                // A missing arguments Bundle counts the same as isFromSetupWizard being false.
                if (args==null || !args.getBoolean("isFromSetupWizard")) {
                    //Go back
                    if (host.owner.fragmentManager.d() > 0) {
                        // An IllegalStateException from fragmentManager.e() is caught and dropped,
                        // so a failure here does not propagate out of run.
                        try {
                            host.owner.fragmentManager.e();
                        } catch (IllegalStateException ex) {
                            ex.toString();
                        }
                    }
                } else {
                    Fragment f;
                    MainActivity mainActivity;
                    if (MainActivity.appState.needsFirmwareUpdate(host.owner.unit)) {
                        // With a pending update, the update screen opens only for chipset
                        // ordinal 3; otherwise the wizard stops on this screen.
                        if(host.owner.unit.info.chipset.ordinal() == 3)
                        {
                            StartUpdateFragment updateFragment = new StartUpdateFragment();
                            updateFragment.device = host.owner.unit;
                            updateFragment.isFromSetupWizard = true;
                            f = updateFragment;
                            mainActivity = host.owner.activity;
                            // When MainActivity.isResumed is false, run returns before
                            // replaceFragment, so the update screen is not shown at all.
                            if (!MainActivity.isResumed) return;
                        } else {
                            return;
                        }
                    } else {
                        // Without a pending firmware update, the wizard goes straight to
                        // DeviceSetupFragment for the same unit.
                        f = DeviceSetupFragment.newInstance(host.owner.unit, true);
                        mainActivity = host.owner.activity;
                    }
                    mainActivity.replaceFragment(f, false);
                }
                break;

            case 21:
                MainActivity.mainHandler.post(new PasswordMismatchDialog(host.owner));
                break;

            default:
                // Posted instead of shown directly, so the error dialog appears in a later handler
                // task after this run has finished.
                MainActivity.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ErrorDialogManager.getInstance().showAdapterCommError(2);
                    }
                });
                break;
        }
    }

    public ResultHandlerRunnable(AdapterRegisterCallback param1, ResultCode param2) {
        this.host = param1;
        this.status = param2;
    }
}

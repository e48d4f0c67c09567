/*
 * Handles the reply to a PIN check for the owner's controller; handleUpdate does nothing. On OK,
 * it hides the keypad and stores the typed PIN in two places: as the controller's local password
 * and as the note on the DKNetStatus registry entry. It then pops the back stack, and in retry
 * mode first pops and removes the fragment in content_frame. Any other result posts a runnable to
 * the main handler, chosen by ResultCode. For UNKNOWN, the choice depends on whether the
 * controller is configured.
 */
package app.ui.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class PairingResultCallback implements ResponseListener {
    public final PinEntryFragment owner;

    @Override
    public void handleUpdate(ApiClient client, Response2 response2) {
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 resp) {
        if (resp.result == ResultCode.OK) {
            // Hide Keypad
            InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(owner.pinEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            String value = owner.pinEditText.getText().toString();
            owner.controller.setLocalPassword(true, value);
            // If the registry has no DKNetStatus entry, the NullPointerException is swallowed and
            // only the controller keeps the PIN.
            try {
                FlagState flagState = (FlagState) AppSession.deviceRegistry.lookup(owner.controller, ApiRequestKind.DKNetStatus);
                flagState.note = value;
            } catch (NullPointerException unused) {
            }
            PinEntryFragment pinFragment = owner;
            // Retry mode pops once, removes the fragment in content_frame, and then pops again
            // below.
            if (pinFragment.isRetry) {
                pinFragment.navigator.popBackStack();
                FragmentTransaction transaction = owner.navigator.beginTransaction();
                transaction.remove(owner.navigator.findFragmentById(R.id.content_frame));
                transaction.commit();
                pinFragment = owner;
            }
            pinFragment.navigator.popBackStack();
        } else if (resp.result == ResultCode.UNKNOWN) {
            if (owner.controller.info.configured) {
                MainActivity.mainHandler.post(new ServerErrorRunnable(this));
            } else {
                MainActivity.mainHandler.post(new ShowCommErrorTask(this));
            }
        } else if (resp.result == ResultCode.AUTH_NG) {
            MainActivity.mainHandler.post(new CacheClearRunnable(this));
        } else if (resp.result == ResultCode.TRUST_NG) {
            MainActivity.mainHandler.post(new CacheRefreshRunnable(this));
        } else {
            MainActivity.mainHandler.post(new ErrorMessageRunnable(this));
        }
    }

    public PairingResultCallback(PinEntryFragment pinEntry) {
        owner = pinEntry;
    }
}

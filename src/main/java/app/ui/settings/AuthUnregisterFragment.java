/*
 * Settings screen that offers three ways to release adapter authentication. Each button maps to a
 * mode number, and the mode picks the confirmation message. Confirming sends an unregister request
 * that carries the mode as its "type" parameter. The request goes to remoteDevice through
 * AppSession.connection. Its reply is handled by an UnregisterCallback built with the same mode,
 * so the mode numbers here and in that callback must stay in step. remoteDevice must be set before
 * a confirmation is accepted, because it is passed on without a check.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class AuthUnregisterFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;

    public a.i.a.h fragmentManager;
    public MainActivity activity;
    public DeviceNode remoteDevice;

    public AuthUnregisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adapter_unregister_layout, container, false);
        // The cast throws ClassCastException under any other host activity; activity is needed
        // below for updateActionBar and later for the dialog builder.
        this.activity = (MainActivity) getActivity();
        this.fragmentManager = r;
        ((FrameLayout) view.findViewById(R.id.release_oneself)).setOnClickListener(this);
        ((FrameLayout) view.findViewById(R.id.release_others)).setOnClickListener(this);
        ((FrameLayout) view.findViewById(R.id.release_all)).setOnClickListener(this);
        setHasOptionsMenu(true);
        this.activity.updateActionBar(getString(R.string.adapter_authority_title), 2);
        return view;
    }

    @Override
    public void onClick(View view) {
        int i;
        // Mode numbers: release_oneself gives 0, release_others gives 1 and release_all gives 2;
        // any other view id returns without showing a dialog.
        switch (view.getId()) {
            case R.id.release_all:
                i = 2;
                break;
            case R.id.release_oneself:
                i = 0;
                break;
            case R.id.release_others:
                i = 1;
                break;
            default:
                return;
        }
        showReleaseDialog(i);
    }

    public final void showReleaseDialog(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // A non-cancelable dialog closes only through its OK or Cancel button, not by back press
        // or outside touch.
        builder.setCancelable(false);
        // Mode 0 picks the oneself message, 1 the others message, and any other value, such as 2,
        // the all message.
        builder.setMessage(i != 0 ? (i == 1 ? R.string.authentication_other_release_dialog_msg : R.string.authentication_all_release_dialog_msg) : R.string.authentication_oneself_release_dialog_msg);
        builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AuthUnregisterFragment fragment = AuthUnregisterFragment.this;
                int mode = i;

                ApiRequest request = new PropertyRequest();
                request.kind = RequestType.DKAdapterAuthenticationUnregist;
                ApiRequestBody body = new ApiRequestBody();
                HashMap<String, String> params = new HashMap<>();
                // The mode is sent as a decimal string, so release_all sends "2".
                params.put("type", String.valueOf(mode));
                body.map = params;
                request.info = body;
                // The callback keeps the same mode so the reply can decide where to navigate.
                request.listener = new UnregisterCallback(fragment, mode);

                AppSession.connection.processSet(fragment.remoteDevice, request);
            }
        });
        // Cancel has a null listener, so it only dismisses and nothing is sent.
        builder.setNegativeButton(getString(R.string.common_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}

/*
 * Shows and toggles the out-of-home setting of one unit. j0 sets the switch and the visible rows
 * from unit.info.configured, then attaches onCheckedChanged. That handler either confirms and
 * sends an enable request with the client's credentials, sends a disable request with the unit's
 * own parameters, or routes to the login ID screen when no credentials exist. Replies go to
 * handler classes, and the static post helpers queue follow-up runnables onto
 * MainActivity.mainHandler.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class OutOfHomeFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public MainActivity activity;
    public SwitchCompat outOfHomeSwitch;
    public LinearLayout offMessageLayout;
    public LinearLayout loginIdLayout;
    public LinearLayout changePwLayout;
    public TextView loginIdText;
    /**
     * Shown in loginIdText; read from the unit's params in onCreateView and replaced by the
     * client's credentials when enabling.
     */
    public String loginId;
    /**
     * Password from the client's credentials, held between the switch change and the OK button.
     */
    public String loginPassword;
    /**
     * Must be set by the caller; j0 and the switch handler read it directly.
     */
    public DeviceNode unit;
    public final String TAG = getClass().getName();

    @Override
    public void j0() {
        this.D = true;
        if (this.unit.info.configured) {
            this.outOfHomeSwitch.setChecked(true);
            // When enabled, the login ID and the change-password row are shown instead of the off
            // message.
            this.offMessageLayout.setVisibility(View.GONE);
            this.loginIdLayout.setVisibility(View.VISIBLE);
            this.changePwLayout.setVisibility(View.VISIBLE);
            this.loginIdText.setText(this.loginId);
        } else {
            this.outOfHomeSwitch.setChecked(false);
            this.offMessageLayout.setVisibility(View.VISIBLE);
            this.loginIdLayout.setVisibility(View.GONE);
            this.changePwLayout.setVisibility(View.GONE);
        }
        // The listener is attached after setChecked, so on the first call the programmatic change
        // does not send a request.
        this.outOfHomeSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        HashMap<String, String> credentials = null;
        final OutOfHomeLoginIdFragment fragment = new OutOfHomeLoginIdFragment();
        fragment.unit = this.unit;
        // Progress shows at once; each enable path hides it again before navigating or showing the
        // dialog, while the disable path does not hide it here.
        this.activity.showProgress(true);
        if (checked) {
            // A NullPointerException from the client is treated like missing credentials.
            try {
                credentials = this.activity.appState.client.findDeviceInfo();
            } catch (NullPointerException e) {
            }
            // Without credentials the user is sent to OutOfHomeLoginIdFragment to provide a login
            // ID.
            if (credentials == null) {
                this.activity.showProgress(false);
                this.activity.replaceFragment(fragment, true);
                return;
            }
            // Credentials are kept in fields so the OK handler builds its {id, apw} map from the
            // values read here.
            this.loginId = (String) credentials.get("id");
            this.loginPassword = (String) credentials.get("apw");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(o());
            dialogBuilder.setMessage(G(R.string.out_of_home_msg_1));
            dialogBuilder.setPositiveButton(G(R.string.common_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OutOfHomeFragment.this.activity.showProgress(true);
                    OutOfHomeFragment outOfHomeFragment = OutOfHomeFragment.this;
                    // Enable request: body type DKOutOfHomeSetting and kind DKNetOutOfHomeOn, with
                    // DeviceResultHandler receiving the reply.
                    ApiRequest req = new PropertyRequest();
                    ApiRequestBody requestBody = new ApiRequestBody();
                    requestBody.type = ApiRequestKind.DKOutOfHomeSetting;
                    HashMap<String, String> params = new HashMap<>();
                    req.kind = RequestType.DKNetOutOfHomeOn;
                    params.put("id", outOfHomeFragment.loginId);
                    params.put("apw", outOfHomeFragment.loginPassword);
                    requestBody.map = params;
                    req.info = requestBody;
                    req.listener = new DeviceResultHandler(outOfHomeFragment);
                    outOfHomeFragment.activity.appState.connection.processSet(outOfHomeFragment.unit, req);
                }
            });
            dialogBuilder.setNegativeButton(G(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel sends nothing and leaves the switch as it is; it opens the login ID
                    // screen instead.
                    OutOfHomeFragment.this.activity.replaceFragment(fragment, true);
                }
            });
            AlertDialog alerDialog = dialogBuilder.create();
            // Touching outside and the back button are disabled so the user must choose OK or
            // Cancel. Progress is hidden first so it does not cover the dialog.
            alerDialog.setCanceledOnTouchOutside(false);
            alerDialog.setCancelable(false);
            this.activity.showProgress(false);
            alerDialog.show();
            return;
        }
        // The disable request takes id, apw and port from the unit's own parameters, not from the
        // client's credentials; DeviceErrorHandler receives the reply.
        ApiRequest req = new PropertyRequest();
        ApiRequestBody requestBody = new ApiRequestBody();
        requestBody.type = ApiRequestKind.DKOutOfHomeSetting;
        HashMap params = new HashMap<>();
        req.kind = RequestType.DKNetOutOfHomeOff;
        params.put("id", this.unit.getParams().get("id"));
        params.put("apw", this.unit.getParams().get("apw"));
        params.put("port", this.unit.getParams().get("port"));
        requestBody.map = params;
        req.info = requestBody;
        req.listener = new DeviceErrorHandler(this);
        this.activity.appState.connection.processSet(this.unit, req);
    }

    @Override
    public void onClick(View v) {
        // Only the change-password row is handled; it opens ChangePasswordFragment for this unit.
        if (v.getId() == R.id.change_pw) {
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            fragment.device = this.unit;
            this.activity.replaceFragment(fragment, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.out_of_home_settings, container, false);
        this.activity = (MainActivity) o();
        this.outOfHomeSwitch = (SwitchCompat) view.findViewById(R.id.out_of_home_switch);
        this.offMessageLayout = (LinearLayout) view.findViewById(R.id.off_msg);
        this.loginIdLayout = (LinearLayout) view.findViewById(R.id.login_id);
        this.changePwLayout = (LinearLayout) view.findViewById(R.id.change_pw);
        this.changePwLayout.setOnClickListener(this);
        this.loginIdText = (TextView) view.findViewById(R.id.login_id_text);
        // A missing unit or parameter map leaves loginId empty instead of failing view creation.
        try {
            this.loginId = (String) this.unit.getParams().get("id");
        } catch (NullPointerException e) {
            this.loginId = "";
        }
        this.activity.updateActionBar(G(R.string.out_of_home_title), 2);
        return view;
    }

    /**
     * Fetches fresh basic info for the unit. ConnectResultCallback receives the requested switch
     * state.
     */
    public static void setOutOfHome(OutOfHomeFragment fragment, boolean checked) {
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKBasicInfo;
        // Only kind and listener are set; the requested switch state travels in the callback, not
        // in the request.
        request.listener = new ConnectResultCallback(fragment, checked);
        fragment.activity.appState.connection.processGet(fragment.unit, request);
    }

    /**
     * Each post helper queues its runnable on MainActivity.mainHandler instead of running it on
     * the calling thread.
     */
    public static void postRefreshSwitch(OutOfHomeFragment fragment) {
        MainActivity.mainHandler.post(new ShowUnverifiedErrorRunnable(fragment));
    }

    public static void postRefresh(OutOfHomeFragment fragment) {
        MainActivity.mainHandler.post(new HideProgressRunnable(fragment));
    }

    public static void postRefreshLogin(OutOfHomeFragment fragment) {
        MainActivity.mainHandler.post(new HideAndShowRunnable(fragment));
    }
}

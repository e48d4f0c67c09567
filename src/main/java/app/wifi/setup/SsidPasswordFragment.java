/*
 * Screen where the user types the password for a chosen SSID and can open the detailed network
 * settings. Whoever creates it must set ssid, selectedSecurity, passwordRequired, apiClient and
 * networkModel first. The detail screen gets this same networkModel and writes IP settings back
 * into it. Saving merges the SSID, the typed key and the cached security value into networkModel,
 * sends a DKNetworkSetting request and moves to SendWlanInfoFragment without waiting for the
 * reply.
 */
package app.wifi.setup;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.util.AppUtils;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.wifi.WifiConfig;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * SSIDのパスワード入力画面のFragment
 *
 */
public class SsidPasswordFragment extends Fragment implements TextWatcher {

    public MainActivity mainActivity;
    public String ssid;
    /**
     * An empty string means no security is chosen, and saving is then blocked.
     */
    public String selectedSecurity;
    /**
     * Compared with "0" and "1". "0" hides the password row, and "1" blocks saving while the
     * password is empty.
     */
    public String passwordRequired;
    /**
     * Device that the save request goes to and whose cached network info supplies the security
     * value.
     */
    public DeviceNode apiClient;
    public WifiConfig networkModel;

    public ImageButton saveButton;
    public EditText passwordInput;

    /**
     * パスワードの入力欄とネットワーク詳細設定への項目をセットする
     *
     * @param inflater           レイアウトを読み込むインフレータ
     * @param container          このFragmentを保持するView
     * @param savedInstanceState 保存された状態
     * @return 生成されたUIをセットして返す
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ssid_pw_input, container, false);

        mainActivity = (MainActivity) o();
        passwordInput = rootView.findViewById(R.id.ssid_pw);
        // The fragment itself watches the password text to enable or disable the save button.
        passwordInput.addTextChangedListener(this);
        passwordInput.requestFocus();

        if (passwordRequired.equals("0")) {
            LinearLayout linearLayout = rootView.findViewById(R.id.input_pw);
            linearLayout.setVisibility(View.GONE);
        }

        // Created once per view and given this screen's networkModel object, so IP settings
        // entered there are in the model that this screen later sends.
        final NetworkDetailSettingsFragment s1 = new NetworkDetailSettingsFragment();
        s1.parentFragment = this;
        s1.networkModel = networkModel;
        FrameLayout settingsLayout = rootView.findViewById(R.id.network_detail_settings);
        settingsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch only paints a pressed highlight: set on press, cleared on release, on
                // cancel or when the finger leaves the view. Returning false lets the click
                // listener below still fire.
                if (!AppUtils.isInsideOfView(event, view)) {
                    settingsLayout.setBackgroundColor(o().getColor(android.R.color.transparent));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    settingsLayout.setBackgroundColor(o().getColor(android.R.color.transparent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    settingsLayout.setBackgroundColor(o().getColor(R.color.unit_tap_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    settingsLayout.setBackgroundColor(o().getColor(android.R.color.transparent));
                }
                return false;
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.replaceFragment(s1, true);
            }
        });

        mainActivity.updateActionBar(ssid, 2);
        u0(true);
        return rootView;
    }

    @Override
    public void e0() {
        D = true;
        // Hides the keyboard tied to the password field.
        InputMethodManager imm = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 保存ボタンをセットする
     *
     * @param menu     オプションボタンの保持先
     * @param inflater オプションボタンの読み込み型
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        final MenuItem menuItem = menu.findItem(R.id.save);
        saveButton = (ImageButton) menuItem.getActionView();
        saveButton.setImageResource(R.drawable.option_menu_save_button_state);

        // Initial state: disabled with no security, or while a required password is empty. With
        // security set and passwordRequired "0", it starts enabled even with no text.
        if ((selectedSecurity.equals("")) || (passwordRequired.equals("1") && passwordInput.getText().toString().equals(""))) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same conditions are checked again on click, because afterTextChanged enables
                // the button based on text length and security only.
                if (selectedSecurity.equals("")) return;
                if ((passwordRequired.equals("1")) && (passwordInput.getText().toString().equals(""))) return;
                ApiRequest saveRequest = new PropertyRequest();
                saveRequest.kind = RequestType.DKNetworkSetting;
                saveRequest.listener = new NoOpCallback(SsidPasswordFragment.this);

                // The security value sent comes from the network info cached for the device, not
                // from selectedSecurity.
                HashMap<String, String> networkInfo = AppSession.deviceRegistry.lookup(apiClient, ApiRequestKind.DKNetNetworkInfo).getMap();
                HashMap<String, String> sendParams = new HashMap<String, String>();
                sendParams.put("ssid", ssid);
                sendParams.put("key", passwordInput.getText().toString());
                sendParams.put("security", networkInfo.get("security"));
                // SSID, key and security are parsed into networkModel, which may already hold the
                // detail screen's IP settings, and that model becomes the request payload.
                networkModel.parseBasic(sendParams);
                saveRequest.info = networkModel;
                // Sent with a listener that ignores the reply, and navigation continues at once.
                // The next screen is given the device.
                AppSession.connection.processSet(apiClient, saveRequest);

                SendWlanInfoFragment fragmentNext = new SendWlanInfoFragment();
                fragmentNext.deviceInfo = apiClient;
                mainActivity.replaceFragment(fragmentNext, true);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // An empty password disables saving even when passwordRequired is "0". A missing
            // security selection leaves the button as it was, and otherwise the button is enabled.
            if (passwordInput.getText().toString().length() == 0) {
                saveButton.setEnabled(false);
            } else if (selectedSecurity.equals("")) {
            } else {
                saveButton.setEnabled(true);
            }
        } catch (NullPointerException e) {
            //例外は無視する
        }
    }
}

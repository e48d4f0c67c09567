/*
 * Screen for choosing DHCP or entering a static IP address, gateway, subnet mask and two DNS
 * servers, held in a WifiConfig. Whoever creates it must set networkModel and parentFragment
 * first. onCreateView reads networkModel to fill the fields, and the save handler writes into
 * parentFragment's model. Every text edit rebuilds networkModel from the fields and re-checks the
 * save button, and the DHCP switch locks or unlocks the fields. On save, the model's IP map is
 * copied to the parent only when DHCP is on or the entered values validate.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import c.a.a.a.j.device.wifi.WifiConfig;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * ネットワーク詳細設定（DHCP・IPアドレス・ゲートウェイ・サブネット・DNS）の入力画面
 */
public class NetworkDetailSettingsFragment extends Fragment implements TextWatcher {

    /**
     * Zero. The save handler calls r.e() only when r.d() is greater than this.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Model edited by this screen. It must be set before onCreateView, which reads its IP map.
     * saveNetworkSettings creates a new one only if it is still null.
     */
    public WifiConfig networkModel;

    /**
     * When checked, the five inputs are disabled and saved as empty strings, with both auto flags
     * set to "1".
     */
    public SwitchCompat dhcpSwitch;
    public EditText ipAddressInput;
    public EditText gatewayInput;
    public EditText subnetInput;
    public EditText dns1Input;
    public EditText dns2Input;

    public TextView ipAddressLabel;
    public TextView gatewayLabel;
    public TextView subnetLabel;
    public TextView dns1Label;
    public TextView dns2Label;


    /**
     * Assigned only in onCreateOptionsMenu, so it can still be null when text changes arrive;
     * updateSaveButtonState checks for that.
     */
    public ImageButton saveButton;
    /**
     * Owner screen whose networkModel receives the IP settings when the user saves.
     */
    public SsidPasswordFragment parentFragment;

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
        // The save item's action view must be an ImageButton, otherwise this cast throws.
        saveButton = (ImageButton) menuItem.getActionView();
        saveButton.setImageResource(R.drawable.option_menu_save_button_state);
        // Fully transparent background, so only the state drawable is visible.
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the model from the current fields first, so the validity check below
                // sees exactly what is on screen.
                saveNetworkSettings();
                InputMethodManager imm = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(ipAddressInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Same rule as updateSaveButtonState: with DHCP on, validation is skipped,
                // otherwise isValid must pass. If neither holds, the click only updates this
                // screen's model and hides the keyboard.
                if ((dhcpSwitch.isChecked()) || (networkModel.isValid())) {
                    // Passes this model's IP map into the parent's model through parseIp. That is
                    // the only data handed back to the owner.
                    parentFragment.networkModel.parseIp(networkModel.ipToMap());
                    if (r.d() > DEFAULT_VALUE) {
                        // An IllegalStateException from r.e() is swallowed. By then the parent's
                        // model has already been updated.
                        try {
                            r.e();
                        } catch (IllegalStateException e) {
                            //例外は無視する
                        }
                    }
                }
            }
        });
    }

    /**
     * DHCPの設定に応じて入力欄の有効・無効と文字色を切り替える
     * @param enableFlag true : 入力欄を無効にする / false : 入力欄を有効にする
     */
    public final void updateFieldStyles(boolean enableFlag) {
        // Here true means DHCP is on: inputs are disabled with gray text and labels get a lighter
        // gray. False restores the editable colors.
        if (enableFlag) {
            ipAddressInput.setEnabled(false);
            gatewayInput.setEnabled(false);
            subnetInput.setEnabled(false);
            dns1Input.setEnabled(false);
            dns2Input.setEnabled(false);
            ipAddressInput.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            gatewayInput.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            subnetInput.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            dns1Input.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            dns2Input.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            ipAddressLabel.setTextColor(o().getColor(R.color.gray_lighten1_text1_a1));
            gatewayLabel.setTextColor(o().getColor(R.color.gray_lighten1_text1_a1));
            subnetLabel.setTextColor(o().getColor(R.color.gray_lighten1_text1_a1));
            dns1Label.setTextColor(o().getColor(R.color.gray_lighten1_text1_a1));
            dns2Label.setTextColor(o().getColor(R.color.gray_lighten1_text1_a1));
        } else {
            ipAddressInput.setEnabled(true);
            gatewayInput.setEnabled(true);
            subnetInput.setEnabled(true);
            dns1Input.setEnabled(true);
            dns2Input.setEnabled(true);
            ipAddressInput.setTextColor(o().getColor(R.color.network_details_settings_SingleLine_textColor));
            gatewayInput.setTextColor(o().getColor(R.color.network_details_settings_SingleLine_textColor));
            subnetInput.setTextColor(o().getColor(R.color.network_details_settings_SingleLine_textColor));
            dns1Input.setTextColor(o().getColor(R.color.network_details_settings_SingleLine_textColor));
            dns2Input.setTextColor(o().getColor(R.color.network_details_settings_SingleLine_textColor));
            ipAddressLabel.setTextColor(o().getColor(R.color.network_details_settings_label_textColor));
            gatewayLabel.setTextColor(o().getColor(R.color.network_details_settings_label_textColor));
            subnetLabel.setTextColor(o().getColor(R.color.network_details_settings_label_textColor));
            dns1Label.setTextColor(o().getColor(R.color.network_details_settings_label_textColor));
            dns2Label.setTextColor(o().getColor(R.color.network_details_settings_label_textColor));
        }
        // Re-checks the save button, because turning DHCP on or off changes whether validation
        // applies.
        updateSaveButtonState();
    }

    /**
     * ネットワーク詳細設定の入力欄をセットする
     *
     * @param inflater           レイアウトを読み込むインフレータ
     * @param container          このFragmentを保持するView
     * @param savedInstanceState 保存された状態
     * @return 生成されたUIをセットして返す
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; attachToRoot is false, so the caller adds the view.
        View rootView = inflater.inflate(R.layout.network_detail_settings_layout, container, false);
        // The host must be a MainActivity, because it is cast to one to set the action bar title.
        final MainActivity activity = (MainActivity) o();
        dhcpSwitch = rootView.findViewById(R.id.use_dhcp);
        ipAddressInput = rootView.findViewById(R.id.ip_address);
        gatewayInput = rootView.findViewById(R.id.gateway);
        subnetInput = rootView.findViewById(R.id.subnet);
        dns1Input = rootView.findViewById(R.id.dns1);
        dns2Input = rootView.findViewById(R.id.dns2);
        ipAddressLabel = (TextView) rootView.findViewById(R.id.ip_address_label);
        gatewayLabel = (TextView) rootView.findViewById(R.id.gateway_label);
        subnetLabel = (TextView) rootView.findViewById(R.id.subnet_label);
        dns1Label = (TextView) rootView.findViewById(R.id.dns1_label);
        dns2Label = (TextView) rootView.findViewById(R.id.dns2_label);

        activity.updateActionBar(G(R.string.network_detail_settings_title), 2);
        u0(true);

        // DHCP counts as on only when auto_ip is exactly "1". A missing key or any other value
        // shows the static fields, and networkModel must not be null here.
        if ((networkModel.ipToMap().containsKey("auto_ip")) && (networkModel.ipToMap().get("auto_ip").equals("1"))) {
            dhcpSwitch.setChecked(true);
            updateFieldStyles(true);
        } else {
            dhcpSwitch.setChecked(false);
            updateFieldStyles(false);
            // Each field is filled only if its key exists, so a partial map leaves the other
            // fields blank.
            if (networkModel.ipToMap().containsKey("ipaddr")) {
                ipAddressInput.setText(networkModel.ipToMap().get("ipaddr"));
            }
            if (networkModel.ipToMap().containsKey("gateway")) {
                gatewayInput.setText(networkModel.ipToMap().get("gateway"));
            }
            if (networkModel.ipToMap().containsKey("netmask")) {
                subnetInput.setText(networkModel.ipToMap().get("netmask"));
            }
            if (networkModel.ipToMap().containsKey("dns1")) {
                dns1Input.setText(networkModel.ipToMap().get("dns1"));
            }
            if (networkModel.ipToMap().containsKey("dns2")) {
                dns2Input.setText(networkModel.ipToMap().get("dns2"));
            }
        }

        // Listeners are added after the fields are filled, so the setText calls above do not
        // trigger saveNetworkSettings or the button check.
        ipAddressInput.addTextChangedListener(this);
        gatewayInput.addTextChangedListener(this);
        subnetInput.addTextChangedListener(this);
        dns1Input.addTextChangedListener(this);
        dns2Input.addTextChangedListener(this);

        // SwitchCompatが切り替えられた場合のリスナー
        dhcpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch only restyles the fields and re-checks the button. The model's
                // auto_ip flag changes on the next text edit or save.
                updateFieldStyles(isChecked);
            }
        });

        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each keystroke in any of the five fields rebuilds the whole model and then re-checks
        // whether saving is allowed.
        saveNetworkSettings();
        updateSaveButtonState();
    }

    /**
     * 入力された項目を保存オブジェクトにセットする
     */
    public final void saveNetworkSettings() {
        // Built fresh on each call, so all seven keys are always present in the map passed to
        // parseIp.
        HashMap<String, String> networkInfo = new HashMap<String, String>();

        networkInfo.put("auto_ip", (dhcpSwitch.isChecked() ? "1" : "0"));
        // auto_dns always matches auto_ip; the screen has no separate DNS switch.
        networkInfo.put("auto_dns", (dhcpSwitch.isChecked() ? "1" : "0"));
        if (dhcpSwitch.isChecked()) {
            networkInfo.put("ipaddr", "");
            networkInfo.put("gateway", "");
            networkInfo.put("netmask", "");
            networkInfo.put("dns1", "");
            networkInfo.put("dns2", "");
        } else {
            networkInfo.put("ipaddr", ipAddressInput.getText().toString());
            networkInfo.put("gateway", gatewayInput.getText().toString());
            networkInfo.put("netmask", subnetInput.getText().toString());
            networkInfo.put("dns1", dns1Input.getText().toString());
            networkInfo.put("dns2", dns2Input.getText().toString());
        }

        // Creates a model if none was set, so this method can run before injection.
        if (networkModel == null) networkModel = new WifiConfig();
        networkModel.parseIp(networkInfo);
    }

    /**
     * DHCPでなく入力値が不正な場合は保存ボタンを無効化する
     */
    public final void updateSaveButtonState() {
        // Returns without change while saveButton is null, which is the case until
        // onCreateOptionsMenu has run.
        if ((dhcpSwitch.isChecked()) || (networkModel.isValid())) {
            if (saveButton == null) return;
            saveButton.setEnabled(true);
        } else {
            if (saveButton == null) return;
            saveButton.setEnabled(false);
        }
    }


}

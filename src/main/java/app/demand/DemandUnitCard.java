/*
 * Builds one unit's summary card from cached device data and holds the demand values later sent
 * back for that unit. The constructor looks up basic info and demand settings for the unit's first
 * child in AppSession.deviceRegistry. It fills the icon, name, mode label, max-power label and
 * demand indicator, and stores mode, maxPower and demandEnabled as strings. DemandSettingFragment
 * reads these fields in bind, overwrites mode, modeLabel and maxPower for the edited unit, and
 * calls buildRequestParams to form the request for every unit.
 */
package app.demand;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.profile.ControlMode;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.DeviceInfoStore;
import app.devicesync.IconResolver;
import app.thermostat.codec.DeviceNode;
import app.util.AppUtils;

import java.util.HashMap;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class DemandUnitCard {
    public MainActivity activity;
    public IconResolver iconResolver;

    public DeviceNode unitInfo;
    public FrameLayout rootLayout;
    public FrameLayout rootView;

    // Nhãn hiển thị tên unit
    public TextView unitName;
    // Hình ảnh biểu tượng unit
    public ImageView unitIcon;
    // Hình ảnh biểu tượng demand
    public ImageView demandIconView;
    // Văn bản biểu diễn chế độ demand hiện tại
    public TextView demandModeView;
    // Văn bản biểu diễn mức công suất tối đa
    public TextView maxPowerView;

    /**
     * Maps returned by the registry lookups. The constructor reads the keys icon, mode, max_pow
     * and en_demand from them.
     */
    public HashMap<String, String> basicInfo;
    public HashMap<String, String> demandSetting;
    /**
     * Always "1" or "0" once loaded: any en_demand value other than "1" is stored as "0".
     */
    public String demandEnabled;
    public String mode;  // "0": manual, "1": schedule, "2": auto
    public String modeLabel;
    /**
     * Numeric string read from max_pow. buildRequestParams may replace a value of "100" in place.
     */
    public String maxPower;
    public String maxPowerLabel;
    public TimerSettingsModel callback;

    /**
     * If any lookup or view binding fails with a NullPointerException, IllegalStateException or NumberFormatException,
     * the card keeps only its callback and rootView stays null. Callers have to allow for a card
     * that has no view.
     */
    public DemandUnitCard(MainActivity activity, LayoutInflater inflater, DeviceNode unitInfo, TimerSettingsModel callback) {
        this.activity = activity;
        iconResolver = new IconResolver();

        this.unitInfo = unitInfo;
        this.rootLayout = (FrameLayout)inflater.inflate(R.layout.power_saving_unit_layout, null);

        String unitId = unitInfo.nodeId;

        try {
            // Both lookups use the first child of the unit node, not the node itself.
            this.basicInfo = AppSession.deviceRegistry.lookup(unitInfo.children.get(0), ApiRequestKind.DKBasicInfo).getMap();
            this.demandSetting = AppSession.deviceRegistry.lookup(unitInfo.children.get(0), ApiRequestKind.DKDemandSetting).getMap();

            this.unitIcon = this.rootLayout.findViewById(R.id.unit_icon);
            String icon = String.valueOf(this.basicInfo.get("icon"));
            Integer icon_id = iconResolver.getIcon(Integer.parseInt(this.basicInfo.get("icon")), this.unitInfo);
            this.unitIcon.setImageResource(this.iconResolver.getIcon(Integer.parseInt(this.basicInfo.get("icon")), this.unitInfo));

            this.unitName = this.rootLayout.findViewById(R.id.unit_name);
            this.unitName.setText(AppUtils.getUnitName(unitInfo));

            this.demandModeView = this.rootLayout.findViewById(R.id.demand_mode);
            this.mode = this.demandSetting.get("mode");
            // A missing mode falls back to ControlMode.Manual's string, so mode is never null past
            // this point.
            if (this.mode == null) {
                this.mode = ControlMode.Manual.valueString();
            }
            ControlMode modeDemand = ControlMode.fromValue(Integer.parseInt(this.mode));
            this.modeLabel = AppUtils.getModeLabel(modeDemand);
            this.demandModeView.setText(AppUtils.getModeLabel(modeDemand));

            this.maxPowerView = this.rootLayout.findViewById(R.id.demand_max_power);
            // max_pow has no fallback. A missing value makes parseInt throw NumberFormatException,
            // and the card is then left without a view.
            this.maxPower = this.demandSetting.get("max_pow");
            this.maxPowerLabel = AppUtils.getMaxPowerLabel(Integer.parseInt(this.maxPower));
            // Each known label shows its own string, and a label matching none of the four is
            // shown as off.
            if( this.maxPowerLabel.equals(this.activity.getString(R.string.demand_max_power_off)) ){
                this.maxPowerView.setText(this.activity.getString(R.string.demand_max_power_off));
            } else if (this.maxPowerLabel.equals(this.activity.getString(R.string.demand_max_power_l))) {
                this.maxPowerView.setText(this.activity.getString(R.string.demand_max_power_l));
            } else if (this.maxPowerLabel.equals(this.activity.getString(R.string.demand_max_power_m))) {
                this.maxPowerView.setText(this.activity.getString(R.string.demand_max_power_m));
            } else if (this.maxPowerLabel.equals(this.activity.getString(R.string.demand_max_power_h))) {
                this.maxPowerView.setText(this.activity.getString(R.string.demand_max_power_h));
            } else {
                this.maxPowerView.setText(this.activity.getString(R.string.demand_max_power_off));
            }

            this.demandIconView = this.rootLayout.findViewById(R.id.demand_icon);
            String demandVal = this.demandSetting.get("en_demand");
            if (demandVal.equals("1")) {
                this.demandEnabled = "1";
                this.demandIconView.setVisibility(View.VISIBLE);
            } else {
                this.demandEnabled = "0";
                this.demandIconView.setVisibility(View.INVISIBLE);
            }

        } catch (NullPointerException | IllegalStateException | NumberFormatException ignored) {
            this.callback = callback;
            return;
        }
        this.rootView = this.rootLayout;
        this.callback = callback;
    }

    /**
     * Builds the request with type "1" and the card's current values. Example: mode "0" with
     * maxPower "100" sends "70", mode "2" sends "85", and mode "1" keeps "100". The replaced
     * maxPower stays on the card, so later calls see the new value.
     */
    public HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("en_demand", demandEnabled);
        params.put("mode", mode);
        if (maxPower.equals("100")) {
            if (mode.equals(ControlMode.Manual.valueString())) {
                maxPower = "70";
            } else if (mode.equals(ControlMode.Auto.valueString())) {
                maxPower = "85";
            }
        }
        params.put("max_pow", maxPower);

        return params;
    }
}

/*
 * Builds one row of the holiday list for a device: an inflated layout with icon, name and a
 * checkbox image that marks holiday as on. HolidayFragment places root in its list and the
 * callbacks toggle the checkbox through setCheckboxShown.
 */
package app.holiday;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import app.thermostat.codec.DeviceNode;
import app.devicesync.IconResolver;

import app.util.AppUtils;

import java.util.HashMap;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class HolidayUnit {
    public MainActivity activity;
    public DeviceNode device;
    public LinearLayout root;
    public HashMap<String, String> basicInfo;
    public ImageView iconView;
    public TextView nameView;
    public ImageView checkBox;
    public String name;
    public String iconId;

    public HolidayUnit(LayoutInflater layout, MainActivity homeActivity, HashMap<String, String> info, DeviceNode device) {
        this.activity = homeActivity;
        this.device = device;
        // Inflated with no parent so root can later be added to the fragment's list layout.
        root = (LinearLayout) layout.inflate(R.layout.holiday_function_unit, null);
        try {
            basicInfo = info;
        } catch (NullPointerException e) {
            basicInfo = AppSession.deviceRegistry.lookup(this.device, ApiRequestKind.DKBasicInfo).getMap();
        }
        iconView = (ImageView) root.findViewById(R.id.unit_icon);
        nameView = (TextView) root.findViewById(R.id.unit_name);
        checkBox = root.findViewById(R.id.checkbox);
        checkBox.setImageResource(R.drawable.icon_save);
        // INVISIBLE rather than GONE keeps the row's width the same whether or not the mark is
        // shown.
        checkBox.setVisibility(View.INVISIBLE);
        name =  AppUtils.getUnitName(this.device);
        nameView.setText(name);
        // The icon id from basic info is parsed as an int, e.g. "12" gives getIcon(12, device); a
        // missing map or an id that is absent or not numeric falls back to icon_u_001.
        try {
            iconId = basicInfo.get("icon");
            iconView.setImageResource(new IconResolver().getIcon(Integer.parseInt(iconId), this.device));
        } catch (NullPointerException | NumberFormatException ne) {
            iconView.setImageResource(R.drawable.icon_u_001);
        }
    }


    public void setCheckboxShown(boolean shown) {
        checkBox.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }
}

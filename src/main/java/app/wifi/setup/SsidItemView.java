/*
 * Makes one row of the SSID list. The constructor inflates the row, adds a press highlight and a
 * click handler, and picks a signal icon from strength and lock state. A tap builds a WifiConfig
 * from the device's cached network info: the row's SSID, the URL-decoded cached key and security,
 * the copied IP fields, and the proxy turned off. It then opens SsidPasswordFragment with that
 * config and the row's values.
 */
package app.wifi.setup;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.wifi.WifiConfig;
import app.thermostat.codec.DeviceNode;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class SsidItemView implements View.OnClickListener {

    public LinearLayout itemView;

    public MainActivity activity;

    public WifiConfig networkRequest;

    public TextView ssidText;

    public String networkId;

    public String security;

    public DeviceNode deviceInfo;

    /**
     * Get network model.
     */
    @Override
    public void onClick(View v) {
        // Only clicks on this row's own view are handled; the row registered itself as the
        // listener.
        if (v == itemView) {
            networkRequest =  new WifiConfig();
            HashMap<String,String> objectMap = new HashMap<String,String>();
            // The config is keyed by this row's networkId under "idx".
            objectMap.put("idx", networkId);
            networkRequest.setMap(objectMap);

            DeviceNode deviceReq = deviceInfo;
            // The cached info is read fresh on each tap, and its map supplies the key, security
            // and IP fields used below.
            HashMap objectMap1 = ((MainActivity)activity).appState.deviceRegistry.lookup(deviceReq, ApiRequestKind.DKNetNetworkInfo).getMap();
            HashMap basicMap = new HashMap();
            // The SSID comes from the row's text, which the constructor set from its ssid
            // argument.
            String ssid = ssidText.getText().toString();
            basicMap.put("ssid", ssid);
            String password = "";
            try {
                // The stored key is URL-decoded as UTF-8; a network without a key, such as an open
                // one, leaves the password empty, and so does the catch branch.
                String rawKey = (String) objectMap1.get("key");
                if (rawKey != null) {
                    password = URLDecoder.decode(rawKey, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                password = "";
            }
            basicMap.put("key", password);
            // Security is copied from the cached info, not from this row's security field.
            basicMap.put("security", objectMap1.get("security"));
            networkRequest.parseBasic(basicMap);
            HashMap ipMap = new HashMap();
            ipMap.put("auto_ip", objectMap1.get("auto_ip"));
            ipMap.put("auto_dns", objectMap1.get("auto_dns"));
            ipMap.put("ipaddr", objectMap1.get("ipaddr"));
            ipMap.put("gateway", objectMap1.get("gateway"));
            ipMap.put("netmask", objectMap1.get("netmask"));
            ipMap.put("dns1", objectMap1.get("dns1"));
            ipMap.put("dns2", objectMap1.get("dns2"));
            networkRequest.parseIp(ipMap);
            HashMap<String,String> updatedObjectMap = new HashMap<String,String>();
            // The proxy is always turned off, with an empty host and port.
            updatedObjectMap.put("use_proxy", "0");
            updatedObjectMap.put("proxy", "");
            updatedObjectMap.put("proxy_port", "");
            networkRequest.parseProxy(updatedObjectMap);
            Fragment fragment = new SsidPasswordFragment();
            ((SsidPasswordFragment) fragment).ssid = ssidText.getText().toString();
            ((SsidPasswordFragment) fragment).selectedSecurity = networkId;
            DeviceNode deviceInfoCopy = deviceInfo;
            ((SsidPasswordFragment) fragment).apiClient = deviceInfoCopy;
            ((SsidPasswordFragment) fragment).passwordRequired = security;
            ((SsidPasswordFragment) fragment).networkModel = networkRequest;
            activity.replaceFragment(fragment, true);
        }
    }

    /**
     * Constructor for SsidItemView class.
     */
    public SsidItemView(final LayoutInflater inflater, String ssid, String security, int signal,
                        String networkId, DeviceNode deviceInfo, MainActivity activity) {
        // Inflated with no parent, so the row can be added to any list container later.
        itemView = (LinearLayout) inflater.inflate(R.layout.ssid_list_layout, null);
        itemView.setOnClickListener(this);
        // Create touch listener to change highlight of ssid list item
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // to check if the touch is within the view bounds
                if (!app.util.AppUtils.isInsideOfView(event, v)) {
                    // outside
                    itemView.setBackgroundColor(activity
                            .getColor(android.R.color.transparent));
                }
                // ACTION_CANCEL is called when scroll the list before click
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    itemView.setBackgroundColor(activity
                            .getColor(android.R.color.transparent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    itemView.setBackgroundColor(activity
                            .getColor(R.color.unit_tap_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    itemView.setBackgroundColor(activity
                            .getColor(android.R.color.transparent));
                }
                // Returns false so the touch is not consumed and the click still reaches onClick.
                return false;
            }
        });
        ssidText = (TextView) itemView.findViewById(R.id.ssid_name);
        ssidText.setText(ssid);
        this.networkId = networkId;
        this.deviceInfo = deviceInfo;
        this.activity = activity;
        this.security = security;
        // Set signal value
        ImageView signalImage = (ImageView) itemView.findViewById(R.id.signal);
        int img;
        // Three strength levels, split at -65 and -80. For example, -50 picks the _3 icon, -70 the
        // _2 icon and -90 the _1 icon. A security of "1" picks the lock variant at each level.
        if (signal >= -65) {
            img = security.equals("1")? R.drawable.signalwifi3_3_lock
                    : R.drawable.signalwifi3_3;
        } else {
            if (signal >= -80) {
                img = security.equals("1")? R.drawable.signalwifi3_2_lock
                        : R.drawable.signalwifi3_2;
            } else {
                img = security.equals("1") ? R.drawable.signalwifi3_1_lock
                        : R.drawable.signalwifi3_1;
            }
        }

        signalImage.setImageResource(img);
    }

}

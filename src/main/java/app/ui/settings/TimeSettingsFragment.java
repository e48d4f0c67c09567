/*
 * Shows a unit's date, time, time zone and DST flag, and lets the user flip the DST switch or open
 * a time-zone picker. Settings come from the shared device store as a BasicState; refreshDisplay
 * writes them into the views, and each switch change is debounced through a static main-thread
 * handler before sendTimeTask posts DST and zone as a property-set request.
 */
package app.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.remote.dispatch.AppSession;
import app.remote.dispatch.DeviceInfoStore;
import app.remote.dispatch.RequestDispatcher;
import app.remote.dispatch.TimeZoneTable;
import app.thermostat.codec.DeviceNode;
import app.timezone.TimeZoneFragment;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.BasicState;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.TimeZoneEntry;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class TimeSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message code taken from the class hash, which marks this fragment's delayed sends on the
     * handler.
     */
    public static final int MESSAGE_UPDATE = TimeSettingsFragment.class.hashCode();
    /**
     * Static and bound to the main looper, so every instance shares it and the posted Runnable
     * runs on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            if (m.what == MESSAGE_UPDATE) {
                ((Runnable) m.obj).run();
            }
        }
    };
    public DeviceNode unit;
    public boolean dstEnabled;
    public TextView dateTimeText;
    public LinearLayout timezoneLayout;
    public TextView timeZoneText;
    public SwitchCompat dstSwitch;
    public DeviceInfoStore deviceStore;
    public RequestDispatcher apiClient;
    public BasicState timeSettings;
    public MainActivity activity;
    public TimeZoneTable timezones;
    public Runnable sendTimeTask = new Runnable() {
        @Override
        public void run() {
            // With no settings there is no zone to send, so only the loading bar shown by
            // onCheckedChanged is cleared.
            if (timeSettings == null) {
                activity.showLoadingBar(false);
                return;
            }
            HashMap<String, String> updates = new HashMap<>();
            // Example: a checked switch with zone 5 sends {"dst": "1", "zone": "5"}.
            updates.put("dst", dstEnabled ? "1" : "0");
            updates.put("zone", String.valueOf(timeSettings.timeZone));
            DeviceNode node = unit;
            ApiRequest req = new PropertyRequest();
            ApiRequestBody body = new ApiRequestBody();
            body.type = ApiRequestKind.DKNetFluid;
            body.map = updates;
            req.info = body;
            req.kind = RequestType.DKTimezoneSetting;
            req.listener = new ApiCallbackAdapter(TimeSettingsFragment.this);
            activity.appState.connection.processSet(node, req);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) o();
        boolean is24 = DateFormat.is24HourFormat(activity);
        deviceStore = activity.appState.deviceRegistry;
        apiClient = AppSession.getInstance().connection;
        timezones = activity.appState.timeZones;
        try {
            // The lookup result is kept even if the check below throws, so timeSettings can be
            // non-null with current null; the catch only lets view creation go on.
            timeSettings = (BasicState) deviceStore.lookup(unit, ApiRequestKind.DKNetFluid);
            // throws if the net time is missing
            timeSettings.current.toString();
        } catch (NullPointerException e) {
        }
        View view = inflater.inflate(R.layout.time_settings, container, false);

        dateTimeText = view.findViewById(R.id.date_time);
        timezoneLayout = (LinearLayout) view.findViewById(R.id.timezone_layout);
        timezoneLayout.setOnClickListener(this);
        timeZoneText = view.findViewById(R.id.select_time_zone);
        dstSwitch = (SwitchCompat) view.findViewById(R.id.isDst);
        dstSwitch.setOnCheckedChangeListener(this);

        // Runs after the switch listener is attached, so a setChecked here that changes the switch
        // state also calls onCheckedChanged.
        refreshDisplay();
        activity.updateActionBar(G(R.string.time_title), 2);

        return view;
    }

    @Override
    public void j0() {
        D = true;
        refreshDisplay();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.showLoadingBar(true);

        dstEnabled = isChecked;
            /*
             Checkbox can be triggered more than once, if the user is
             fiddling with the selection.  To avoid making multiple
             network updates, remove any pending updates and schedule
             a new one.
             */
        Runnable task = sendTimeTask;
        // Removal matches only the message code on the shared handler, so a pending send from any
        // instance is cancelled.
        handler.removeMessages(MESSAGE_UPDATE);
        Message msg = Message.obtain();
        msg.obj = task;
        msg.what = MESSAGE_UPDATE;
        // Example: toggles at 0 ms and 300 ms leave one send at 800 ms carrying the last state.
        handler.sendMessageDelayed(msg, 500L /* 1/2 second */);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timezone_layout:
                TimeZoneFragment listFrag = new TimeZoneFragment();
                listFrag.client = unit;
                // Passes the current settings, possibly null, to the picker as its selected zone.
                listFrag.selectedZone = timeSettings;
                activity.replaceFragment(listFrag, true);
                break;
        }
    }

    public final void refreshDisplay() {
        boolean is24 = DateFormat.is24HourFormat(activity);

        // The region's DST zone is the fallback label when settings are null, the zone is -1 or
        // its ID is not found.
        TimeZoneEntry z = timezones.getZone(timezones.getDstZone(activity.appState.region));
        if (timeSettings != null) {
            if (timeSettings.timeZone != -1) {
                int id = timezones.indexOfZoneId(timeSettings.timeZone);
                if (id != -1) {
                    // The index is shifted by one to get the entry: index 3 shows entry 4.
                    z = timezones.getZone(id + 1);
                }
            }
        }

        timeZoneText.setText(z.label);
        try {
            String[] splitToDateAndTime = timeSettings.current.split(" ");
            String date = splitToDateAndTime[0];
            String[] splitToTime = splitToDateAndTime[1].split(":");
            String hour = splitToTime[0];
            String min = splitToTime[1];
            String second = splitToTime[2];
            // Example: "day 7:5:3" shows as "day 07:05:03"; null settings, a missing part or a
            // non-number throws and leaves the old text.
            dateTimeText.setText(String.format("%s %02d:%02d:%02d",date, Integer.parseInt(hour), Integer.parseInt(min), Integer.parseInt(second)));
        } catch (Exception e) {
        }

        if (timeSettings != null && timeSettings.dst) {
            dstSwitch.setChecked(true);
        } else {
            dstSwitch.setChecked(false);
        }
    }

}

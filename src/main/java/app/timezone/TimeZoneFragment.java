/*
 * Lists the entries of the app's time zone table with the current zone checked, and sends a time
 * zone setting request when a row is tapped. Row n stands for table entry n + 1, because the list
 * is built from entries 1 through size. The tap handler only stores the parent and position and
 * sends the request. TimeZoneResultTask reads them back to move the check mark and update
 * selectedZone once the reply arrives.
 */
package app.timezone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.remote.dispatch.TimeZoneTable;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.BasicState;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.TimeZoneEntry;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.ArrayList;
import java.util.HashMap;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class TimeZoneFragment extends Fragment implements AdapterView.OnItemClickListener{
    
    public LinearLayout layout;
    public ListView listView;
    public TimeZoneAdapter adapter = null;
    public MainActivity activity;
    public TimeZoneTable timeZones;
    /**
     * Row index of the last applied selection, written by TimeZoneResultTask.
     */
    public int selectedIndex = 0;
    
    public DeviceNode client;
    public BasicState selectedZone;
    public AdapterView<?> parentView;
    /**
     * Last tapped row, kept so the result task knows which row to check.
     */
    public int position;
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        activity = (MainActivity) o();
        activity.getResources();
        timeZones = activity.appState.timeZones;
        
        layout = (LinearLayout) inflater.inflate(R.layout.time_zone_main_layout, container, false);
        listView = (ListView) layout.findViewById(R.id.time_zone_list);
        listView.setOnItemClickListener(this);
        
        ListView listView2 = listView;
        ArrayList<TimeZoneItem> timeZoneList = new ArrayList<TimeZoneItem>();
        
        int id = -1;
        // The default check is the DST zone for the app's region; a selectedZone whose timeZone is
        // not -1 overrides it.
        TimeZoneEntry selected = timeZones.getZone(timeZones.getDstZone(activity.appState.region));
        if(selectedZone != null)
            if(selectedZone.timeZone != -1)
                id = timeZones.indexOfZoneId(selectedZone.timeZone);
        
        // The +1 matches the 1-based getZone used in the loop below.
        if (id != -1)
            selected = timeZones.getZone(id + 1);
        
      
        for (int i = 1 ; i <= timeZones.zones.size(); i++){
            // Matching is by label, so every row whose label equals the selected one is checked,
            // and none is checked when selected is null.
            boolean x = selected != null && selected.label.equals(timeZones.getZone(i).label);
            timeZoneList.add(new TimeZoneItem(i, x,  timeZones.getZone(i).label));
        }
        
        // The adapter is attached to the list without being stored in the adapter field;
        // TimeZoneResultTask fetches it back through parentView.
        listView2.setAdapter(new TimeZoneAdapter(activity, R.layout.settings_edit_timezone_item, timeZoneList));
        
        activity.updateActionBar(
                G(R.string.select_time_zone_title), 2);
        
        u0(true);
        return layout;
    }

    /**
     * Sends the tapped zone to the device without moving the check mark; the list changes only
     * when TimeZoneResultTask handles a successful reply.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parentView = parent;
        this.position= position;
        
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        
        // With no selectedZone, the NullPointerException is caught and dst is sent as 0.
        try {
            if (this.selectedZone.dst) {
                parameterMap.put("dst", "1");
            } else {
                parameterMap.put("dst", "0");
            }
        } catch (NullPointerException nullPointerException) {
            parameterMap.put("dst", "0");
        }
        
        // Tapping row 3 sends the index of table entry 4.
        parameterMap.put("zone", String.valueOf(timeZones.getZone(this.position+1).index));
        
        ApiRequestBody requestBody = new ApiRequestBody();
        requestBody.type = ApiRequestKind.DKNetFluid;
        requestBody.map = parameterMap;
        
        ApiRequest apiRequest = new PropertyRequest();
        apiRequest.info = requestBody;
        apiRequest.kind = RequestType.DKTimezoneSetting;
        apiRequest.listener = new TimeZoneCallback(this);
        
        // The reply comes back through TimeZoneCallback.
        activity.appState.connection.processSet(client, apiRequest);
    }
    

}

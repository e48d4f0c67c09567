/*
 * Builds the group editing list. Devices from AppSession.client.devices are bucketed by the
 * refreshToken of their first child's kind and sorted by group name, and each named group is shown
 * with its qualifying units and an edit control. Only units whose info.pending is true are listed,
 * and a group appears only when it has at least one such unit. selectedGroups collects the names
 * of shown groups and is handed by reference to EditGroupFragment, both from the add control and
 * from every edit control.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import app.devicesync.IconResolver;
import app.devicesync.UnitStatus;
import app.thermostat.codec.DeviceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class EditGroupsFragment extends Fragment
{

    /**
     * Rebuilt on each onCreateView and passed as a reference, not a copy, to EditGroupFragment as
     * groupNames, so that fragment sees exactly the group names shown here.
     */
    public ArrayList<String> selectedGroups = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.edit_groups, container, false);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        final MainActivity mainActivity = (MainActivity)o();

        //Reset data
        selectedGroups.clear();

        final LinearLayout layout = new LinearLayout(mainActivity);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The TreeMap keeps groups in natural String order, so "Bedroom" comes before "Kitchen"
        // and the empty name sorts first.
        TreeMap<String, ArrayList<DeviceNode> > groups = new TreeMap<String, ArrayList<DeviceNode> >();

        for (DeviceNode device: AppSession.client.devices) {
            // Assumes every device has at least one child; the token becomes the group name, and
            // the "" group is skipped further down.
            String groupName = device.children.get(0).kind.refreshToken;
            if (groups.containsKey(groupName)) {
                groups.get(groupName).add(device);
            } else {
                ArrayList<DeviceNode> groupUnits = new ArrayList<DeviceNode>();
                groupUnits.add(device);
                groups.put(groupName, groupUnits);
            }
        }

        final IconResolver iconHelper = new IconResolver();

        //Add Group Area
        final View addGroupArea = (FrameLayout) view.findViewById(R.id.add_group_touch_area);
        ImageView addGroup=(ImageView)view.findViewById(R.id.add_group);
        addGroup.setImageResource(R.drawable.icon_plus);
        addGroupArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditGroupFragment egFragment = new EditGroupFragment();
                //Add Group Mode
                egFragment.isAddMode = true;
                // Add mode passes an empty name; the edit controls below pass the group key
                // instead.
                egFragment.groupName = "";
                egFragment.groupNames = selectedGroups;
                mainActivity.replaceFragment(egFragment, true);
            }
        });

        // The listener only recolours the area and returns false, so the event still reaches the
        // view's own handling and the click listener above fires. It shows the pressed colour on
        // ACTION_DOWN and the normal colour on ACTION_UP, on ACTION_CANCEL, or on any event
        // outside the view.
        addGroupArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!app.util.AppUtils.isInsideOfView(event, v))
                    addGroupArea.setBackgroundColor(o().getColor(R.color.gray_lighten6_surface1_100));
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    addGroupArea.setBackgroundColor(o().getColor(R.color.unit_tap_backgroundColor));
                if(event.getAction()==MotionEvent.ACTION_UP)
                    addGroupArea.setBackgroundColor(o().getColor(R.color.gray_lighten6_surface1_100));
                if(event.getAction()==MotionEvent.ACTION_CANCEL)
                    addGroupArea.setBackgroundColor(o().getColor(R.color.gray_lighten6_surface1_100));
                return false;
            }
        });

        // Groups with an empty name are skipped entirely, so their units never appear and their
        // name never enters selectedGroups.
        for (final Map.Entry<String, ArrayList<DeviceNode> > entry : groups.entrySet()) {
            //Dont show the Ungrouped entry
            if (!entry.getKey().equals(""))
            {
                LinearLayout groupTitle = (LinearLayout) inflater.inflate(R.layout.edit_groups_group_layout, null);
                LinearLayout unitList = (LinearLayout) groupTitle.findViewById(R.id.unit_list);

                TextView groupName = (TextView) groupTitle.findViewById(R.id.group_name);

                final ImageView image=(ImageView)groupTitle.findViewById(R.id.edit_group);
                image.setImageResource(R.drawable.icon_edit);

                //Set the edit area within the groupTitle
                View imageArea = (FrameLayout) groupTitle.findViewById(R.id.edit_group_touch_area);
                imageArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditGroupFragment egFragment = new EditGroupFragment();
                        //Edit Group Mode
                        egFragment.isAddMode = false;
                        // entry is final, so each edit control captures its own group name.
                        egFragment.groupName = entry.getKey();
                        egFragment.groupNames = selectedGroups;
                        mainActivity.replaceFragment(egFragment, true);
                    }
                });

                // Gives the same press feedback as the add area, but by swapping the edit icon
                // instead of the background; returning false keeps the click working.
                imageArea.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(!app.util.AppUtils.isInsideOfView(event, v))
                            image.setImageResource(R.drawable.icon_edit);
                        if(event.getAction()==MotionEvent.ACTION_DOWN)
                            image.setImageResource(R.drawable.icon_edit_hld);
                        if(event.getAction()==MotionEvent.ACTION_UP)
                            image.setImageResource(R.drawable.icon_edit);
                        if(event.getAction()==MotionEvent.ACTION_CANCEL)
                            image.setImageResource(R.drawable.icon_edit);
                        return false;
                    }
                });


                //Add Group name to the title row
                groupName.setText(entry.getKey());

                TreeMap<String, LinearLayout> sortedUnits = new TreeMap<String, LinearLayout>();

                //Add units to the Unit List
                int unitCount = 0, displayedCount = 0;

                for (DeviceNode unit : entry.getValue())
                {
                    //Only show on-line devices
                    if (unit.info.pending)
                    {
                        // The first qualifying unit of a group adds the group's name; the contains
                        // check prevents duplicates, so selectedGroups ends up holding exactly the
                        // displayed groups, in sorted order.
                        unitCount++;

                        //Add the group name to the list of selectedGroups
                        if (!selectedGroups.contains(entry.getKey())) selectedGroups.add(entry.getKey());

                        LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.edit_groups_unit_layout, null);

                        TextView txtView_unitName = (TextView) rowLayout.findViewById(R.id.unit_name);

                        // Basic info supplies only the icon number; the shown name comes from
                        // AppUtils.getUnitName.
                        HashMap<String, String> basic_info = AppSession.deviceRegistry.lookup(unit, ApiRequestKind.DKBasicInfo).getMap();
                        String unitName = app.util.AppUtils.getUnitName(unit);

                        txtView_unitName.setText(unitName);

                        //set icon
                        ImageView imgView_unitIcon = (ImageView) rowLayout.findViewById(R.id.unit_icon);

                        String iconValue = "0";
                        int icon = 0;
                        // Integer.parseInt throws NumberFormatException on null as well as on
                        // non-digits, so a missing or malformed "icon" leaves icon at 0; for
                        // example "7" gives 7 and "x7" gives 0.
                        try
                        {
                            iconValue = basic_info.get("icon");
                            icon = Integer.parseInt(iconValue);
                        }
                        catch (NumberFormatException e)
                        {
                        }
                        //Name color and icon depend on the unit status
                        switch (UnitStatus.resolveStatusDetailed(mainActivity, unit, false).ordinal())
                        {
                            // Status ordinals 0 and 2 get the gray icon and the a1 text colour;
                            // every other status gets the normal icon and the 100 colour. Which
                            // branch runs depends on the declaration order of the status enum.
                            case 0:
                            case 2:
                                imgView_unitIcon.setImageResource(iconHelper.getGrayIcon(icon, unit));
                                txtView_unitName.setTextColor(o().getColor(R.color.gray_base_text1_a1));
                                break;

                            default:
                                imgView_unitIcon.setImageResource(iconHelper.getIcon(icon, unit));
                                txtView_unitName.setTextColor(o().getColor(R.color.gray_base_text1_100));
                                break;
                        }
                        displayedCount++;
                        // Appending the counter keeps units with equal names from overwriting each
                        // other in the TreeMap: two units named "Den" become the keys "Den1" and
                        // "Den2".
                        sortedUnits.put(unitName + unitCount, rowLayout);
                    }
                }

                //Add sorted items
                for (LinearLayout ll : sortedUnits.values()) {
                    // Rows are added in key order, that is alphabetically by unit name, not in
                    // device order.
                    unitList.addView(ll);
                }

                //Only display if there are units in the group
                if (displayedCount != 0)
                    layout.addView(groupTitle);
            }
        }

        //Add Group list to scrollview
        scrollView.addView(layout);

        final MainActivity activity = (MainActivity) o();
        activity.updateActionBar(G(R.string.editgroups_title), 2);

        return view;
    }
}

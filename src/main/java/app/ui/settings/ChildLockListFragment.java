/*
 * Builds the child lock screen from the client's unit list. onCreateView groups the units by the
 * group name read from each unit's first child, calls addUnitRow for each one, and then lays out
 * one leading untitled section plus one titled section per group inside a single container in the
 * scroll view. addUnitRow works out each unit's lock icon, wires its taps, records its display
 * name for sorting, and files its row by node id into one of two maps. A shared click guard lets
 * only one tap through until onDismiss clears it. A tap either requests the wifi setting with
 * LockLoginCallback handling the reply, or opens PinEntryFragment directly.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.dialog.ErrorDialogManager;
import app.devicesync.IconResolver;
import app.devicesync.UnitStatus;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Lists this app's units for child lock, one section per group, with rows whose lock state is
 * settled first and the rest in a leading untitled section.
 */
public class ChildLockListFragment extends Fragment implements ErrorDialogManager.DismissListener {
    public static final int DUMMY = 0;
    public final String TAG = ChildLockListFragment.class.getName();
    public LinearLayout listContainer;
    public ScrollView lockList;
    public MainActivity act;
    /**
     * Null means no tap is being handled; a click sets it to a new object, and only onDismiss or a
     * fresh onCreateView sets it back to null.
     */
    public Object clickGuard;
    /**
     * Maps a group name to its units, in the order they appear in the client's device list.
     */
    public TreeMap<String, ArrayList<DeviceNode>> unitsByGroup;
    public IconResolver iconHelper = new IconResolver();
    /**
     * Rows for the leading untitled section, keyed by node id and collected across all groups; the
     * name does not reflect the lock icon shown on the row.
     */
    public HashMap<String, LinearLayout> unlockedRows;
    /**
     * Rows for the group section being built, keyed by node id; it is replaced at the start of
     * every group.
     */
    public HashMap<String, LinearLayout> lockedRows;
    /**
     * Node id to display name, used only as the sort key for both kinds of rows.
     */
    public HashMap<String, String> unitNames;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.child_lock, container, false);

        // o() and G() are inherited members of this fragment; o() is used as the hosting activity.
        act = (MainActivity) o();
        // Reset every time the view is built, so a guard left set by an earlier tap that navigated
        // away does not block the new rows.
        clickGuard = null;
        lockList = view.findViewById(R.id.lock_list);
        // The ScrollView accepts only one direct child, so every section goes into this container,
        // which is attached to lockList at the end.
        listContainer = new LinearLayout(view.getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        // A TreeMap, so the group sections appear in ascending order of group name.
        unitsByGroup = new TreeMap<>();
        for (DeviceNode dn : act.appState.client.devices) {
            // The group is read from the first child only, so a unit with no children throws here
            // and stops the whole view from being built.
            String group = dn.children.get(0).kind.refreshToken;
            // The first unit of a group creates its list; later units with the same group name are
            // appended in device-list order.
            if (unitsByGroup.containsKey(group)) {
                unitsByGroup.get(group).add(dn);
            } else {
                ArrayList<DeviceNode> units = new ArrayList<>();
                units.add(dn);
                unitsByGroup.put(group, units);
            }
        }
        unlockedRows = new HashMap<>();
        unitNames = new HashMap<>();
        // Added first so these rows stay above every group section, even though they are filled
        // only after all groups are done.
        LinearLayout unclassifiedUnits = new LinearLayout(act);
        unclassifiedUnits.setOrientation(LinearLayout.VERTICAL);
        listContainer.addView(unclassifiedUnits);
        for (Map.Entry<String, ArrayList<DeviceNode>> unitGroup : unitsByGroup.entrySet()) {
            // Recreated for each group because addUnitRow files rows into whichever map is
            // current, so each section gets only its own rows.
            lockedRows = new HashMap<>();
            for (int i = 0; i < unitGroup.getValue().size(); i++) {
                // units with missing data are skipped
                try {
                    // A NullPointerException anywhere in building the row drops just that unit;
                    // its name may already be in unitNames, but no row is added.
                    addUnitRow(inflater, unitGroup.getValue().get(i), unitGroup.getValue().get(i).info.pending);
                } catch (NullPointerException e) {
                    continue;
                }
            }
            // A group whose units all went to unlockedRows, or were all skipped, gets no heading.
            if (lockedRows.size() > 0) {
                LinearLayout groupLayout = new LinearLayout(act);
                groupLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout nameLayout = (LinearLayout) inflater.inflate(R.layout.edit_group_info, null);
                TextView nameText = nameLayout.findViewById(R.id.group_name);
                nameText.setText(unitGroup.getKey());
                groupLayout.addView(nameLayout);
                // The entries are copied into a list because HashMap keeps no order.
                ArrayList<Map.Entry<String, LinearLayout>> locked = new ArrayList<>(lockedRows.entrySet());
                // Rows are sorted by display name, not by node id; unitNames holds an entry for
                // every key because it is filled in the same call that adds the row.
                Collections.sort(locked, new Comparator() {
                    @Override
                    public int compare(Object left_, Object right_) {
                        Map.Entry<String, LinearLayout> left = (Map.Entry<String, LinearLayout>) left_;
                        Map.Entry<String, LinearLayout> right = (Map.Entry<String, LinearLayout>) right_;
                        return unitNames.get(left.getKey()).compareTo(unitNames.get(right.getKey()));
                    }
                });
                for (Map.Entry<String, LinearLayout> unit : locked) {
                    groupLayout.addView(unit.getValue());
                }
                listContainer.addView(groupLayout);
            }
        }
        // Leading rows from every group are sorted together by name, so the section mixes units
        // from different groups.
        ArrayList<Map.Entry<String, LinearLayout>> unlocked = new ArrayList<>(unlockedRows.entrySet());
        Collections.sort(unlocked, new Comparator() {
            @Override
            public int compare(Object left_, Object right_) {
                Map.Entry<String, LinearLayout> left = (Map.Entry<String, LinearLayout>) left_;
                Map.Entry<String, LinearLayout> right = (Map.Entry<String, LinearLayout>) right_;
                return unitNames.get(left.getKey()).compareTo(unitNames.get(right.getKey()));
            }
        });
        for (Map.Entry<String, LinearLayout> unit : unlocked) {
            unclassifiedUnits.addView(unit.getValue());
        }
        // Attached only after all sections are filled, so the scroll view gets the finished list
        // in one step.
        lockList.addView(listContainer);
        act.updateActionBar(G(R.string.child_lock_title), 2);

        return view;
    }

    /**
     * Builds one row and files it under nodeId in lockedRows or unlockedRows; a second unit with
     * the same nodeId replaces the first.
     */
    public final void addUnitRow(LayoutInflater inflater, final DeviceNode unit, boolean pending) {
        UnitStatus status;
        // Each call inflates a new row, so rows are never shared between maps or sections.
        final LinearLayout unitRow = (LinearLayout) inflater.inflate(R.layout.child_lock_layout, null);
        final LinearLayout touchArea = (LinearLayout) unitRow.findViewById(R.id.touch_area);
        ImageView unitIcon = unitRow.findViewById(R.id.unitIcon);
        TextView groupName = unitRow.findViewById(R.id.adapterName);
        ImageView currentLock = unitRow.findViewById(R.id.current_lock);
        // If any lookup or field read in this method throws NullPointerException, no row is filed
        // and the caller drops the unit.
        HashMap<String, String> infoMap = act.appState.deviceRegistry.lookup(unit, ApiRequestKind.DKBasicInfo).getMap();
        int comfortcontrolsIcon = 0;
        try {
            // A missing or non-numeric "icon" value leaves the icon index at 0.
            comfortcontrolsIcon = Integer.parseInt(infoMap.get("icon"));
        } catch (NumberFormatException e) {
            e.toString();
        }
        String name = app.util.AppUtils.getUnitName(unit);
        groupName.setText(name);
        Map<String, String> prms = unit.getParams();
        // Stays empty when the unit has no params or no "lpw" entry.
        String localPassword = "";
        if (prms != null) {
            if (prms.containsKey("lpw")) {
                localPassword = (String) prms.get("lpw");
            }
        }
        String remotePassword = "";
        boolean hasRemotePassword = false;
        // A unit starts as locked and is cleared only when no remote password is set and either no
        // password is saved or the local and remote ones differ.
        boolean locked = true;
        try {
            // If the net status is missing, remotePassword stays empty and hasRemotePassword stays
            // false.
            FlagState net = (FlagState) act.appState.deviceRegistry.lookup(unit, ApiRequestKind.DKNetStatus);
            if (net.note != null && !net.note.isEmpty()) {
                hasRemotePassword = true;
            }
            remotePassword = net.note;
        } catch (NullPointerException e) {
        }
        // Worked example: with passwordSaved false and an empty note, the condition holds and the
        // row shows the auth icon. With passwordSaved true and an empty note, remotePassword is
        // empty, so the mismatch branch is false and the unit stays locked.
        if ((!unit.info.passwordSaved || !localPassword.equals(remotePassword) && !remotePassword.isEmpty())
                && !hasRemotePassword) {
            locked = false;
        }
        currentLock.setImageResource(locked ? R.drawable.icon_lock : R.drawable.icon_auth);
        // Aircon units get the detailed status, which takes the useNodeIdName flag; every other
        // type uses the plain status.
        if (unit.info.identity.deviceType == DeviceType.Aircon) {
            status = UnitStatus.resolveStatusDetailed(act, unit, unit.info.useNodeIdName);
        } else {
            status = UnitStatus.resolveStatus(act, unit);
            // Non-aircon units always use icon index 0, whatever the basic info says.
            comfortcontrolsIcon = 0;
        }
        // Offline rows are greyed out, hide the lock icon and get no touch or click listeners.
        if (status == UnitStatus.NETWORK_ERROR) {
            unitIcon.setImageResource(iconHelper.getGrayIcon(comfortcontrolsIcon, unit));
            groupName.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            currentLock.setVisibility(View.INVISIBLE);

        } else {
            unitIcon.setImageResource(iconHelper.getIcon(comfortcontrolsIcon, unit));
            // Only rows that are not offline get these listeners. Touch coordinates are relative
            // to the touch area, so a move outside its width or height drops the highlight before
            // the finger is lifted.
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        unitRow.setBackgroundColor(o().getColor(R.color.unit_tap_backgroundColor));
                    }
                    if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        if (e.getX() < 0 || e.getX() > view.getWidth() || e.getY() < 0 || e.getY() > view.getHeight()) {
                            unitRow.setBackgroundColor(o().getColor(android.R.color.transparent));
                        }
                    }
                    if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                        unitRow.setBackgroundColor(o().getColor(android.R.color.transparent));
                    }
                    // Returning false lets the click listener still get the tap.
                    return false;
                }
            });

            // Captured as a final copy of locked so the click listener can read it.
            final boolean authorized = locked;
            touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only the first tap is handled until the guard is cleared in onDismiss
                    boolean go = false;
                    // Every row locks on the same fragment, so one tap anywhere blocks all rows
                    // until onDismiss clears the guard.
                    synchronized (ChildLockListFragment.this) {
                        if (clickGuard == null) {
                            clickGuard = new Object();
                            go = true;
                        }
                    }
                    if (go) {
                        // A locked unit first fetches its wifi setting; an unlocked one goes
                        // straight to PIN entry.
                        if (authorized) {
                            // A locked row sends a DKWifiSetting property request, and
                            // LockLoginCallback receives the reply with authorized set to true.
                            final DeviceNode d = unit;
                            final ApiRequest prq = new PropertyRequest();
                            prq.kind = RequestType.DKWifiSetting;
                            prq.listener = new LockLoginCallback(ChildLockListFragment.this, d, authorized);
                            act.appState.connection.processGet(d, prq);
                        } else {
                            // This branch runs only when authorized is false, so this path always
                            // opens the PIN screen with isSettingNew false. The click guard stays
                            // set after navigating.
                            PinEntryFragment frag = new PinEntryFragment();
                            frag.controller = unit;
                            frag.isSettingNew = authorized;
                            act.replaceFragment(frag, true);
                        }
                    }
                }

            });
        }
        String nodeId = unit.nodeId;
        // The name is recorded before the row is filed, so both comparators find a name for every
        // key in either map.
        unitNames.put(nodeId, name);
        // A row goes to its group section only while its info is pending and it has a password or
        // is unlocked; otherwise it goes to the leading section.
        if ((!locked || !localPassword.isEmpty() || !remotePassword.isEmpty()) && pending) {
            lockedRows.put(nodeId, unitRow);
        } else {
            unlockedRows.put(nodeId, unitRow);
        }

    }

    @Override
    public void onDismiss() {
        // Until this runs, every row click is ignored after the first.
        clickGuard = null;
    }
}

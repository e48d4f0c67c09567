/*
 * Builds a settings list of the client's devices, each row with an inline name editor and, for
 * some devices, an icon picker, and sends name or icon changes to the device as set requests.
 * onCreateView buckets devices by a key from their first child and hands each one to addUnitView.
 * addUnitView inflates the row, files it in unitLayouts or the current group's groupLayouts, and
 * wires its listeners. Rows are then sorted by display name before they are added. bindNameEditor
 * and onTouch share touchFocusPending and lastEditedName: focusing an editor records its text, and
 * a later touch elsewhere pulls focus away so the edit is saved or reverted.
 */
package app.ui.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.util.AppUtils;
import app.devicesync.IconResolver;
import app.devicesync.UnitStatus;
import app.remote.dispatch.AppSession;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.RequestType;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * The fragment itself is the touch listener for the display area, the edit list, disabled name
 * fields and icon areas.
 */
public class ControlScreen extends Fragment implements View.OnTouchListener {
    public static final int DEFAULT_INDEX = 0;
    public MainActivity activity;
    /**
     * Rows of units that are locked or not pending, keyed by nodeId; filled across all groups and
     * shown together above the grouped rows.
     */
    public HashMap<String, LinearLayout> unitLayouts;
    /**
     * Rows of pending, unlocked units for the group currently being built, keyed by nodeId;
     * onCreateView replaces this map for each group.
     */
    public HashMap<String, LinearLayout> groupLayouts;
    /**
     * Display name per nodeId, recorded when a row is built and used as the sort key for both row
     * lists.
     */
    public HashMap<String, String> unitNames;
    public float density;
    public LinearLayout displayLayout;
    /**
     * Holds the built list content and also feeds onTouch; it gets the scroll task only when
     * allList is absent.
     */
    public ScrollView editList;
    public ScrollView allList;
    public TextView explanationText;
    /**
     * Dismissed right after an icon is picked, and in X when non-null.
     */
    public PopupWindow popupWindow;
    public final String TAG = ControlScreen.class.getName();
    public int position = 0;
    public IconResolver iconHelper = new IconResolver();
    /**
     * Text of the editor that most recently gained focus or was last saved; one value shared by
     * every editor and used to restore an emptied name.
     */
    public String lastEditedName = "";
    /**
     * Set when a name editor gains focus; onTouch consumes it once to move focus away.
     */
    public boolean touchFocusPending = false;
    public int sizeLarge = 72;
    public int sizeMedium = 63;
    public int sizeSmall = 56;
    public int sizeMargin = 8;

    /**
     * Sends a name-setting request carrying only the "name" property, e.g. newName "Den" gives the
     * map {name=Den}; StatusCallback receives the outcome for this unit.
     */
    public static void saveUnitName(ControlScreen fragment, DeviceNode unit, String newName) {
        PropertyRequest request = new PropertyRequest();
        ApiRequestBody body = new ApiRequestBody();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", newName);
        request.properties.add("name");
        body.map = params;
        request.info = body;
        request.kind = RequestType.DKNameSetting;
        request.listener = new StatusCallback(fragment, unit);
        fragment.activity.appState.connection.processSet(unit, request);
    }

    /**
     * Does nothing if the input method service is unavailable; the window token of v selects the
     * window whose keyboard is hidden.
     */
    public static void hideKeyboard(ControlScreen fragment, View v) {
        InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
    }

    /**
     * Builds one unit row and wires it by device type and status; the name goes into unitNames
     * before any branch, so sorting also works for disabled rows.
     */
    public final void addUnitView(LayoutInflater inflater, LinearLayout groupLayout, DeviceNode unit) {
        UnitStatus status;
        UnitStatus unauthenticatedStatus = UnitStatus.UNIT_UNAUTHENTICATED;
        UnitStatus errorStatus = UnitStatus.NETWORK_ERROR;
        UnitStatus lockStatus = UnitStatus.UNIT_LOCKED;
        LinearLayout unitLayout = (LinearLayout) inflater.inflate(R.layout.edit_units_layout, null);
        ImageView unitIcon = (ImageView) unitLayout.findViewById(R.id.unitIcon);
        ImageView popupIcon = (ImageView) unitLayout.findViewById(R.id.popup_icon);
        LinearLayout statusLayout = (LinearLayout) unitLayout.findViewById(R.id.status_layout);
        LinearLayout iconStatus = (LinearLayout) unitLayout.findViewById(R.id.icon_status);
        EditText newName = (EditText) unitLayout.findViewById(R.id.editName);
        String unitName = AppUtils.getUnitName(unit);
        newName.setText(unitName);
        this.unitNames.put(unit.nodeId, unitName);
        // A row goes into unitLayouts when the detailed status is locked or the unit is not
        // pending; only pending, unlocked units go into the current group's map.
        if (UnitStatus.resolveStatusDetailed(this.activity, unit, false) == lockStatus || !unit.info.pending) {
            this.unitLayouts.put(unit.nodeId, unitLayout);
        } else {
            this.groupLayouts.put(unit.nodeId, unitLayout);
        }
        AppSession appSession = this.activity.appState;
        HashMap<String, String> basicInfo = appSession.deviceRegistry.lookup(unit, ApiRequestKind.DKBasicInfo).getMap();
        // The icon index defaults to 0; a missing or non-numeric "icon" value makes parseInt throw
        // NumberFormatException, which leaves it at 0.
        int unitIconIndex = 0;
        try {
            unitIconIndex = Integer.parseInt(basicInfo.get("icon"));
        } catch (NumberFormatException e) {
            e.toString();
        }
        // Common adapters never get the icon picker: the popup arrow is hidden and the name editor
        // is bound before the status check.
        if (unit.info.identity.deviceType == DeviceType.CommonAdapter) {
            unitIcon.setImageResource(this.iconHelper.getIcon(unitIconIndex, unit));
            popupIcon.setVisibility(View.INVISIBLE);
            bindNameEditor(newName, unitLayout, groupLayout, unit);
            status = UnitStatus.resolveStatus(this.activity, unit);
            // On network error or lock, the already-bound editor is made unfocusable and grayed,
            // so the name cannot be edited.
            if (status == errorStatus || status == lockStatus) {
                newName.setFocusable(false);
                newName.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            } else if (status == unauthenticatedStatus) {
                unitIcon.setImageResource(this.iconHelper.getIcon(unitIconIndex, unit));
                popupIcon.setVisibility(View.INVISIBLE);
                bindNameEditor(newName, unitLayout, groupLayout, unit);
            }
        } else {
            // Other device types use the detailed status, which chooses between a disabled row, a
            // plain editable row, or a row with the icon picker.
            status = UnitStatus.resolveStatusDetailed(this.activity, unit, false);
            if (status == errorStatus || status == lockStatus) {
                unitIcon.setImageResource(this.iconHelper.getIcon(unitIconIndex, unit));
                popupIcon.setVisibility(View.INVISIBLE);
                newName.setFocusable(false);
                // Touches on the disabled name still reach onTouch, so tapping it can pull focus
                // away from another editor being edited.
                newName.setOnTouchListener(this);
                newName.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            } else if (status == unauthenticatedStatus) {
                unitIcon.setImageResource(this.iconHelper.getIcon(unitIconIndex, unit));
                popupIcon.setVisibility(View.INVISIBLE);
                bindNameEditor(newName, unitLayout, groupLayout, unit);
            } else {
                // Only this branch uses the picker icon set, through popupIcon for the current
                // index.
                unitIcon.setImageResource(this.iconHelper.popupIcon(unitIconIndex, unit));
                // List of selectable icons shown in the popup
                LinearLayout popLayout = new LinearLayout(this.activity);
                popLayout.setOrientation(1);
                popLayout.addView(inflater.inflate(R.layout.common_margin_layout, null));
                // Picker rows are 1-based: with popupIcons.length of 5, rows for indices 1 to 5
                // are built, framed by one margin view before and one after.
                for (int i = 1; i <= this.iconHelper.popupIcons.length; i++) {
                    final View popupView = inflater.inflate(R.layout.icon_popup_layout, null);
                    ((ImageView) popupView.findViewById(R.id.unitIcon)).setImageResource(this.iconHelper.popupIcon(i, unit));
                    // Highlights the row on press and restores the normal color on up, on cancel,
                    // or on a move outside the row's bounds; e.g. an x of -3, or a y greater than
                    // the height, counts as outside.
                    popupView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                popupView.setBackgroundColor(ControlScreen.this.o().getColor(R.color.mainmenu_list_button_color_select));
                            }
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                if (event.getX() < 0.0f || event.getX() > ((float) view.getWidth()) || event.getY() < 0.0f || event.getY() > ((float) view.getHeight())) {
                                    popupView.setBackgroundColor(ControlScreen.this.o().getColor(R.color.gray_lighten6_surface1_100));
                                }
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                popupView.setBackgroundColor(ControlScreen.this.o().getColor(R.color.gray_lighten6_surface1_100));
                            }
                            // Returning false leaves the event unconsumed, so the click listener
                            // still receives the tap.
                            return false;
                        }
                    });
                    // Copied into a final local so each click listener keeps its own loop index.
                    final int iconIndex = i;
                    popupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends an icon-setting request with the chosen index as text, e.g.
                            // {icon=3}; ImageResultCallback gets the row's icon view and the index
                            // for the reply.
                            PropertyRequest request = new PropertyRequest();
                            ApiRequestBody body = new ApiRequestBody();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("icon", String.valueOf(iconIndex));
                            request.properties.add("icon");
                            body.map = params;
                            request.info = body;
                            request.kind = RequestType.DKIconSetting;
                            request.listener = new ImageResultCallback(ControlScreen.this, unitIcon, iconIndex, unit);
                            ControlScreen.this.activity.appState.connection.processSet(unit, request);
                            // The popup closes as soon as the request is handed to the connection,
                            // without waiting for its result.
                            ControlScreen.this.popupWindow.dismiss();
                        }
                    });
                    popLayout.addView(popupView);
                }
                popLayout.addView(inflater.inflate(R.layout.common_margin_layout, null));
                // iconStatus feeds onTouch, which ends a pending name edit, and opens the popup
                // built here through IconPopupClickListener.
                iconStatus.setOnTouchListener(this);
                iconStatus.setOnClickListener(new IconPopupClickListener(this, groupLayout, unitLayout, popLayout, statusLayout));
                bindNameEditor(newName, unitLayout, groupLayout, unit);
            }
        }
    }

    /**
     * Attaches save-on-action, save-on-focus-loss and input filters to one name editor; both save
     * paths compare against lastEditedName, so each change is sent once.
     */
    public final void bindNameEditor(EditText newName, final LinearLayout unitLayout, final LinearLayout groupLayout, final DeviceNode unit) {
        final EditText editText = newName;
        newName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 6 is handled; returning false for any other id leaves it
                // to default handling.
                if (actionId != 6) {
                    return false;
                }
                // Worked case: focus on "Kitchen", clear it and press the action, and the text is
                // restored to "Kitchen"; type "Den" instead, and lastEditedName becomes "Den"
                // before the request is sent, so a later focus loss sees no change and sends
                // nothing.
                if (editText.getText().toString().length() == 0) {
                    editText.setText(ControlScreen.this.lastEditedName);
                } else if (!editText.getText().toString().equals(ControlScreen.this.lastEditedName)) {
                    ControlScreen.this.lastEditedName = editText.getText().toString();
                    ControlScreen.saveUnitName(ControlScreen.this, unit, editText.getText().toString());
                }
                ControlScreen.hideKeyboard(ControlScreen.this, v);
                return true;
            }
        });
        final EditText editText2 = newName;
        final LinearLayout linearLayout = unitLayout;
        final LinearLayout linearLayout2 = groupLayout;
        newName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus arms onTouch and scrolls the row into view through whichever
                // scroll view exists. It also snapshots the current text as the value to restore
                // or compare against.
                if (hasFocus) {
                    ControlScreen.this.touchFocusPending = true;
                    if (ControlScreen.this.allList != null) {
                        ControlScreen.this.allList.post(new ScrollPositionTask(ControlScreen.this, linearLayout2, linearLayout));
                    } else {
                        ControlScreen.this.editList.post(new ScrollToViewTask(ControlScreen.this, linearLayout2, linearLayout));
                    }
                    ControlScreen.this.lastEditedName = editText2.getText().toString();
                    return;
                }
                // Losing focus applies the same revert-or-save rule as the editor action.
                if (editText2.getText().toString().length() == 0) {
                    editText2.setText(ControlScreen.this.lastEditedName);
                } else if (!editText2.getText().toString().equals(ControlScreen.this.lastEditedName)) {
                    ControlScreen.this.lastEditedName = editText2.getText().toString();
                    ControlScreen.saveUnitName(ControlScreen.this, unit, editText2.getText().toString());
                }
                ControlScreen.hideKeyboard(ControlScreen.this, view);
            }
        });
        // Names pass CharacterRangeFilter and are capped at 16 characters; longer input is cut by
        // LengthFilter.
        newName.setFilters(new InputFilter[]{new CharacterRangeFilter(this), new InputFilter.LengthFilter(16)});
    }

    /**
     * Builds the whole list on each view creation; units first go into a TreeMap keyed by group
     * name, so groups appear in ascending key order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_units, container, false);
        this.activity = (MainActivity) o();
        this.displayLayout = (LinearLayout) view.findViewById(R.id.fragment_display);
        this.displayLayout.setOnTouchListener(this);
        this.explanationText = (TextView) view.findViewById(R.id.explanation);
        this.allList = (ScrollView) view.findViewById(R.id.all_list);
        this.editList = (ScrollView) view.findViewById(R.id.edit_list);
        this.editList.setOnTouchListener(this);
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(1);
        TreeMap<String, ArrayList<DeviceNode>> treeMap = new TreeMap();
        for (DeviceNode unit : this.activity.appState.client.devices) {
            // The group key is the first child's kind.refreshToken; units with the same key share
            // one group.
            String groupName = unit.children.get(0).kind.refreshToken;
            if (treeMap.containsKey(groupName)) {
                ((ArrayList) treeMap.get(groupName)).add(unit);
            } else {
                ArrayList<DeviceNode> firstUnit = new ArrayList();
                firstUnit.add(unit);
                treeMap.put(groupName, firstUnit);
            }
        }
        this.unitLayouts = new HashMap();
        this.unitNames = new HashMap();
        // Container for the non-group rows, added to layout before any group so those rows appear
        // at the top.
        LinearLayout unitLayout = new LinearLayout(this.activity);
        unitLayout.setOrientation(1);
        layout.addView(unitLayout);
        for (Map.Entry<String, ArrayList<DeviceNode>> entry : treeMap.entrySet()) {
            // A fresh map per group means addUnitView files pending units only under the group
            // being built.
            this.groupLayouts = new HashMap();
            LinearLayout groupLayout = new LinearLayout(this.activity);
            groupLayout.setOrientation(1);
            for (int i = 0; i < ((ArrayList) entry.getValue()).size(); i++) {
                // A NullPointerException while building one unit ends that unit's setup without
                // stopping the loop over the rest.
                try {
                    addUnitView(inflater, groupLayout, (DeviceNode) ((ArrayList) entry.getValue()).get(i));
                } catch (NullPointerException e) {
                }
            }
            // A group with no pending, unlocked units gets no header and is not added at all.
            if (this.groupLayouts.size() > 0) {
                LinearLayout groupNameLayout = (LinearLayout) inflater.inflate(R.layout.edit_group_info, null);
                ((TextView) groupNameLayout.findViewById(R.id.group_name)).setText((CharSequence) entry.getKey());
                groupLayout.addView(groupNameLayout);
                ArrayList<Map.Entry<String, LinearLayout>> groupLayoutList = new ArrayList(this.groupLayouts.entrySet());
                // Rows sort with String.compareTo on display names, which is case-sensitive:
                // "Bedroom" sorts before "attic" because uppercase letters compare lower.
                Collections.sort(groupLayoutList, new Comparator<Map.Entry<String, LinearLayout>>() {
                    @Override
                    public int compare(Map.Entry<String, LinearLayout> unit1, Map.Entry<String, LinearLayout> unit2) {
                        return ((String) ControlScreen.this.unitNames.get(unit1.getKey())).compareTo((String) ControlScreen.this.unitNames.get(unit2.getKey()));
                    }
                });
                for (Map.Entry<String, LinearLayout> entry2 : groupLayoutList) {
                    groupLayout.addView((View) entry2.getValue());
                }
                layout.addView(groupLayout);
            }
        }
        // The top-section rows are sorted only after all groups are built, since every group can
        // add to unitLayouts.
        ArrayList<Map.Entry<String, LinearLayout>> unitLayoutList = new ArrayList(this.unitLayouts.entrySet());
        Collections.sort(unitLayoutList, new Comparator<Map.Entry<String, LinearLayout>>() {
            @Override
            public int compare(Map.Entry<String, LinearLayout> unit1, Map.Entry<String, LinearLayout> unit2) {
                return ((String) ControlScreen.this.unitNames.get(unit1.getKey())).compareTo((String) ControlScreen.this.unitNames.get(unit2.getKey()));
            }
        });
        for (Map.Entry<String, LinearLayout> entry2 : unitLayoutList) {
            unitLayout.addView((View) entry2.getValue());
        }
        this.density = this.activity.getResources().getDisplayMetrics().density;
        // Filler view at the bottom, at least as wide as the content frame; ViewHeightAdjuster is
        // registered to run on layout passes.
        View margin = new View(this.activity);
        margin.setMinimumWidth(this.activity.findViewById(R.id.content_frame).getWidth());
        margin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewHeightAdjuster(this, margin));
        margin.setBackgroundColor(o().getColor(R.color.gray_lighten6_surface1_100));
        layout.addView(margin);
        this.editList.addView(layout);
        this.activity.updateActionBar(G(R.string.editunits_title), 2);
        return view;
    }

    /**
     * Sets D and dismisses the icon popup if one was ever created.
     */
    @Override
    public void X() {
        this.D = true;
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Consumes a touch only while a name edit is pending. Focus is requested for displayLayout,
     * and the flag is cleared so later touches pass through. If displayLayout takes focus, the
     * editor loses it and its focus-loss handler saves or reverts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!this.touchFocusPending) {
            return false;
        }
        this.displayLayout.requestFocus();
        this.touchFocusPending = false;
        return true;
    }
}

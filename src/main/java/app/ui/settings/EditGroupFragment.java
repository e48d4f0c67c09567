/*
 * Shows a screen for naming a group and choosing which devices belong to it, then sends one
 * group-setting request per affected device. onCreateView builds a row per listed device and
 * pre-checks those already in the group. Later check changes move devices between actUnitList and
 * inActUnitList. Save sends the typed name with en_grp "1" to checked devices, and an empty name
 * with "0" to unchecked ones. Delete sends "0" to every device in initialList. In both cases a
 * background thread waits in awaitReplies until setNum reaches the request count, then either
 * lists the devices in errorDevices or pops the back stack. isTouchLocked blocks a second run
 * while one is in progress.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import app.dialog.ErrorDialogManager;
import app.devicesync.IconResolver;
import app.devicesync.UnitStatus;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class EditGroupFragment extends Fragment implements TextWatcher, View.OnTouchListener {
    public MainActivity activity;
    public FragmentManager fragmentManager;
    /**
     * Must be set before onCreateView runs, because it is read there with length() and equals().
     * An empty string means a new group.
     */
    public String groupName;
    public Button deleteButton;
    public ImageButton saveButton;
    public EditText groupNameEdit;
    public LinearLayout mainLayout;
    /**
     * Picks the action bar title, and decides whether the delete button is ever shown.
     */
    public boolean isAddMode;
    /**
     * True while the name field is empty. The check listener reads it to keep save disabled even
     * when devices are selected.
     */
    public boolean isNameEmpty;
    public Dialog progressDialog;
    /**
     * Devices that save will send the typed name with en_grp "1".
     */
    public ArrayList<DeviceNode> actUnitList = new ArrayList<>();
    /**
     * Devices already in the group (info.pending) that the user unchecked. Save sends them an
     * empty name with en_grp "0".
     */
    public ArrayList<DeviceNode> inActUnitList = new ArrayList<>();
    /**
     * Stays false while the rows are first built, so the check listener leaves saveButton alone
     * until onCreateOptionsMenu has created it.
     */
    public boolean listBuilt = false;
    /**
     * True while the selection gives no reason to save. afterTextChanged keeps save disabled while
     * it is set. Checking a device clears it, and emptying actUnitList sets it again.
     */
    public boolean modFlag = true;
    public ArrayList<DeviceNode> displayUnits = new ArrayList<>();
    /**
     * Names of existing groups, used to reject a duplicate on save. The group's own name is
     * removed in onCreateView so that keeping it is allowed.
     */
    public ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Volatile so that the polling loop in awaitReplies sees counts written by other threads.
     */
    public volatile int setNum = 0;
    /**
     * Text for each failed device, joined one per line into the error message, then cleared after
     * it is shown.
     */
    public ArrayList<String> errorDevices = new ArrayList<>();
    /**
     * Devices that were checked when the screen opened. Delete clears the group on exactly these
     * devices.
     */
    public ArrayList<DeviceNode> initialList = new ArrayList<>();
    /**
     * Set while a save or delete batch is in flight. Both buttons return at once while it is true.
     */
    public boolean isTouchLocked = false;
    /**
     * Tracks whether the name field holds focus, so a tap elsewhere knows to move focus away and
     * hide the keypad.
     */
    public boolean nameHasFocus = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_groups_edit_screen, container, false);
        this.activity = (MainActivity) getActivity();
        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.edit_group_main_layout);
        this.mainLayout = linearLayout;
        // Touches on the background reach onTouch, which pulls focus off the name field.
        linearLayout.setOnTouchListener(this);
        this.fragmentManager = r;
        // The fragment instance can outlive its view, so these lists are emptied before the rows
        // are rebuilt and re-checked.
        this.actUnitList.clear();
        this.inActUnitList.clear();
        this.initialList.clear();
        setHasOptionsMenu(true);
        // Leaves the current name out of the duplicate check, so saving under an unchanged name is
        // not rejected.
        this.groupNames.remove(this.groupName);
        Dialog progDialog = new Dialog(this.activity, R.style.CustomProgressDialog);
        this.progressDialog = progDialog;
        progDialog.setContentView(R.layout.custom_progress_bar);
        // The progress dialog cannot be cancelled, so it stays up until the waiting thread
        // dismisses it.
        this.progressDialog.setCancelable(false);
        ScrollView scrollView = (ScrollView) root.findViewById(R.id.unit_list);
        final LinearLayout unitList = new LinearLayout(this.activity);
        unitList.setOrientation(LinearLayout.VERTICAL);
        Button button = (Button) root.findViewById(R.id.delete_group);
        this.deleteButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a batch is running. The lock is released only after the
                // replies have been awaited.
                if (EditGroupFragment.this.isTouchLocked) {
                    return;
                }
                EditGroupFragment.this.isTouchLocked = true;
                InputMethodManager _imm = (InputMethodManager) EditGroupFragment.this.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (_imm != null) {
                    _imm.hideSoftInputFromWindow(EditGroupFragment.this.groupNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                EditGroupFragment.this.progressDialog.show();
                // For each device that started in the group, sends en_grp "0" along with the name
                // read from its first child. Each device must therefore have at least one child.
                for (DeviceNode u : EditGroupFragment.this.initialList) {
                    EditGroupFragment.sendGroupSetting(EditGroupFragment.this, u, u.children.get(0).kind.refreshToken, "0");
                }
                // If initialList is empty, awaitReplies returns at once and the screen simply
                // closes.
                final int expected = EditGroupFragment.this.initialList.size();
                // The wait runs off the main thread because awaitReplies blocks. The dialog and
                // back-stack work is posted back to the main handler.
                new Thread() {
                    @Override
                    public void run() {
                        EditGroupFragment.this.awaitReplies(expected);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        EditGroupFragment.this.isTouchLocked = false;
                        MainActivity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EditGroupFragment.this.progressDialog.dismiss();
                                // On failure the screen stays open and the failed devices are
                                // listed. Only a clean run pops back.
                                if (EditGroupFragment.this.errorDevices.size() > 0) {
                                    StringBuilder sb2 = new StringBuilder();
                                    for (String append : EditGroupFragment.this.errorDevices) {
                                        sb2.append(append);
                                        sb2.append("\n");
                                    }
                                    final String errMsg = sb2.toString();
                                    MainActivity.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ErrorDialogManager.getInstance().showMultipleUnitsError(1, errMsg);
                                        }
                                    });
                                    EditGroupFragment.this.errorDevices.clear();
                                } else if (EditGroupFragment.this.fragmentManager.getBackStackEntryCount() > 0) {
                                    try {
                                        EditGroupFragment.this.fragmentManager.popBackStack();
                                    } catch (IllegalStateException e) {
                                    }
                                }
                            }
                        });
                    }
                }.start();
            }
        });
        if (this.isAddMode) {
            this.activity.updateActionBar(getString(R.string.addgroup_title), 2);
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.activity.updateActionBar(getString(R.string.editgroups_title), 2);
            this.deleteButton.setVisibility(View.VISIBLE);
        }
        EditText editText = (EditText) root.findViewById(R.id.edit_group_name);
        this.groupNameEdit = editText;
        // The text is set before the watcher is added, so the initial name does not call
        // afterTextChanged before saveButton exists.
        editText.setText(this.groupName);
        this.groupNameEdit.addTextChangedListener(this);
        // Accepts an insertion only if every character is in one of the listed ranges and is not a
        // surrogate. Otherwise the whole insertion is replaced by "". For example, "ab" passes,
        // but pasting "a" followed by U+00AD fails, because U+00AD lies between the ranges a1-ac
        // and ae-af. An empty source (a deletion) skips the loop and returns "", which leaves the
        // deletion unchanged.
        InputFilter[] FilterArray = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean isValid = false;
                for (int i = 0; i < source.toString().length(); i++) {
                    if (Character.isHighSurrogate(source.toString().charAt(i)) || Character.isLowSurrogate(source.toString().charAt(i))) {
                        isValid = false;
                        break;
                    } else if (String.valueOf(source.toString().charAt(i)).matches("^[ -~]+$") || String.valueOf(source.toString().charAt(i)).matches("^[\u00a1-\u00ac]+$") || String.valueOf(source.toString().charAt(i)).matches("^[\u00ae-\u00af]+$") || String.valueOf(source.toString().charAt(i)).matches("^[\u00b0-\u00ff]+$") || String.valueOf(source.toString().charAt(i)).matches("^[\u0100-\udfff]+$") || String.valueOf(source.toString().charAt(i)).matches("^[\uf900-\uffef]+$")) {
                        isValid = true;
                    } else {
                        isValid = false;
                        break;
                    }
                }
                if (isValid) {
                    return source;
                }
                return "";
            }
        }, new InputFilter.LengthFilter(16)};
        this.groupNameEdit.setFilters(FilterArray);
        this.groupNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides delete while the name is being edited. On blur, edit mode shows it again
                // through a posted runnable that first sleeps 150 ms on the main thread.
                if (hasFocus) {
                    EditGroupFragment.this.nameHasFocus = true;
                    EditGroupFragment.this.deleteButton.setVisibility(View.GONE);
                } else {
                    InputMethodManager _imm = (InputMethodManager) EditGroupFragment.this.activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (_imm != null) {
                        _imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (!EditGroupFragment.this.isAddMode) {
                        MainActivity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(150L);
                                } catch (InterruptedException e) {
                                }
                                EditGroupFragment.this.deleteButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        });
        // An empty starting name keeps save disabled in the check listener until the user types
        // one.
        if (this.groupName.length() == 0) {
            this.isNameEmpty = true;
        }
        IconResolver iconResolver = new IconResolver();
        // Lists a device when its first child's refreshToken equals groupName, or when
        // info.pending is false. Pending devices that carry a different token are left out.
        for (DeviceNode device : AppSession.client.devices) {
            if (this.groupName.equals(device.children.get(0).kind.refreshToken) || !device.info.pending) {
                this.displayUnits.add(device);
            }
        }
        // Rows are ordered by device name as AppUtils.getUnitName returns it, using
        // String.compareTo, so case counts.
        Collections.sort(this.displayUnits, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                String p1Name = AppUtils.getUnitName((DeviceNode) obj1);
                return p1Name.compareTo(AppUtils.getUnitName((DeviceNode) obj2));
            }
        });
        Iterator it = this.displayUnits.iterator();
        while (it.hasNext()) {
            final DeviceNode unitPlug = (DeviceNode) it.next();
            final LinearLayout unit = (LinearLayout) inflater.inflate(R.layout.edit_groups_edit_screen_unit_layout, (ViewGroup) null);
            // Stays 0 when the icon value cannot be parsed.
            int ind = 0;
            final CheckBox unitChkBox = (CheckBox) unit.findViewById(R.id.checkBox);
            // Shows the tap colour on ACTION_DOWN and restores the normal colour on up, cancel, or
            // a move outside the row. Returning false lets the click listener still fire.
            unit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v1, MotionEvent event) {
                    if (!AppUtils.isInsideOfView(event, v1)) {
                        unit.setBackgroundColor(EditGroupFragment.this.getActivity().getColor(R.color.gray_lighten6_surface1_100));
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        unit.setBackgroundColor(EditGroupFragment.this.getActivity().getColor(R.color.gray_lighten6_surface1_100));
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        unit.setBackgroundColor(EditGroupFragment.this.getActivity().getColor(R.color.unit_tap_backgroundColor));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        unit.setBackgroundColor(EditGroupFragment.this.getActivity().getColor(R.color.gray_lighten6_surface1_100));
                        if (EditGroupFragment.this.nameHasFocus) {
                            EditGroupFragment.this.mainLayout.requestFocus();
                            EditGroupFragment.this.nameHasFocus = false;
                        }
                    }
                    return false;
                }
            });
            unit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled (greyed) rows ignore clicks. Checking also runs the check listener
                    // below.
                    if (unitChkBox.isEnabled()) {
                        if (unitChkBox.isChecked()) {
                            unitChkBox.setChecked(false);
                        } else {
                            unitChkBox.setChecked(true);
                            EditGroupFragment.this.modFlag = false;
                        }
                    }
                }
            });
            TextView uName = (TextView) unit.findViewById(R.id.unit_name);
            uName.setText(AppUtils.getUnitName(unitPlug));
            HashMap<String, String> unitInfo = AppSession.deviceRegistry.lookup(unitPlug, ApiRequestKind.DKBasicInfo).getMap();
            ImageView unitIcon = (ImageView) unit.findViewById(R.id.unit_icon);
            if (unitPlug.info.identity.deviceType == DeviceType.Aircon) {
                try {
                    // A missing or non-numeric icon makes parseInt throw NumberFormatException,
                    // which is caught, so the default icon index 0 is used.
                    ind = Integer.parseInt(unitInfo.get("icon"));
                } catch (NumberFormatException e) {
                }
                // the first three statuses mark a unit that is shown greyed out and can't be selected
                int ordinal = UnitStatus.resolveStatusDetailed(this.activity, unitPlug, false).ordinal();
                if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                    unitIcon.setImageResource(iconResolver.getIcon(ind, unitPlug));
                    uName.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                } else {
                    unitIcon.setImageResource(iconResolver.getGrayIcon(ind, unitPlug));
                    uName.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
                    unitChkBox.setVisibility(View.INVISIBLE);
                    unitChkBox.setEnabled(false);
                }
            } else {
                // Only Aircon devices can be selected. Every other type gets a grey icon and a
                // hidden, disabled checkbox.
                unitIcon.setImageResource(iconResolver.getGrayIcon(0, unitPlug));
                uName.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
                unitChkBox.setVisibility(View.INVISIBLE);
                unitChkBox.setEnabled(false);
            }
            unitChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Unchecking a pending device queues it in inActUnitList so save clears its
                    // group. A device that was not pending is just dropped. For example, if a
                    // device in the group is unchecked, it moves from actUnitList to
                    // inActUnitList; checking it again moves it back.
                    if (!isChecked) {
                        if (EditGroupFragment.this.actUnitList.contains(unitPlug)) {
                            EditGroupFragment.this.actUnitList.remove(unitPlug);
                        }
                        if (unitPlug.info.pending) {
                            EditGroupFragment.this.inActUnitList.add(unitPlug);
                        }
                    } else if (EditGroupFragment.this.inActUnitList.contains(unitPlug)) {
                        EditGroupFragment.this.inActUnitList.remove(unitPlug);
                        EditGroupFragment.this.actUnitList.add(unitPlug);
                    } else {
                        EditGroupFragment.this.actUnitList.add(unitPlug);
                    }
                    // Once the list is built, save is enabled only when at least one device is
                    // selected and the name is not empty.
                    if (EditGroupFragment.this.listBuilt) {
                        if (EditGroupFragment.this.actUnitList.size() == 0) {
                            EditGroupFragment.this.saveButton.setEnabled(false);
                            EditGroupFragment.this.modFlag = true;
                        } else {
                            if (EditGroupFragment.this.isNameEmpty) {
                                EditGroupFragment.this.saveButton.setEnabled(false);
                            } else {
                                EditGroupFragment.this.saveButton.setEnabled(true);
                            }
                            EditGroupFragment.this.modFlag = false;
                        }
                    }
                }
            });
            // 0 is View.VISIBLE. A row starts checked only if it is selectable, the group has a
            // name, and the device is pending with a non-empty token. Because of the filter above,
            // that token equals groupName. setChecked(false) on a box that is already unchecked
            // does not call the listener.
            if (unitChkBox.getVisibility() != 0 || this.groupName.equals("") || !unitPlug.info.pending || unitPlug.children.get(0).kind.refreshToken.equals("")) {
                unitChkBox.setChecked(false);
            } else {
                // This setChecked(true) call already makes the listener add the device to
                // actUnitList. The contains checks below stop a second copy from being added.
                unitChkBox.setChecked(true);
                this.modFlag = false;
                if (!this.initialList.contains(unitPlug)) {
                    this.initialList.add(unitPlug);
                }
                if (!this.actUnitList.contains(unitPlug)) {
                    this.actUnitList.add(unitPlug);
                }
            }
            unitList.addView(unit);
        }
        scrollView.addView(unitList);
        // From here on, check changes also update saveButton and modFlag.
        this.listBuilt = true;
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager _imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (_imm != null) {
            // Hides the keypad so it does not stay open over the next screen.
            _imm.hideSoftInputFromWindow(this.groupNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        // The save control is the menu item's action view, so its click listener is set directly
        // on the view.
        this.saveButton = (ImageButton) menu.findItem(R.id.save).getActionView();
        this.saveButton.setImageResource(R.drawable.option_menu_save_button_state);
        // Starts disabled unless there is already a name and at least one selected device.
        if (this.groupNameEdit.getText().toString().length() == 0 || this.actUnitList.size() == 0) {
            this.saveButton.setEnabled(false);
        } else {
            this.saveButton.setEnabled(true);
        }
        this.saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A batch is still running, so this tap is dropped.
                if (EditGroupFragment.this.isTouchLocked) {
                    return;
                }
                InputMethodManager _imm = (InputMethodManager) EditGroupFragment.this.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (_imm != null) {
                    _imm.hideSoftInputFromWindow(EditGroupFragment.this.groupNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Covers taps that arrive while the button state is out of date: nothing is sent
                // without a name and a selection.
                if (EditGroupFragment.this.actUnitList.size() == 0 || EditGroupFragment.this.groupNameEdit.getText().length() == 0) {
                    return;
                }

                // A duplicate name shows an error whose OK button does nothing. No requests are
                // sent, and the lock is not taken.
                if (EditGroupFragment.this.groupNames.contains(EditGroupFragment.this.groupNameEdit.getText().toString())) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(EditGroupFragment.this.getActivity());
                    dialog.setTitle(R.string.common_error);
                    dialog.setMessage(R.string.addgroup_err_msg_same_group_name);
                    dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                    return;
                }
                EditGroupFragment.this.isTouchLocked = true;
                EditGroupFragment.this.progressDialog.show();
                Iterator it = EditGroupFragment.this.actUnitList.iterator();
                while (it.hasNext()) {
                    DeviceNode actUnit = (DeviceNode) it.next();
                    EditGroupFragment.sendGroupSetting(EditGroupFragment.this, actUnit, EditGroupFragment.this.groupNameEdit.getText().toString(), "1");
                }
                Iterator it2 = EditGroupFragment.this.inActUnitList.iterator();
                while (it2.hasNext()) {
                    DeviceNode inActUnit = (DeviceNode) it2.next();
                    EditGroupFragment.sendGroupSetting(EditGroupFragment.this, inActUnit, "", "0");
                }
                // One reply is awaited per request sent. For example, 3 checked devices plus 1
                // unchecked device means 4 replies.
                final int expected = EditGroupFragment.this.actUnitList.size() + EditGroupFragment.this.inActUnitList.size();
                new Thread() {
                    @Override
                    public void run() {
                        EditGroupFragment.this.awaitReplies(expected);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        EditGroupFragment.this.isTouchLocked = false;
                        MainActivity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EditGroupFragment.this.progressDialog.dismiss();
                                // Unlike delete, this error dialog cannot be cancelled, and its OK
                                // button leaves the screen.
                                if (EditGroupFragment.this.errorDevices.size() > 0) {
                                    StringBuilder sb2 = new StringBuilder();
                                    for (String append : EditGroupFragment.this.errorDevices) {
                                        sb2.append(append);
                                        sb2.append("\n");
                                    }
                                    String errMsg = sb2.toString();
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(EditGroupFragment.this.activity);
                                    dialog.setCancelable(false);
                                    dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (EditGroupFragment.this.fragmentManager.getBackStackEntryCount() > 0) {
                                                try {
                                                    EditGroupFragment.this.fragmentManager.popBackStack();
                                                } catch (IllegalStateException e) {
                                                }
                                            }
                                        }
                                    });
                                    dialog.setTitle(R.string.common_error);
                                    dialog.setMessage(EditGroupFragment.this.getResources().getString(R.string.multiple_units_set_error_msg) + "\n\n" + errMsg);
                                    // Showing the dialog is posted again to the main handler, so
                                    // it runs after this runnable returns.
                                    MainActivity.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });
                                    // Cleared so the next batch starts with no stale errors.
                                    EditGroupFragment.this.errorDevices.clear();
                                } else if (EditGroupFragment.this.fragmentManager.getBackStackEntryCount() > 0) {
                                    try {
                                        EditGroupFragment.this.fragmentManager.popBackStack();
                                    } catch (IllegalStateException e) {
                                    }
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Save needs both a name and modFlag false. For example, typing "Den" with no device
        // checked since the list was built leaves save disabled.
        if (this.groupNameEdit.getText().length() == 0) {
            this.saveButton.setEnabled(false);
            this.isNameEmpty = true;
        } else if (this.modFlag) {
            this.saveButton.setEnabled(false);
            this.isNameEmpty = false;
        } else {
            this.saveButton.setEnabled(true);
            this.isNameEmpty = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A tap outside the name field moves focus to the main layout,
        // which hides the keypad.
        if (event.getAction() == MotionEvent.ACTION_UP && this.nameHasFocus) {
            // Moving focus away from the field fires its focus listener, which hides the keypad.
            this.mainLayout.requestFocus();
            this.nameHasFocus = false;
        }
        // Returning true consumes the touch on the background layout.
        return true;
    }

    /**
     * Waits until every request has been answered, then sets the count back to zero. It blocks
     * its thread, so it must not run on the main thread.
     */
    public void awaitReplies(int expected) {
        // Polls every 100 ms with no timeout, so it returns only once setNum reaches expected.
        // Interrupts are swallowed, and the loop keeps going.
        while (this.setNum < expected) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        // Resets the count so the next batch counts from zero.
        this.setNum = 0;
    }

    /**
     * Sends one DKGroupSetting request with grp_name and en_grp; the RequestCallback callback carries
     * the same arguments.
     */
    public static void sendGroupSetting(EditGroupFragment ctx, DeviceNode device, String groupName, String en_grp) {
        // Each call builds a new request and a new callback, so a batch of devices gets one
        // independent callback per device.
        ApiRequest req = new PropertyRequest();
        req.kind = RequestType.DKGroupSetting;
        req.listener = new RequestCallback(ctx, en_grp, device, groupName);

        HashMap<String, String> map = new HashMap<>();
        map.put("grp_name", groupName);
        map.put("en_grp", en_grp);
        ApiRequestBody body = new ApiRequestBody();
        body.type = ApiRequestKind.DKGroupSetting;
        body.map = map;
        req.info = body;

        // The reply for this device goes to the RequestCallback set on the request above.
        AppSession.connection.processSet(device, req);
    }

}

/*
 * Builds and drives one row of a device list. The constructor inflates a layout for the region
 * ("jp" or any other), picks the matching icon resources, and wires touch and click handlers on
 * the row frame and both power buttons. update() stores the latest DeviceNode and fills the indoor
 * temperature. It then calls updateSettings() to draw power, mode and set temperature, and
 * updateStatus() to overlay the unit's status; that status hides controls and sets the flags
 * onClick() reads to decide where a tap goes. Power taps redraw the buttons at once through
 * setPowerState(), then sendPowerCommand() sends a control request, either after a yes in a
 * confirmation dialog or after a one-second timer. onIconRes and offIconRes hold the resting
 * button images and also record which power state the row currently shows.
 */
package app.devicesync;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import app.banner.RemoControlFragment;
import app.banner.UnitControlFragment;
import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.Quad;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.TemperatureUnit;
import app.thermostat.codec.DeviceLeaf;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.Region;
import app.ui.settings.AdapterRegisterFragment;
import app.ui.settings.PinInputFragment;
import app.firmware.ui.StartUpdateFragment;
import camera.settings.parser.CameraSettings;
import camera.settings.parser.ModeState;
import camera.settings.parser.OperationMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

// 개별 유닛(장치) 뷰 표현 클래스
public class UnitView implements View.OnClickListener {

    public static final String TAG = UnitView.class.getSimpleName();

    /**
     * Owning activity; it supplies appState (region, temperature unit, lock and demo state, device
     * registry, connection) and colours, and it hosts fragment replacement.
     */
    public MainActivity activity;

    public LinearLayout root;

    public FrameLayout mainFrame;

    public int offSelectedIcon;
    public int offHoldIcon;
    public int onSelectedIcon;
    public int onHoldIcon;
    public int onIcon;
    public int offIcon;
    public int onGrayIcon;
    public int offGrayIcon;
    public int idTempIcon;
    public int idTempGrayIcon;
    public ImageView onButton;
    public ImageView offButton;
    public ImageView stateIcon;
    public ImageView stateRightIcon;
    public ImageView unitIcon;
    public ImageView outdoorIcon;
    public ImageView authorizedIcon;
    public ImageView htempIcon;
    public ImageView modeIcon;
    public TextView nameView;
    public TextView htempView;
    public TextView stempView;
    public ImageView tempCIcon1;
    public ImageView tempCIcon2;

    public DeviceNode unitData;

    /**
     * Icon variant passed to unitIconMapper. updateStatus sets it from the first child's
     * kind.expiresIn when the status map has an "icon" key, and to 0 otherwise.
     */
    public int iconType = 0;
    /**
     * Operation mode parsed from the "mode" setting, or -1 when missing or not a number. It picks
     * the set-temperature range and indexes the mode icon tables, where any out-of-range value
     * uses index 0.
     */
    public int mode = 0;
    /**
     * Power as the string "1" or "0". updateStatus sets it from "pow", and power taps set it
     * before the command is sent.
     */
    public String power;
    public String name;
    /**
     * Schedules delayed power commands; it is cancelled and replaced on each tap because a
     * cancelled Timer cannot schedule again.
     */
    public Timer timer;
    public String address;
    /**
     * True from a non-confirmed power tap until that command's response arrives. A frame tap in
     * that window only sets pendingRequest instead of opening the control screen.
     */
    public boolean pending = false;
    /**
     * Set by a frame tap while pending. The response handler then opens the control screen if the
     * result is OK, and clears this flag either way.
     */
    public boolean pendingRequest = false;
    public boolean demandRun = false;
    public boolean holiday = false;
    public boolean infoState = false;
    public boolean lockState = false;
    /**
     * Set by updateStatus for the disconnected, unauthorized, locked, info, error and holiday
     * states.
     */
    public boolean blocked = false;
    public boolean unauthorized = false;
    public boolean errorState = false;
    /**
     * Set when a power tap starts a command, so that the next response with a non-OK result posts
     * a StatusActionTask; cleared after that response.
     */
    public boolean waitingResponse = false;
    public boolean notificationState = false;

    /**
     * Image shown on the on button at rest. It equals onSelectedIcon only while the row shows the
     * unit as on, and onClick uses this to decide whether an off tap should act.
     */
    public int onIconRes;
    public int offIconRes;

    public IconSet tempTable;

    /**
     * Optional; notified after every power-command response, whatever the result.
     */
    public GroupListener listener;

    // 유닛 아이콘을 결정하는 오브젝트
    public IconResolver unitIconMapper;

    public UnitView(LayoutInflater inflater, MainActivity activity) {
        this.activity = activity;
        timer = new Timer();

        unitIconMapper = new IconResolver();

        // Holds the four mode icon tables (autoJpIcons, autoEuIcons, grayJpIcons, grayEuIcons)
        // indexed by mode.
        tempTable = new IconSet();

        // Any region whose string form is not "jp" gets the EU layout and, below, the EU icon set.
        root = (LinearLayout) inflater.inflate(activity.appState.region.toString().equals("jp") ? R.layout.unit_layout : R.layout.unit_layout_eu, null);

        // Ten resources per region: plain, hold (pressed) and selected images for both power
        // buttons, gray button images, and normal and gray indoor-temperature icons.
        if (activity.appState.region.toString().equals("jp")) {
            onIcon = R.drawable.icon_on_jp;
            onHoldIcon = R.drawable.icon_on_hld_jp;
            onSelectedIcon = R.drawable.icon_on_slct_jp;
            offIcon = R.drawable.icon_off_jp;
            offHoldIcon = R.drawable.icon_off_hld_jp;
            offSelectedIcon = R.drawable.icon_off_slct_jp;
            onGrayIcon = R.drawable.icon_on_gray_jp;
            offGrayIcon = R.drawable.icon_off_gray_jp;
            idTempIcon = R.drawable.icon_idtemp_jp;
            idTempGrayIcon = R.drawable.icon_idtemp_gray_jp;
        } else {
            onIcon = R.drawable.icon_on_eu;
            onHoldIcon = R.drawable.icon_on_hld_eu;
            onSelectedIcon = R.drawable.icon_on_slct_eu;
            offIcon = R.drawable.icon_off_eu;
            offHoldIcon = R.drawable.icon_off_hld_eu;
            offSelectedIcon = R.drawable.icon_off_slct_eu;
            onGrayIcon = R.drawable.icon_on_gray_eu;
            offGrayIcon = R.drawable.icon_off_gray_eu;
            idTempIcon = R.drawable.icon_idtemp_eu;
            idTempGrayIcon = R.drawable.icon_idtemp_gray_eu;
        }

        // 전체를 감싸고 있는 배경 프레임
        mainFrame = (FrameLayout) root.findViewById(R.id.main_frame);
        mainFrame.setBackgroundColor(Color.TRANSPARENT);
        mainFrame.setOnClickListener(this);
        // Gives the whole row a tap highlight: set on ACTION_DOWN, cleared on ACTION_UP,
        // ACTION_CANCEL, or when the pointer leaves the frame.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppUtils.isInsideOfView(event, v)) {
                    mainFrame.setBackgroundColor(Color.TRANSPARENT);
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mainFrame.setBackgroundColor(Color.TRANSPARENT);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainFrame.setBackgroundColor(activity.getColor(R.color.unit_tap_backgroundColor));
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mainFrame.setBackgroundColor(Color.TRANSPARENT);
                }

                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });

        // 실내 이름
        nameView = (TextView) root.findViewById(R.id.name);

        // 실내 온도 표시
        htempView = (TextView) root.findViewById(R.id.htemp);

        // 설정 온도 표시
        stempView = (TextView) root.findViewById(R.id.stemp);

        // Both temperature unit images start hidden; update and updateSettings show them only when
        // there is a value to show.
        tempCIcon1 = (ImageView) root.findViewById(R.id.temp_c_1_icon);
        tempCIcon1.setImageResource(R.drawable.icon_unt_temp_c);
        tempCIcon1.setVisibility(View.INVISIBLE);

        tempCIcon2 = (ImageView) root.findViewById(R.id.temp_c_2_icon);
        tempCIcon2.setImageResource(R.drawable.icon_unt_temp_c);
        tempCIcon2.setVisibility(View.INVISIBLE);

        // 상태 아이콘(demand, holiday, conflict)
        stateIcon = (ImageView) root.findViewById(R.id.state);

        // 상태 우측 아이콘(error)
        stateRightIcon = (ImageView) root.findViewById(R.id.state_right);

        // 실외 유닛 아이콘
        outdoorIcon = (ImageView) root.findViewById(R.id.outdoor);

        // 인증 아이콘(로컬 패스워드 설정 시 Lock)
        authorizedIcon = (ImageView) root.findViewById(R.id.authorized);

        // 유닛 아이콘
        unitIcon = (ImageView) root.findViewById(R.id.unitIcon);
        unitIcon.setImageResource(unitIconMapper.getUnitIcon(unitData));

        // 실내 아이콘
        htempIcon = (ImageView) root.findViewById(R.id.htemp_icon);

        // 모드 아이콘
        modeIcon = (ImageView) root.findViewById(R.id.mode_icon);

        // 전원 ON 버튼
        onButton = (ImageView) root.findViewById(R.id.on);
        offButton = (ImageView) root.findViewById(R.id.off);

        // 전원 onButton
        onButton.setOnClickListener(this);

        // Shows the hold image while pressed. On ACTION_UP the resting image is restored 50 ms
        // later from a background thread via the main handler. By then the click handler, which
        // Android runs after ACTION_UP, may have changed onIconRes, so the restore shows the new
        // state.
        onButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A move outside the view's bounds, as judged by AppUtils.isInsideOfView, drops the pressed look.
                if (!AppUtils.isInsideOfView(event, v)) {
                    onButton.setImageResource(onIconRes);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onButton.setImageResource(onHoldIcon);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Thread t = new Thread() {
                        public void run() {
                            try {
                                final int delayTime = 50;
                                Thread.sleep(delayTime);
                                MainActivity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onButton.setImageResource(onIconRes);
                                    }
                                });
                            } catch (InterruptedException e) {
                            }
                        }
                    };
                    t.start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onButton.setImageResource(onIconRes);
                }

                return false;
            }
        });

        // 전원 오프버튼
        offButton = (ImageView) root.findViewById(R.id.off);

        offButton.setOnClickListener(this);

        // Same touch handling as the on button, using the off images and offIconRes.
        offButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppUtils.isInsideOfView(event, v)) {
                    offButton.setImageResource(offIconRes);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    offButton.setImageResource(offHoldIcon);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Thread t = new Thread() {
                        public void run() {
                            try {
                                final int delayTime = 50;
                                Thread.sleep(delayTime);
                                MainActivity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        offButton.setImageResource(offIconRes);
                                    }
                                });
                            } catch (InterruptedException e) {
                            }
                        }
                    };
                    t.start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    offButton.setImageResource(offIconRes);
                }

                return false;
            }
        });
    }

    /**
     * The pending units of the unit list being shown: the demo list in demo mode.
     */
    public static ArrayList<UnitView> shownPendingUnits(MainActivity activity) {
        if (activity.appState.demoState.demoEnabled) {
            return MainActivity.demoRemoteFragment.pendingUnits;
        }
        return MainActivity.remoteControlFragment.pendingUnits;
    }

    /**
     * Redraws the power buttons of the unit list being shown: the demo list in demo mode.
     */
    public static void updateShownButtons(MainActivity activity) {
        if (activity.appState.demoState.demoEnabled) {
            MainActivity.demoRemoteFragment.updateAllButtons();
        } else {
            MainActivity.remoteControlFragment.updateAllButtons();
        }
    }

    /**
     * Reads "pow" from the cached basic-info map for this unit in the device registry. Returns "0"
     * when the key is absent, otherwise the stored string unchanged.
     */
    public String getPower() {
        String isPowerOnF = "0";
        HashMap<String, String> values = activity.appState.deviceRegistry.lookup(unitData, ApiRequestKind.DKBasicInfo).getMap();

        if (values.containsKey("pow")) {
            isPowerOnF = values.get("pow");
        }

        return isPowerOnF;
    }

    /**
     * Scans every child leaf and keeps the last non-null refreshToken. If none has one, the value
     * left in address by an earlier call (null at first) is returned.
     */
    public String getAddress() {
        for (DeviceLeaf leaf : unitData.children) {
            String temp = leaf.kind.refreshToken;
            if (temp != null) {
                address = temp;
            }
        }

        return address;
    }

    /**
     * Picks the C or F unit image from the app's unit setting; the gray variant is used when onOff
     * is false, that is, when the unit is off.
     */
    public final int getTempUnitIcon(boolean onOff) {
        if (activity.appState.isCelsius()) {
            return onOff ? R.drawable.icon_unt_temp_c : R.drawable.icon_unt_temp_c_gray;
        } else {
            return onOff ? R.drawable.icon_unt_temp_f : R.drawable.icon_unt_temp_f_gray;
        }
    }

    public boolean isEnabled() {
        return unitData.info.pending;
    }

    // 유닛 상태에 따라 아이콘과 버튼을 갱신한다.
    public final void updateStatus(HashMap<String, String> values) {
        // On/Off 버튼 표시
        onButton.setVisibility(View.VISIBLE);
        // Everything is first reset to the normal, visible, unflagged look, so the status switch
        // below only has to hide or flag things. Without this reset, a unit leaving an error or
        // lock state would keep its old icons and flags.
        offButton.setVisibility(View.VISIBLE);

        // On/Off 버튼 활성화
        onButton.setEnabled(true);
        offButton.setEnabled(true);

        // 우측 상태 아이콘 숨김
        stateRightIcon.setVisibility(View.INVISIBLE);

        // 좌측 상태 아이콘 숨김
        stateIcon.setVisibility(View.INVISIBLE);

        // 인증 아이콘 숨김
        authorizedIcon.setVisibility(View.INVISIBLE);

        // 유닛 폰트 - Unit status에 따라서 글씨 색상이 달라진다
        nameView.setTextColor(activity.getColor(R.color.gray_base_text1_100));

        // Drawn here with the iconType from the previous update; it is redrawn below once iconType
        // is refreshed from the new map.
        unitIcon.setImageResource(unitIconMapper.getIcon(iconType, unitData));

        lockState = false;
        blocked = false;
        errorState = false;
        holiday = false;
        infoState = false;
        unauthorized = false;
        // All state flags are cleared on each call, so afterwards they describe only the status
        // resolved now; onClick depends on this.
        notificationState = false;

        name = AppUtils.getUnitName(unitData);
        nameView.setText(name);

        if (values.containsKey("icon")) {
            // Only the presence of the "icon" key matters. The type itself comes from the first
            // child leaf, so the node must have at least one child.
            iconType = unitData.children.get(0).kind.expiresIn;
        } else {
            iconType = 0;
        }

        unitIcon.setImageResource(unitIconMapper.getIcon(iconType, unitData));

        // Anything but an exact "1", including a missing key, counts as off; the conflict case
        // below reads power.
        if (values.containsKey("pow") && values.get("pow").equals("1")) {
            power = "1";
        } else {
            power = "0";
        }

        // 유닛 상태에 따라서 각각의 아이콘을 설정한다.
        switch ((unitData.info.identity.deviceType == DeviceType.Aircon
                ? UnitStatus.resolveStatusDetailed(activity, unitData, unitData.info.useNodeIdName)
                : UnitStatus.resolveStatus(activity, unitData)).ordinal()) {
            // 신호가 끊겼을 때 (분리)
            case 0:
                // Aircon devices get their status from UnitStatus.resolveStatusDetailed with
                // useNodeIdName; every other type uses resolveStatus. The switch goes by the enum
                // ordinal, and ordinal 9 or any ordinal above 10 falls to default, keeping the
                // reset look. For ordinal 0 the name and icon turn gray and every control is
                // hidden.
                nameView.setTextColor(activity.getColor(R.color.gray_base_text1_a1));

                unitIcon.setImageResource(unitIconMapper.getGrayIcon(iconType, unitData));
                stateRightIcon.setImageResource(R.drawable.icon_error);
                stateRightIcon.setVisibility(View.VISIBLE);
                htempIcon.setVisibility(View.INVISIBLE);
                htempView.setVisibility(View.INVISIBLE);
                tempCIcon1.setVisibility(View.INVISIBLE);
                modeIcon.setVisibility(View.INVISIBLE);
                stempView.setVisibility(View.INVISIBLE);
                tempCIcon2.setVisibility(View.INVISIBLE);
                onButton.setVisibility(View.INVISIBLE);
                offButton.setVisibility(View.INVISIBLE);
                // errorState makes a frame tap post an UpdateSwitchTask instead of opening the
                // control screen.
                blocked = true;
                errorState = true;
                break;

            // 인증되지 않음
            case 1:
                htempIcon.setVisibility(View.INVISIBLE);
                htempView.setVisibility(View.INVISIBLE);
                tempCIcon1.setVisibility(View.INVISIBLE);
                modeIcon.setVisibility(View.INVISIBLE);
                stempView.setVisibility(View.INVISIBLE);
                tempCIcon2.setVisibility(View.INVISIBLE);
                onButton.setVisibility(View.INVISIBLE);
                offButton.setVisibility(View.INVISIBLE);
                stateRightIcon.setImageResource(R.drawable.icon_unauthorization);
                stateRightIcon.setVisibility(View.VISIBLE);
                // unauthorized sends the next tap to AdapterRegisterFragment.
                unauthorized = true;
                blocked = true;
                break;

            // Controlled by locker
            case 2:
                htempIcon.setVisibility(View.INVISIBLE);
                htempView.setVisibility(View.INVISIBLE);
                tempCIcon1.setVisibility(View.INVISIBLE);
                modeIcon.setVisibility(View.INVISIBLE);
                stempView.setVisibility(View.INVISIBLE);
                tempCIcon2.setVisibility(View.INVISIBLE);
                onButton.setVisibility(View.INVISIBLE);
                offButton.setVisibility(View.INVISIBLE);
                stateRightIcon.setImageResource(R.drawable.icon_lock);
                stateRightIcon.setVisibility(View.VISIBLE);
                // lockState sends a tap to PinInputFragment and also makes onClick ignore the
                // power buttons.
                lockState = true;
                blocked = true;
                break;

            // 정보 표시
            case 3:
                stateRightIcon.setImageResource(R.drawable.icon_info);
                stateRightIcon.setVisibility(View.VISIBLE);
                htempIcon.setVisibility(View.INVISIBLE);
                htempView.setVisibility(View.INVISIBLE);
                tempCIcon1.setVisibility(View.INVISIBLE);
                modeIcon.setVisibility(View.INVISIBLE);
                stempView.setVisibility(View.INVISIBLE);
                tempCIcon2.setVisibility(View.INVISIBLE);
                onButton.setVisibility(View.INVISIBLE);
                offButton.setVisibility(View.INVISIBLE);
                // infoState sends a tap to StartUpdateFragment.
                infoState = true;
                blocked = true;
                break;

            // 오류 표시
            case 4:
            // Ordinals 4 and 5 share one error look. Unlike ordinal 0, the name and icon keep
            // their normal colours and errorState stays false, so a tap falls through to the
            // normal frame handling.
            case 5:
                stateRightIcon.setImageResource(R.drawable.icon_error);
                stateRightIcon.setVisibility(View.VISIBLE);
                htempIcon.setVisibility(View.INVISIBLE);
                htempView.setVisibility(View.INVISIBLE);
                tempCIcon1.setVisibility(View.INVISIBLE);
                modeIcon.setVisibility(View.INVISIBLE);
                stempView.setVisibility(View.INVISIBLE);
                tempCIcon2.setVisibility(View.INVISIBLE);
                onButton.setVisibility(View.INVISIBLE);
                offButton.setVisibility(View.INVISIBLE);
                blocked = true;
                break;

            // 홀리데이 상태
            case 6:
                // Holiday keeps temperatures and mode visible but disables and grays both power
                // buttons. The holiday flag also makes onClick ignore power taps.
                stateIcon.setImageResource(R.drawable.icon_holiday_2);
                stateIcon.setVisibility(View.VISIBLE);
                holiday = true;
                blocked = true;
                onButton.setEnabled(false);
                offButton.setEnabled(false);
                onButton.setImageResource(onGrayIcon);
                offButton.setImageResource(offGrayIcon);
                break;

            // Conflict
            case 7:
                // The conflict icon is shown only while power is "1"; an off unit in conflict
                // looks normal.
                if (this.power.equals("1")) {
                    stateIcon.setImageResource(R.drawable.icon_mode_cnflct);
                    stateIcon.setVisibility(View.VISIBLE);
                } else {
                    stateIcon.setVisibility(View.INVISIBLE);
                }
                break;

            // demand
            case 8:
                stateIcon.setImageResource(R.drawable.icon_demand_2);
                stateIcon.setVisibility(View.VISIBLE);
                break;

            // 알림 상태
            case 10:
                nameView.setTextColor(activity.getColor(R.color.gray_base_text1_a1));

                // Uses icon variant 0 whatever iconType is. notificationState makes a tap show the
                // not-supported dialog; blocked stays false.
                unitIcon.setImageResource(unitIconMapper.getGrayIcon(0, unitData));
                stateRightIcon.setImageResource(R.drawable.icon_error);
                stateRightIcon.setVisibility(View.VISIBLE);
                htempIcon.setVisibility(View.INVISIBLE);
                htempView.setVisibility(View.INVISIBLE);
                tempCIcon1.setVisibility(View.INVISIBLE);
                modeIcon.setVisibility(View.INVISIBLE);
                stempView.setVisibility(View.INVISIBLE);
                tempCIcon2.setVisibility(View.INVISIBLE);
                onButton.setVisibility(View.INVISIBLE);
                offButton.setVisibility(View.INVISIBLE);
                notificationState = true;
                break;

            default:
                break;
        }

        // The lock badge needs all three: a detailed status (resolved here with false) other than
        // UNIT_UNAUTHENTICATED, "lpw_flag" equal to "1" in the map, and a non-empty "lpw" entry in
        // the endpoint params. Example: lpw_flag "1" with an empty lpw gives no badge.
        boolean isUnitSecured = false;
        if (UnitStatus.resolveStatusDetailed(activity, unitData, false) != UnitStatus.UNIT_UNAUTHENTICATED) {
            if (values.containsKey("lpw_flag")) {
                if (values.get("lpw_flag").equals("1")) {
                    if (unitData.info.endpoint.params.containsKey("lpw")) {
                        if (!unitData.info.endpoint.params.get("lpw").isEmpty()) {
                            isUnitSecured = true;
                        }
                    }
                }
            }
        }

        if (isUnitSecured) {
            authorizedIcon.setImageResource(R.drawable.icon_lock_2);
            authorizedIcon.setVisibility(View.VISIBLE);
        }

        // While the app is not unlocked, the left state icon and both power buttons are hidden
        // last, overriding whatever the switch showed.
        if (!activity.appState.isUnlocked()) {
            stateIcon.setVisibility(View.INVISIBLE);
        }

        if (!activity.appState.isUnlocked()) {
            onButton.setVisibility(View.INVISIBLE);
            offButton.setVisibility(View.INVISIBLE);
        }
    }

    // 전원 버튼 변경 시 모드 아이콘도 함께 변경한다.
    public final void updateSettings(HashMap<String, String> values) {
        // An empty settings map only resets the buttons to the off look and stores those as
        // resting images; the temperature and mode views are left as they were.
        if (values.isEmpty()) {
            onButton.setImageResource(onIcon);
            offButton.setImageResource(offSelectedIcon);
            onIconRes = onIcon;
            offIconRes = offSelectedIcon;

            return;
        }

        // The first child's settings are built by the shared holder and cast to CameraSettings;
        // only its getRange is used, to clamp the set temperature.
        CameraSettings settings = (CameraSettings) activity.appState.sharedHolder.buildInfo(unitData.children.get(0));

        // Made visible here. update() calls updateStatus after this method, and that call hides
        // these views again for the blocked states, so the two calls must stay in that order.
        htempIcon.setVisibility(View.VISIBLE);
        modeIcon.setVisibility(View.VISIBLE);
        stempView.setVisibility(View.VISIBLE);

        demandRun = AppUtils.hasValue(values, "dmnd_run") && values.get("dmnd_run").equals("1");

        try {
            // Example: "2" gives 2, while a missing value or "x" gives -1.
            mode = AppUtils.hasValue(values, "mode") ? Integer.parseInt(values.get("mode")) : -1;
        } catch (NumberFormatException e) {
            mode = -1;
        }

        boolean isUnitPowerOn = AppUtils.hasValue(values, "pow") && values.get("pow").equals("1");

        // 전원 버튼 표시
        onButton.setImageResource(isUnitPowerOn ? onSelectedIcon : onIcon);
        // The selected image marks the current state: on-selected with off-plain when powered, the
        // reverse when not. Storing them in onIconRes and offIconRes keeps the touch restore and
        // onClick in step.
        offButton.setImageResource(isUnitPowerOn ? offIcon : offSelectedIcon);
        onIconRes = isUnitPowerOn ? onSelectedIcon : onIcon;
        offIconRes = isUnitPowerOn ? offIcon : offSelectedIcon;

        // 설정 온도
        stempView.setTextColor(activity.getColor(isUnitPowerOn ? R.color.gray_base_text1_100 : R.color.gray_base_text1_a1));

        // 실내 온도
        htempView.setTextColor(activity.getColor(!isUnitPowerOn ? R.color.gray_base_text1_a1 : R.color.gray_base_text1_100));

        // 실내 / 설정 온도 단위(C/F)
        tempCIcon1.setImageResource(getTempUnitIcon(isUnitPowerOn));
        tempCIcon2.setImageResource(getTempUnitIcon(isUnitPowerOn));
        htempIcon.setImageResource(isUnitPowerOn ? idTempIcon : idTempGrayIcon);

        boolean isJpUnit = activity.appState.region == Region.jp;
        // Picks bright icons when on and gray ones when off, from the jp or EU table. A mode below
        // 0 or past the table's end uses index 0; for example, mode -1 shows the entry at index 0.
        modeIcon.setImageResource(isUnitPowerOn ? isJpUnit ? tempTable.autoJpIcons[this.mode < 0 || this.mode >= tempTable.autoJpIcons.length ? 0 : this.mode]
                : tempTable.autoEuIcons[this.mode < 0 || this.mode >= tempTable.autoEuIcons.length ? 0 : this.mode]
                : isJpUnit ? tempTable.grayJpIcons[this.mode < 0 || this.mode >= tempTable.grayJpIcons.length ? 0 : this.mode]
                : tempTable.grayEuIcons[this.mode < 0 || this.mode >= tempTable.grayEuIcons.length ? 0 : this.mode]);

        // 설정 온도
        if (AppUtils.hasValue(values, "stemp")) {
            // Only modes 0, 1 and 2 map to an OperationMode with a range. Modes 3 to 5 show "-",
            // and any other mode leaves the set-temperature text as it was.
            OperationMode operationMode = null;

            switch (this.mode) {
                case 0:
                    operationMode = OperationMode.Auto;
                    break;
                case 1:
                    operationMode = OperationMode.Cool;
                    break;
                case 2:
                    operationMode = OperationMode.Heat;
                    break;
                case 3:
                case 4:
                case 5:
                    resetStempText();
                    break;
                default:
                    break;
            }

            // 동작 모드가 정상이라면 설정 온도 표시
            if (operationMode != null) {
                String rawStemp = values.get("stemp");
                // -9 marks a value that did not parse. The H, L and M codes are matched by their
                // raw string below before this marker is checked.
                int tempF = -9;
                boolean isNumeric = false;
                try {
                    tempF = Integer.parseInt(rawStemp);
                    isNumeric = true;
                } catch (NumberFormatException e) {
                    tempF = -9;
                }

                // 설정 온도 최소/최대값으로 제한한다.
                if (isNumeric) {
                    // The range's second element is the minimum and its first the maximum.
                    // Example: with min 180 and max 320, "350" becomes 320 and "150" becomes 180.
                    Quad tempRange = settings.getRange(operationMode);
                    int minTemp = (Integer) tempRange.second;
                    int maxTemp = (Integer) tempRange.first;

                    if (tempF < minTemp) {
                        tempF = minTemp;
                    } else if (tempF > maxTemp) {
                        tempF = maxTemp;
                    }
                }

                // The switch uses the raw string, while a parsed value is held in tenths. In
                // Celsius, "225" shows 22 (225 / 10, truncated); otherwise 22.5 is passed to
                // TemperatureUnit.celsiusToFahrenheit.
                switch (rawStemp) {
                    case "H":
                        stempView.setText("H");
                        tempCIcon2.setVisibility(View.INVISIBLE);
                        break;
                    case "L":
                        stempView.setText("L");
                        tempCIcon2.setVisibility(View.INVISIBLE);
                        break;
                    case "M":
                        stempView.setText("M");
                        tempCIcon2.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        // 디스플레이
                        if (tempF == -9) {
                            resetStempText();
                        } else {
                            stempView.setText(String.valueOf(activity.appState.isCelsius() ? tempF / 10
                                    : TemperatureUnit.celsiusToFahrenheit((double) tempF / 10)));
                            tempCIcon2.setVisibility(View.VISIBLE);
                        }
                }
            }

            // With the app locked, the unit image stays hidden even when a value was shown.
            if (!activity.appState.isUnlocked()) {
                tempCIcon2.setVisibility(View.INVISIBLE);
            }
        } else {
            resetStempText();
        }

        // Locking hides the indoor icon, mode icon and set temperature last, after every branch
        // above.
        if (!activity.appState.isUnlocked()) {
            htempIcon.setVisibility(View.INVISIBLE);
            modeIcon.setVisibility(View.INVISIBLE);
            stempView.setVisibility(View.INVISIBLE);
        }
    }

    // 전원 ON/OFF 변경에 따른 버튼과 폰트 색상 변경
    public void setPowerState(String powerStateNew) {
        // Unlike updateSettings, this changes only images and colours, not visibility, and any
        // string other than "0" or "1" changes nothing. Region.jp is compared with the app region
        // to choose the mode icon table.
        Region region = Region.jp;

        switch (powerStateNew) {
            case "0":
                offButton.setImageResource(offSelectedIcon);
                onButton.setImageResource(onIcon);
                onIconRes = onIcon;
                offIconRes = offSelectedIcon;

                stempView.setTextColor(activity.getColor(R.color.gray_base_text1_a1));

                htempView.setTextColor(activity.getColor(R.color.gray_base_text1_a1));

                tempCIcon1.setImageResource(getTempUnitIcon(false));
                tempCIcon2.setImageResource(getTempUnitIcon(false));
                htempIcon.setImageResource(idTempGrayIcon);
                modeIcon.setImageResource(activity.appState.region == region ? tempTable.grayJpIcons[this.mode < 0 || this.mode >= tempTable.grayJpIcons.length ? 0 : this.mode]
                        : tempTable.grayEuIcons[this.mode < 0 || this.mode >= tempTable.grayEuIcons.length ? 0 : this.mode]);
                break;
            case "1":
                onButton.setImageResource(onSelectedIcon);
                offButton.setImageResource(offIcon);

                onIconRes = onSelectedIcon;
                offIconRes = offIcon;

                stempView.setTextColor(activity.getColor(R.color.gray_base_text1_100));

                htempView.setTextColor(activity.getColor(R.color.gray_base_text1_100));

                tempCIcon1.setImageResource(getTempUnitIcon(true));
                tempCIcon2.setImageResource(getTempUnitIcon(true));
                htempIcon.setImageResource(idTempIcon);
                modeIcon.setImageResource(activity.appState.region == region ? tempTable.autoJpIcons[this.mode < 0 || this.mode >= tempTable.autoJpIcons.length ? 0 : this.mode]
                        : tempTable.autoEuIcons[this.mode < 0 || this.mode >= tempTable.autoEuIcons.length ? 0 : this.mode]);
                break;
        }
    }

    // 유닛에 전원 명령을 전송한다.
    public void sendPowerCommand(String hpower) {
        // Takes the registry's cached control state for this unit and sets operation.enabled to
        // the requested power. The whole state is then sent as a DKControlInfo set request, with
        // its other fields as cached.
        ModeState modeState = (ModeState) activity.appState.deviceRegistry.lookup(unitData, ApiRequestKind.DKControlInfo);
        modeState.operation.enabled = hpower.equals("1");
        ApiRequest request = new PropertyRequest();
        request.info = modeState;
        request.kind = RequestType.DKControlInfo;
        // Kept for the anonymous listener, where this would refer to the listener.
        final UnitView self = this;
        request.listener = new ResponseListener() {
            @Override
            public void handleUpdate(ApiClient client, Response2 response) {
                String deviceId = String.valueOf(client.getLabel());
                String data = response.info.getMap().toString();
            }

            @Override
            public void handleRefresh(ApiClient client, Response2 response) {
                String deviceId = String.valueOf(client.getLabel());

                // Any result other than OK puts this row back into the pending list of whichever
                // list is shown, demo or normal.
                if (!response.result.toString().equals(ResultCode.OK.toString())) {
                    shownPendingUnits(activity).add(self);
                }

                if (listener != null) {
                    listener.onUnitChanged();
                }

                // 잘못된 로컬 패스워드
                if (response.result.toString().equals(ResultCode.LPW_NG.toString())) {
                    // 인증 상태 업데이트
                    unitData.setLocalPassword(true, "");
                    // A wrong local password (LPW_NG) records the unit as password-protected with
                    // an empty password and clears the net-status note. A missing cached net
                    // status raises a NullPointerException, which is ignored.
                    try {
                        FlagState flagState = (FlagState) activity.appState.deviceRegistry.lookup(unitData, ApiRequestKind.DKNetStatus);
                        flagState.note = "";
                    } catch (NullPointerException e) {
                    }
                }

                // 전원 버튼 응답 결과를 표시한다.
                if (waitingResponse) {
                    // Only responses to a tap-started command show a result, and only when not OK;
                    // the StatusActionTask runs on the main thread.
                    ResultCode resultCode = response.result;

                    if (!resultCode.equals(ResultCode.OK)) {
                        MainActivity.mainHandler.post(new StatusActionTask(self, resultCode));
                    }

                    waitingResponse = false;
                }

                // 메인 메뉴 페이지를 재개한다.
                if (pendingRequest && response.result == ResultCode.OK) {
                    // Reached when the user tapped the row while the command was pending and the
                    // command succeeded, so the control screen opens now.
                    UnitControlFragment fragment = new RemoControlFragment();
                    fragment.nodeState = unitData;
                    fragment.statusModel = UnitView.this;

                    // 프레그먼트를 교체한다.
                    activity.replaceFragment(fragment, true);
                } else {
                    try {
                        // Otherwise the callback thread waits 3 seconds, then re-reads the control
                        // state through requestControlInfo.
                        Thread.sleep(3000);

                        // 현재 상태를 가져온다.
                        requestControlInfo(UnitView.this);
                    } catch (InterruptedException e) {
                    }
                }

                // Both flags clear after every response, so a later frame tap opens the control
                // screen directly.
                pending = false;
                pendingRequest = false;
            }
        };

        // Power commands go through processSet; the response arrives in handleRefresh above.
        activity.appState.connection.processSet(unitData, request);
    }

    // 유닛(장치 모델)의 상태 정보를 업데이트 한다.
    public void update(HashMap<String, String> basicInfo, HashMap<String, String> modeState, HashMap<String, String> flagState, DeviceNode deviceNode) {
        // 업데이트된 장치 모델 객체
        this.unitData = deviceNode;

        // 아웃도어 아이콘 설정 - 논리형 판단
        if (this.unitData.info.useNodeIdName) {
            // useNodeIdName shows the outdoor badge; the same flag makes power taps ask for
            // confirmation first.
            outdoorIcon.setVisibility(View.VISIBLE);
        } else {
            outdoorIcon.setVisibility(View.INVISIBLE);
        }

        // 실내 온도
        String htempF = "--";
        // Example in Celsius: "235" shows 23, while "-" or a non-number shows "--". A missing key
        // or an empty map blanks and hides the indoor temperature.
        if (!basicInfo.isEmpty() && basicInfo.containsKey("htemp")) {
            String rawHtemp = basicInfo.get("htemp");

            if (rawHtemp.equals("-")) {
                htempF = "--";
            } else {
                try {
                    int val = Integer.parseInt(basicInfo.get("htemp"));
                    htempF = String.valueOf(activity.appState.isCelsius()
                            ? val / 10
                            : TemperatureUnit.celsiusToFahrenheit((double) val / 10));
                } catch (NumberFormatException e) {
                    htempF = "--";
                }
            }

            htempView.setText(htempF);
            htempView.setVisibility(View.VISIBLE);
            tempCIcon1.setVisibility(View.VISIBLE);

            // 잠금 상태 처리
            if (!activity.appState.isUnlocked()) {
                // With the app locked, the value is still set but hidden.
                htempView.setVisibility(View.INVISIBLE);
                tempCIcon1.setVisibility(View.INVISIBLE);
            }
        } else {
            htempView.setText("");
            htempView.setVisibility(View.INVISIBLE);
            tempCIcon1.setVisibility(View.INVISIBLE);
        }

        // 모드 설정 값
        updateSettings(modeState);

        // 유닛 상태
        updateStatus(flagState);
    }

    // 유닛 화면을 클릭할 때 각 장치 상태별로 다음 페이지 이동을 다르게 처리하기 위함
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        Fragment fragment;

        // Checks run in priority order: unauthorized, locked, info, notification, then a frame
        // tap. Only the first match acts.
        if (unauthorized) {
            AdapterRegisterFragment registerFragment = new AdapterRegisterFragment();
            fragment = registerFragment;
            registerFragment.unit = unitData;
            registerFragment.unitView = this;
            activity.replaceFragment(fragment, true);
        } else if (lockState) {
            PinInputFragment pinFragment = new PinInputFragment();
            fragment = pinFragment;
            pinFragment.selectedDevice = this;
            pinFragment.device = unitData;
            activity.replaceFragment(fragment, true);
        } else if (infoState) {
            StartUpdateFragment updateFragment = new StartUpdateFragment();
            fragment = updateFragment;
            updateFragment.device = unitData;
            activity.replaceFragment(fragment, true);
        } else if (notificationState) {
            MainActivity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorDialogManager manager = ErrorDialogManager.getInstance();
                    manager.showUnitNotSupported();
                }
            });
        } else if (v == mainFrame) {
            // 오류가 있는 경우 (신호 끊김)
            if (errorState) {
                // A disconnected unit (errorState) posts an UpdateSwitchTask on the main handler
                // instead of navigating.
                final UpdateSwitchTask task = new UpdateSwitchTask(this);
                MainActivity.mainHandler.post(task);
            } else if (pending) {
                // While a power command is pending, the tap is only remembered; the command's
                // response handler opens the control screen if it succeeds.
                pendingRequest = true;
            } else {
                // Otherwise the control screen is given this node, with this row as its status
                // model.
                RemoControlFragment controlFragment = new RemoControlFragment();
                fragment = controlFragment;
                controlFragment.nodeState = unitData;
                controlFragment.statusModel = this;

                // 프레그먼트를 교체한다.
                activity.replaceFragment(fragment, true);
            }
        }

        // on/off 버튼이 눌렸을 때
        if (!holiday && !lockState) {
            // Power taps are handled after the navigation chain and are ignored in the holiday and
            // locked states.
            if (v == onButton) {
                // An on tap acts only when the off button shows selected, meaning the row shows
                // the unit as off; otherwise it just restores the resting image.
                if (offIconRes == offSelectedIcon) {
                    waitingResponse = true;

                    // Units with useNodeIdName ask first. On yes the command is sent at once and
                    // pending is not set, so a frame tap during that command opens the control
                    // screen directly.
                    if (unitData.info.useNodeIdName) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.unit_control_start_dialog_msg);
                        builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                power = "1";
                                updateShownButtons(activity);
                                setPowerState("1");
                                sendPowerCommand("1");
                            }
                        });
                        builder.setNegativeButton(activity.getString(R.string.common_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        power = "1";
                        pending = true;
                        updateShownButtons(activity);
                        setPowerState("1");
                        // Cancelling drops any command still queued from an earlier tap, so taps
                        // within one second send only the last one. A new Timer is needed because
                        // a cancelled one rejects schedule.
                        timer.cancel();
                        TimerTask timerTask = new TimerTask() {
                            public void run() {
                                sendPowerCommand("1");
                            }
                        };

                        timer = new Timer();
                        // The command runs on the timer's thread one second later, after the
                        // buttons already show the new state.
                        timer.schedule(timerTask, 1000);
                    }
                } else {
                    onButton.setImageResource(onIconRes);
                }
            }

            if (v == offButton) {
                // The off tap works the same way: it acts only when the on button shows selected,
                // meaning the row shows the unit as on.
                if (onIconRes == onSelectedIcon) {
                    waitingResponse = true;

                    if (unitData.info.useNodeIdName) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.unit_control_stop_dialog_msg);
                        builder.setPositiveButton(activity.getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                power = "0";
                                updateShownButtons(activity);
                                setPowerState("0");
                                sendPowerCommand("0");
                            }
                        });

                        builder.setNegativeButton(activity.getString(R.string.common_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        power = "0";
                        pending = true;
                        updateShownButtons(activity);
                        setPowerState("0");
                        timer.cancel();
                        TimerTask timerTask = new TimerTask() {
                            public void run() {
                                sendPowerCommand("0");
                            }
                        };

                        timer = new Timer();
                        timer.schedule(timerTask, 1000);
                    }
                } else {
                    offButton.setImageResource(offIconRes);
                }
            }
        }

    }

    // 유닛 뷰를 부모 뷰에서 제거한다.
    public void removeFromParent() {
        // Does nothing when the row is not attached to a parent.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
    }

    public final void resetStempText() {
        // Used for modes 3 to 5, for a missing value, and for a value that does not parse.
        stempView.setText("-");
        tempCIcon2.setVisibility(View.INVISIBLE);
    }

    // 유닛 뷰의 표시 여부를 설정한다.
    public void setVisible(boolean displayState) {
        // GONE, unlike INVISIBLE, also removes the row's space from the layout.
        root.setVisibility(displayState ? View.VISIBLE : View.GONE);
    }

    // 유닛 상태를 요청한다.
    public static void requestControlInfo(final UnitView target) {
        // 현재 상태를 가져온다.
        ApiRequest request = new PropertyRequest();
        // Only the kind is set, not info; the BasicInfoHandler built for this row receives the
        // response.
        request.kind = RequestType.DKControlInfo;
        request.listener = new BasicInfoHandler(target);

        // Here the read goes through processGet, while power commands use processSet.
        target.activity.appState.connection.processGet(target.unitData, request);
    }
}

/*
 * Builds and drives one collapsible group row of unit views. The constructor inflates the group
 * layout, picks region-specific power icons and wires the touch and click listeners. rebuildList
 * sorts units by name, re-adds their views, and then updateIcons derives on, off or mixed power
 * buttons from each unit's power field. A group power tap either opens a confirm dialog or, when
 * isUnlocked() is false, applies the change locally and schedules commands one second later on a
 * Timer. After commands go out, postUnitNames waits on a background thread for pending flags to
 * clear, then posts a dialog naming units left in the pending list.
 */
package app.devicesync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppUtils;
import app.util.text.TextHelper;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * 유닛 묶음
 */
public class UnitGroupView implements View.OnClickListener, GroupListener {

    /**
     * rebuildList sorts this list in place. The remove and replace methods edit it without
     * touching the container views until the next rebuild.
     */
    public ArrayList<UnitView> units = new ArrayList<UnitView>();
    public LinearLayout unitContainer;
    public LinearLayout groupView;
    public FrameLayout touchArea;
    /**
     * Whether unit rows are visible. It starts true, is flipped only by taps on touchArea, and is
     * read by the accordion icon code and rebuildList.
     */
    public boolean expanded = true;
    public ImageView accordionIcon;
    public int powerOnIcon;
    public int powerOnHoldIcon;
    public int powerOnSelectedIcon;
    public int powerOffIcon;
    public int powerOffHoldIcon;
    public int powerOffSelectedIcon;
    public int mixIcon;
    public int mixHoldIcon;
    /**
     * Icons the power buttons show at rest, which the touch listeners restore after a press. The
     * constructor leaves them 0, so updateIcons or applyPowerState must set them before the first
     * press.
     */
    public int currentPowerOnIcon;
    public int currentPowerOffIcon;
    public MainActivity activity;
    public String groupName;
    public ImageView powerOnButton;
    public ImageView powerOffButton;
    public ImageView warningIcon;
    /**
     * Counts unit callbacks since the last confirmed group command. createConfirmDialog resets it
     * to 0, and onUnitChanged compares it with units.size().
     */
    public int readyCount = 0;
    public TextView unitCountText;
    /**
     * Defaults to this group. createConfirmDialog gives it to each unit, so every unit holds a
     * GroupListener that points back here.
     */
    public GroupListener listener = this;
    /**
     * Debounces locked-mode power taps. Each tap cancels the previous Timer, and a cancelled Timer
     * cannot schedule again, so a fresh one is created.
     */
    public Timer timer;

    public UnitGroupView(String groupName, LayoutInflater li, MainActivity activity) {
        this.activity = activity;
        timer = new Timer();
        // Any region string other than "jp" falls back to the _eu icon set.
        if (activity.appState.region.toString().equals("jp")) {
            powerOnIcon = R.drawable.icon_on_jp;
            powerOnHoldIcon = R.drawable.icon_on_hld_jp;
            powerOnSelectedIcon = R.drawable.icon_on_slct_jp;
            mixIcon = R.drawable.icon_mix_jp;
            mixHoldIcon = R.drawable.icon_mix_hld_jp;
            powerOffIcon = R.drawable.icon_off_jp;
            powerOffHoldIcon = R.drawable.icon_off_hld_jp;
            powerOffSelectedIcon = R.drawable.icon_off_slct_jp;
        } else {
            powerOnIcon = R.drawable.icon_on_eu;
            powerOnHoldIcon = R.drawable.icon_on_hld_eu;
            powerOnSelectedIcon = R.drawable.icon_on_slct_eu;
            mixIcon = R.drawable.icon_mix_eu;
            mixHoldIcon = R.drawable.icon_mix_hld_eu;
            powerOffIcon = R.drawable.icon_off_eu;
            powerOffHoldIcon = R.drawable.icon_off_hld_eu;
            powerOffSelectedIcon = R.drawable.icon_off_slct_eu;
        }


        this.groupName = groupName;

        // 그룹 레이아웃 로드
        groupView = (LinearLayout) li.inflate(R.layout.unit_list_group, null);

        // 콘테이너 레이아웃 구성
        unitContainer = (LinearLayout) groupView.findViewById(R.id.unit_list);
        TextView groupNameText = (TextView) groupView.findViewById(R.id.group_name);
        // The group layout is inflated with no parent, so it is not attached to any container
        // here.
        groupNameText.setText(this.groupName);
        unitCountText = (TextView) groupView.findViewById(R.id.unit_cnt);
        accordionIcon = (ImageView) groupView.findViewById(R.id.accordion);

        touchArea = (FrameLayout) groupView.findViewById(R.id.touch_area);
        touchArea.setOnClickListener(this);
        // Returning false lets the view go on to fire onClick, so this listener only swaps the
        // accordion image between its normal and held forms.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the finger has slid outside the area, the resting icon is restored before the
                // action checks below.
                if (!AppUtils.isInsideOfView(event, v)) {
                    if (expanded) {
                        accordionIcon.setImageResource(R.drawable.icon_accordion_open);
                    } else {
                        accordionIcon.setImageResource(R.drawable.icon_accordion_close);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (expanded) {
                        accordionIcon.setImageResource(R.drawable.icon_accordion_open_hld);
                    } else {
                        accordionIcon.setImageResource(R.drawable.icon_accordion_close_hld);
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Keeps the held image for about 50 ms after release. The restore is
                        // posted to the main handler because views must change on the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                }
                                MainActivity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (expanded) {
                                            accordionIcon.setImageResource(R.drawable.icon_accordion_open);
                                        } else {
                                            accordionIcon.setImageResource(R.drawable.icon_accordion_close);
                                        }

                                    }
                                });
                            }
                        }.start();
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (expanded) {
                                accordionIcon.setImageResource(R.drawable.icon_accordion_open);
                            } else {
                                accordionIcon.setImageResource(R.drawable.icon_accordion_close);
                            }
                        }
                    }
                }
                return false;
            }
        });
        // expanded is still true at this point, so the open icon is set first.
        if (expanded) {
            accordionIcon.setImageResource(R.drawable.icon_accordion_open);
        } else {
            accordionIcon.setImageResource(R.drawable.icon_accordion_close);
        }

        powerOnButton = (ImageView) groupView.findViewById(R.id.pow_on);
        // Power on starts unselected and power off starts selected, which matches an all-off group
        // until updateIcons runs.
        powerOnButton.setImageResource(powerOnIcon);

        powerOnButton.setOnClickListener(this);
        powerOnButton.setOnTouchListener(new View.OnTouchListener() { //전원 ON 에 대한 터치 리스너

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!AppUtils.isInsideOfView(event, v)) {
                    powerOnButton.setImageResource(currentPowerOnIcon);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // While the mixed icon is shown, a press uses the mixed hold image, so a
                    // partly-on group keeps its look while held.
                    if (currentPowerOnIcon == mixIcon) {
                        powerOnButton.setImageResource(mixHoldIcon);
                    } else {
                        powerOnButton.setImageResource(powerOnHoldIcon);
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(50);
                                    MainActivity.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            powerOnButton.setImageResource(currentPowerOnIcon);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                }
                            }
                        }.start();
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            powerOnButton.setImageResource(currentPowerOnIcon);
                        }
                    }
                }


                return false;
            }
        });

        powerOffButton = (ImageView) groupView.findViewById(R.id.pow_off);
        powerOffButton.setImageResource(powerOffSelectedIcon);

        powerOffButton.setOnClickListener(this);
        powerOffButton.setOnTouchListener(new View.OnTouchListener() { //전원 OFF 에 대한 터치 리스너

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppUtils.isInsideOfView(event, v)) {
                    powerOffButton.setImageResource(currentPowerOffIcon);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Power off has no mixed variant, so its hold image is always the plain one.
                    powerOffButton.setImageResource(powerOffHoldIcon);
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(50);
                                    MainActivity.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            powerOffButton.setImageResource(currentPowerOffIcon);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                }
                            }
                        }.start();
                    } else { //UP 도 DOWN 도 ACTION 이 아닌 경우
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            powerOffButton.setImageResource(currentPowerOffIcon);
                        }
                    }
                }

                return false;
            }

        });

        warningIcon = (ImageView) groupView.findViewById(R.id.warning);
        warningIcon.setImageResource(R.drawable.icon_warning);


        // Both power buttons stay hidden when isUnlocked() is false. updateIcons repeats this
        // check, so a later refresh does not show them.
        if (!activity.appState.isUnlocked()) {
            powerOnButton.setVisibility(View.INVISIBLE);
            powerOffButton.setVisibility(View.INVISIBLE);
        }

    } // 메소드 종료


    /**
     * 그룹의 유닛이 모두 대기 상태를 벗어날 때까지 기다린 뒤, 대기 목록에 남은 유닛 이름을 에러로 표시한다.
     *
     * @param group
     */
    public static void postUnitNames(UnitGroupView group) {
        // The pending list is fetched once before the wait and its size is tested after it, so the
        // dialog reflects its contents at the end of the wait.
        final ArrayList pendingUnits = UnitView.shownPendingUnits(group.activity);

        // 스레드(처리 대기중) 여부를 판별하는 데 사용
        boolean pending = true;
        // Polls every 100 ms until no unit in the group has pending set. This blocks the caller,
        // so every caller here runs it on a timer thread or a new thread.
        while (pending) {
            Iterator iter = group.units.iterator();
            while (true) {
                if (iter.hasNext()) {

                    if (((UnitView) iter.next()).pending) { //UnitView -> (pending:true) 인 인스턴스 발견시, 스레드는 아직 살아있다.
                        pending = true;
                        break;
                    }
                } else {
                    pending = false; //루프 종료가 확인 됨 (pending 객체가 없음을 의미)
                    break;
                }
            }

            // With no pending units, a non-empty group still sleeps one 100 ms round before the
            // loop ends. An empty group breaks at once without sleeping.
            if (group.units.size() > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }


            } else {
                break;
            }
        }

        //내부 요소가 무언가 남아있는 경우
        if (pendingUnits.size() > 0) {
            // Posted to the main thread because the task opens a dialog.
            MainActivity.mainHandler.post(new UnitNameListTask(group, pendingUnits));
        }
    }

    /**
     * 유닛을 이름순으로 정렬해 다시 배치하고, 아이콘과 유닛 수 표시를 갱신한다.
     */
    public void rebuildList() {

        // Clearing the container and re-adding in sorted order is what sets the on-screen order.
        unitContainer.removeAllViews(); //일단 뷰를 죄다 날린다.

        //units 객체를 이름순으로 정렬 시작
        Collections.sort(units, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                UnitView unit1 = (UnitView) o1;
                UnitView unit2 = (UnitView) o2;
                return unit1.name.compareTo(unit2.name);
            }
        });
        for (UnitView unit : units) {
            // Called before addView because Android throws IllegalStateException when adding a
            // view that already has a parent.
            unit.removeFromParent();

            // Rows added here follow the group's current collapsed or expanded state.
            unit.setVisible(expanded);
            unitContainer.addView(unit.root);
        }
        updateIcons();

        //텍스트 카운트 조정이 들어간다.
        if (units.size() < 10) {
            unitCountText.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_20));
        } else {
            unitCountText.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_28));
        }
        unitCountText.setText(TextHelper.newBuilder("(").append(units.size()).append(")").toString());
    }

    /**
     * 그룹에 맞지 않거나 사용할 수 없는 유닛 하나를 목록에서 제거한다.
     */
    public void removeStaleUnit() {


        // Scans from the end and stops at the first match, so each call removes at most one unit.
        // Two stale units need two calls.
        for (int i = units.size() - 1; i >= 0; i--) {

            // A unit counts as stale when getAddress() differs from groupName, lockState or
            // errorState is set, or isEnabled() is false.
            if (!units.get(i).getAddress().equals(groupName) || units.get(i).lockState
                    || units.get(i).errorState || !units.get(i).isEnabled()) {
                units.remove(i);
                break;
            }

        }
    }

    /**
     * ids 에 없는 유닛을 목록에서 제거한다.
     */
    public void removeUnitsNotIn(ArrayList<String> ids) {
        // Walking backwards keeps the indices of unvisited entries valid after remove(i). For
        // example, units [A,B,C] with ids [B] lose C, then A, and keep B.
        for (int i = units.size() - 1; i >= 0; i--) {
            String unitId = units.get(i).unitData.nodeId;
            if (ids.indexOf(unitId) == -1) { //개체를 찾지 못한 경우
                units.remove(i);
            }
        }
    }


    /**
     * 해당 id 를 가진 유닛이 있는지 확인한다.
     */
    public boolean containsUnit(String id) {
        Iterator iter = units.iterator();

        UnitView unit;
        // Returns false at once for an empty list, and true on the first unit whose nodeId equals
        // id. A null id never matches, because equals(null) is false.
        do {
            if (!iter.hasNext()) {
                return false;
            }

            unit = (UnitView) iter.next();
        } while (!unit.unitData.nodeId.equals(id));

        return true;
    }

    /**
     * 유닛 파워 아이콘이 바뀌어야하는 상황
     */
    public void updateIcons() {

        // 전원
        Iterator iter = units.iterator();
        boolean qrEnabled = false;
        // One blocked unit hides both power buttons for the whole group and returns before the
        // icon logic. The warning then shows only if isUnlocked() is true.
        while (iter.hasNext()) {
            UnitView unit = (UnitView) iter.next();
            if (unit.blocked) {
                qrEnabled = true;
                break;
            }
        }
        if (qrEnabled) {
            if (activity.appState.isUnlocked()) {
                warningIcon.setVisibility(View.VISIBLE);
            } else {
                warningIcon.setVisibility(View.INVISIBLE);
            }
            powerOnButton.setVisibility(View.INVISIBLE);
            powerOffButton.setVisibility(View.INVISIBLE);
            return;
        } else {
            warningIcon.setVisibility(View.INVISIBLE);
            powerOnButton.setVisibility(View.VISIBLE);
            powerOffButton.setVisibility(View.VISIBLE);
        }

        // 일단 모두 켜져 있는지, 아닌지를 체크한다.
        boolean isAllOn = false;
        // isAllOn ends true only for a non-empty list with no unit whose power is "0", so an empty
        // group leaves it false.
        iter = units.iterator();
        while (iter.hasNext()) {
            UnitView unit = (UnitView) iter.next();
            if (unit.power.equals("0")) { // 해당 개체 전원이 안켜져 있는 경우, 위에서 isAllOn 값을 관리한다.
                isAllOn = false;
                break;
            }
            isAllOn = true;
        }

        // 켜져있는 여부가 하나라도 있는가?
        boolean isAnyOn = false;
        // Unlike the loop above this one does not break, but the result is the same: true if any
        // unit has power "1".
        iter = units.iterator();
        while (iter.hasNext()) {
            UnitView unit = (UnitView) iter.next();
            if (unit.power.equals("1")) {
                isAnyOn = true;
            }
        }

        // 켜져있으면 ? 전원아이콘
        if (isAllOn) {
            powerOnButton.setImageResource(powerOnSelectedIcon);
            powerOffButton.setImageResource(powerOffIcon);
            currentPowerOnIcon = powerOnSelectedIcon;
            currentPowerOffIcon = powerOffIcon;
        } else {
            if (!isAnyOn) {
                powerOnButton.setImageResource(powerOnIcon);
                powerOffButton.setImageResource(powerOffSelectedIcon);
                currentPowerOnIcon = powerOnIcon;
                currentPowerOffIcon = powerOffSelectedIcon;
            } else {
                powerOnButton.setImageResource(mixIcon);
                powerOffButton.setImageResource(powerOffIcon);
                currentPowerOnIcon = mixIcon;
                currentPowerOffIcon = powerOffIcon;
            }
        }


        // Runs after the visibility was set above, so locked groups end with both buttons hidden.
        if (!activity.appState.isUnlocked()) {
            powerOnButton.setVisibility(View.INVISIBLE);
            powerOffButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 같은 id 를 가진 유닛을 주어진 유닛으로 교체한다.
     */
    public void replaceUnit(UnitView unit) {

        //순회하면서 비교하고 맞는게 있으면, 해당 객체로 치환하자...
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).unitData.nodeId.equals(unit.unitData.nodeId)) {
                units.set(i, unit);
                break;
            }
        }
    }

    // 그룹 전체 켜기/끄기 버튼과 접기 영역 처리
    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = null;

        switch (v.getId()) {
            case R.id.pow_on:
                // Tapping an already selected on button does nothing. This check relies on
                // currentPowerOnIcon matching what is shown.
                if (currentPowerOnIcon == powerOnSelectedIcon) {
                    return;
                }
                // When isUnlocked() is true, nothing changes until the user confirms in the
                // dialog.
                if (activity.appState.isUnlocked()) {
                    dialog = createConfirmDialog(R.string.unit_control_start_group_dialog_msg, true);
                    dialog.show();
                } else {
                    timer.cancel();
                    Iterator iter = units.iterator();
                    while (iter.hasNext()) {
                        UnitView unit = (UnitView) iter.next();
                        // Local state changes right away. pending marks only units whose
                        // getPower() still reports "0", and only units still at "0" when the task
                        // runs are sent "1".
                        unit.setPowerState("1"); // "0"은 전원 OFF, "1"은 전원 ON
                        unit.power = "1";
                        unit.pending = unit.getPower().equals("0");
                    }
                    // Runs 1000 ms later on the timer's own thread. A further tap within that
                    // second cancels it, so only the last tap's commands are sent.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            UnitView.shownPendingUnits(activity).clear();
                            Iterator iter = units.iterator();
                            while (iter.hasNext()) {
                                UnitView unit = (UnitView) iter.next();
                                if (unit.getPower().equals("0")) {
                                    unit.sendPowerCommand("1");
                                }
                            }
                            // Called directly because the timer thread can block while
                            // postUnitNames polls.
                            postUnitNames(UnitGroupView.this);
                        }
                    };
                    timer = new Timer();
                    timer.schedule(task, 1000);
                    // Buttons and group icons are refreshed now, before any command has been sent.
                    UnitView.updateShownButtons(activity);
                    applyPowerState("1");
                }
                break;
            case R.id.pow_off:
                // Mirrors the power-on branch with "0" and "1" swapped.
                if (currentPowerOffIcon == powerOffSelectedIcon) {
                    return;
                }
                if (activity.appState.isUnlocked()) {
                    dialog = createConfirmDialog(R.string.unit_control_stop_group_dialog_msg, false);
                    dialog.show();
                } else {
                    timer.cancel();
                    Iterator iter = units.iterator();
                    while (iter.hasNext()) {
                        UnitView unit = (UnitView) iter.next();
                        unit.setPowerState("0"); // "0"은 전원 OFF, "1"은 전원 ON
                        unit.power = "0";
                        unit.pending = unit.getPower().equals("1");
                    }
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            UnitView.shownPendingUnits(activity).clear();
                            Iterator iter = units.iterator();
                            while (iter.hasNext()) {
                                UnitView unit = (UnitView) iter.next();
                                if (unit.getPower().equals("1")) {
                                    unit.sendPowerCommand("0");
                                }
                            }
                            postUnitNames(UnitGroupView.this);
                        }
                    };
                    timer = new Timer();
                    timer.schedule(task, 1000);
                    UnitView.updateShownButtons(activity);
                    applyPowerState("0");
                }
                break;
            // Each unit is set to the opposite of expanded and the icon is picked from the old
            // value before expanded flips. For example, an open group hides its rows and shows the
            // closed icon.
            case R.id.touch_area:
                Iterator iter = units.iterator();
                while (iter.hasNext()) {
                    UnitView unit = (UnitView) iter.next();
                    unit.setVisible(!expanded);
                }
                if (expanded) {
                    accordionIcon.setImageResource(R.drawable.icon_accordion_close);
                } else {
                    accordionIcon.setImageResource(R.drawable.icon_accordion_open);
                }
                expanded = !expanded;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the yes/no dialog but does not show it. power true switches every unit on, and false
     * switches every unit off.
     */
    public final AlertDialog.Builder createConfirmDialog(int messageId, final boolean power) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        dialog.setMessage(messageId);

        dialog.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { // 긍정일때 그룹이 등록된 유닛을 전부 OFF ,ON 처리를 수행함
                // Yes clears the pending list and readyCount before sending, so onUnitChanged
                // counts only callbacks from this round.
                UnitView.shownPendingUnits(activity).clear();
                readyCount = 0;
                Iterator iter = units.iterator();

                while (iter.hasNext()) { // 등록된 유닛의 수 (만큼) 연산을 처리하기 위해 순환한다.
                    UnitView unit = (UnitView) iter.next();
                    // Unlike the locked path, every unit gets the command whether or not it
                    // already has that power, and each unit gets this group's listener first.
                    unit.listener = listener;
                    unit.setPowerState(power ? "1" : "0");
                    unit.power = power ? "1" : "0";
                    unit.sendPowerCommand(power ? "1" : "0"); //그룹 전원 설정 함수
                }

                UnitView.updateShownButtons(activity);
                applyPowerState(power ? "1" : "0");
                // postUnitNames blocks while polling, so it runs on a new thread rather than on
                // the UI thread that handles the dialog click.
                new Thread() {
                    @Override
                    public void run() {
                        postUnitNames(UnitGroupView.this);
                    }
                }.start();
            }
        });

        // With a null listener, No only dismisses the dialog.
        dialog.setNegativeButton(R.string.common_no, null);

        return dialog;
    }

    /**
     * 유닛이 바뀌었을 때
     */
    @Override
    public void onUnitChanged() {

        // Starts the wait once the count reaches units.size(). With 3 units the third call starts
        // it, and a fourth call (count 4) does not, until readyCount is reset.
        readyCount++;

        // 그룹의 모든 유닛에서 응답을 받으면 대기 목록을 확인한다.
        if (readyCount == units.size()) {

            new Thread() {
                @Override
                public void run() {
                    postUnitNames(UnitGroupView.this);
                }
            }.start();
        }
    }


    /**
     * 그룹 전체의 전원 상태를 버튼 아이콘에 반영한다.
     */
    public void applyPowerState(String power) {
        // Updates both current icon fields to match the shown images.
        // Values other than "0" or "1" are ignored.
        if (power.equals("1")) {
            // Sets the icons from the requested state alone, without reading any unit's power. It
            // keeps the current fields in step with the shown images.
            currentPowerOnIcon = powerOnSelectedIcon;
            currentPowerOffIcon = powerOffIcon;
            powerOnButton.setImageResource(powerOnSelectedIcon);
            powerOffButton.setImageResource(powerOffIcon);
        } else {
            if (power.equals("0")) {
                currentPowerOffIcon = powerOffSelectedIcon;
                currentPowerOnIcon = powerOnIcon;
                powerOnButton.setImageResource(powerOnIcon);
                powerOffButton.setImageResource(powerOffSelectedIcon);
            }
        }
    }
}

/*
 * Builds and drives one row in the list of units that a schedule timer day can be applied to. The
 * constructor inflates the row, shows the unit's name and icon, and decides once whether the unit
 * can be picked. A unit without week settings, in error, or already holding maxTimers entries for
 * the weekday is grayed and marked unselectable. Touches on the row toggle selected, which callers
 * read back. updateAppearance later switches the row between the selectable and grayed looks.
 */
package app.schedule.timer;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import app.util.AppUtils;
import app.devicesync.IconResolver;
import appliance.schedule.Weekday;
import app.thermostat.codec.DeviceNode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ApplyToUnitView implements View.OnClickListener, View.OnTouchListener {
    public MainActivity activity;
    public DeviceNode device;
    public Weekday weekday;
    /**
     * The raw icon number from the unit's attributes; resolveIcon parses it on every call, so a
     * null or non-numeric value always yields the default icon.
     */
    public String iconId;
    public IconResolver iconResolver;
    public LinearLayout root;
    public LinearLayout unitLayout;
    public TextView unitName;
    public ImageView unitIcon;
    public ImageView applyIcon;
    public UnitTimerView unit;
    /**
     * Toggled by touch or click; the apply icon mirrors it as icon_selected or icon_select.
     */
    public boolean selected = false;
    public boolean overLimit = false;
    public boolean locked = false;
    public boolean restricted = false;
    public boolean fanBlocked = false;
    public boolean hidden = false;
    public boolean humidifyBlocked = false;
    /**
     * When true, onTouch ignores releases, so selected cannot change through touch.
     */
    public boolean unselectable = false;
    public HashMap unitAttributes;

    public ApplyToUnitView(LayoutInflater layoutInflater, MainActivity mainActivity, UnitTimerView unitTimerView, Weekday weekday, DeviceNode destinationNode) {
        this.activity = mainActivity;
        this.device = destinationNode;
        this.root = (LinearLayout) layoutInflater.inflate(R.layout.schedule_timer_apply_to_unit_layout, (ViewGroup) null);
        this.unit = unitTimerView;
        if (unitTimerView != null) {
            this.unitAttributes = unitTimerView.attributes;
        }
        this.weekday = weekday;
        this.unitLayout = (LinearLayout) this.root.findViewById(R.id.unit_layout);
        this.unitName = (TextView) this.root.findViewById(R.id.unit_name);
        this.unitIcon = (ImageView) this.root.findViewById(R.id.unit_icon);
        this.applyIcon = (ImageView) this.root.findViewById(R.id.apply_to_unit_icon);
        String unitName = AppUtils.getUnitName(unitTimerView.unitInfo);
        this.unitName.setText(unitName);
        this.iconResolver = new IconResolver();
        try {
            // A null unitAttributes throws NullPointerException and a null or non-numeric icon
            // value throws NumberFormatException; both fall back to the default icon.
            this.iconId = (String) this.unitAttributes.get("icon");
            this.unitIcon.setImageResource(this.iconResolver.getIcon(Integer.parseInt(this.iconId), this.device));
        } catch (NullPointerException e) {
            this.unitIcon.setImageResource(this.iconResolver.getDefaultIcon(this.device));
            String message = "Icon Null : " + e;
        } catch (NumberFormatException e2) {
            this.unitIcon.setImageResource(this.iconResolver.getDefaultIcon(this.device));
        }
        // Only the inner unit layout reacts to touches, and onTouch receives it as the view to
        // highlight.
        this.unitLayout.setOnTouchListener(this);
        if (unitTimerView != null && unitTimerView.weekSetting != null) {
            // A unit in error or with no free timer slot for this day is shown grayed out
            if (unitTimerView.statusError || unitTimerView.weekSetting.entriesFor(weekday).size() > unitTimerView.maxTimers - 1) {
                // Both flags can be set together; they record why the row is unselectable.
                if (unitTimerView.statusError) {
                    this.locked = true;
                }
                if (unitTimerView.weekSetting.entriesFor(weekday).size() > unitTimerView.maxTimers - 1) {
                    this.overLimit = true;
                }
                // A null or non-numeric iconId falls back to the default icon here as well.
                this.unitIcon.setImageResource(resolveIcon(true));
                this.unitName.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
                this.unselectable = true;
                return;
            }
            // Selectable rows start unselected, with the empty select mark.
            this.applyIcon.setImageResource(R.drawable.icon_select);
            return;
        }
        // With no unit or no week settings, the row is grayed and unselectable without setting
        // locked or overLimit.
        this.unitIcon.setImageResource(resolveIcon(true));
        this.unitName.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
        this.unselectable = true;
    }

    /**
     * Switches between the selectable look, which keeps the current selection mark, and the grayed
     * look, which hides the apply icon. Both branches use the default icon if iconId is null or not
     * numeric.
     */
    public void updateAppearance(boolean enabled) {
        if (enabled) {
            this.unitIcon.setImageResource(resolveIcon(false));
            this.unitName.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
            this.applyIcon.setVisibility(View.VISIBLE);
            if (this.selected) {
                this.applyIcon.setImageResource(R.drawable.icon_selected);
            } else {
                this.applyIcon.setImageResource(R.drawable.icon_select);
            }
            this.unselectable = false;
            return;
        }
        this.unitIcon.setImageResource(resolveIcon(true));
        this.unitName.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
        this.applyIcon.setVisibility(View.GONE);
        this.unselectable = true;
    }

    /**
     * Returns the gray or normal resource for iconId through the IconResolver. Integer.parseInt
     * throws NumberFormatException for null as well as for non-numeric text, so both cases reach
     * getDefaultIcon.
     */
    private int resolveIcon(boolean gray) {
        try {
            int id = Integer.parseInt(this.iconId);
            return gray ? this.iconResolver.getGrayIcon(id, this.device) : this.iconResolver.getIcon(id, this.device);
        } catch (NumberFormatException e) {
            return this.iconResolver.getDefaultIcon(this.device);
        }
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch point outside the row clears the highlight to transparent for that event, so
        // dragging off the row removes it.
        boolean isTouchIn = AppUtils.isInsideOfView(motionEvent, view);
        if (!isTouchIn) {
            view.setBackgroundColor(0);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing shows the hold color until release, cancel or a move outside the row.
            view.setBackgroundColor(this.activity.getColor(R.color.schedule_timer_timer_hold_color));
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(0);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A release counts as a tap only inside the row and only for a selectable unit; the
            // highlight is cleared either way.
            if (isTouchIn && !this.unselectable) {
                if (this.selected) {
                    this.applyIcon.setImageResource(R.drawable.icon_select);
                    this.selected = false;
                } else {
                    this.applyIcon.setImageResource(R.drawable.icon_selected);
                    this.selected = true;
                }
            }
            view.setBackgroundColor(0);
            return true;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving at this listener.
        return true;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Flips selected and its mark the same way a tap in onTouch does, but does not read
        // unselectable.
        if (this.selected) {
            this.applyIcon.setImageResource(R.drawable.icon_select);
            this.selected = false;
            return;
        }
        this.applyIcon.setImageResource(R.drawable.icon_selected);
        this.selected = true;
    }
}

/*
 * Builds the colour timeline for one day's schedule entries on Android views. The constructor
 * sorts the entries by time, derives nextDay and dayIndex from the start day, and keeps the
 * enabled entries, sizing positions to match. drawLeftForDay and drawLeftForStartDay colour the
 * left view from a day's latest enabled entry. drawSegment is called per enabled index, reading
 * the shared positions, density and startIndex, and appends marker and colour views to a bar.
 */
package app.schedule.timer;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import camera.settings.parser.ModeSetting;
import appliance.schedule.DayTimers;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.Weekday;
import jp.co.peldarel.wwapp.view.schedule.TimeLineCustomViewLeft;
import jp.co.peldarel.wwapp.view.schedule.TimeLineCustomViewRight;

import us.peldarel.comfortcontrols.R;

public class TimelinePainter {

    /**
     * Empty until drawSegment draws its first marker, then holds that index as text; it sets the
     * left margin of the first marker in an empty bar.
     */
    public String startIndex = "";
    public ArrayList<ScheduleEntry> enabledItems = new ArrayList<>();

    public boolean pending = false;
    /**
     * Read only in drawSegment, where either value gives the same width.
     */
    public boolean highlighted = false;

    // display density scale factor
    public double density;
    // positions of the enabled entries, in dp
    public int[] positions;

    public DayTimers schedule;
    public Weekday startDay;
    public Weekday nextDay;
    public int dayIndex;
    public ArrayList<ScheduleEntry> items;

    public Activity activity;
    public Resources resources;

    /**
     * Collections.sort reorders the caller's list in place, so the caller sees items in time order
     * afterwards.
     */
    public TimelinePainter(DayTimers schedule, ArrayList<ScheduleEntry> items, Activity activity, Weekday startDay, String passedNextDay) {
        this.activity = activity;
        this.schedule = schedule;

        Collections.sort(items, new ScheduleOrderComparator());

        this.items = items;

        resources = this.activity.getResources();
        density = resources.getDisplayMetrics().density;

        this.startDay = startDay;
        // Ordinals 2 to 7 give nextDay Sun through Fri with dayIndex one less than the ordinal;
        // any other ordinal gives Sat and 0.
        switch (startDay.ordinal()) {
            case 2:
                nextDay = Weekday.Sun;
                dayIndex = 1;
                break;
            case 3:
                nextDay = Weekday.Mon;
                dayIndex = 2;
                break;
            case 4:
                nextDay = Weekday.Tue;
                dayIndex = 3;
                break;
            case 5:
                nextDay = Weekday.Wed;
                dayIndex = 4;
                break;
            case 6:
                nextDay = Weekday.Thu;
                dayIndex = 5;
                break;
            case 7:
                nextDay = Weekday.Fri;
                dayIndex = 6;
                break;
            default:
                nextDay = Weekday.Sat;
                dayIndex = 0;
        }

        // Keeps time order, so enabledItems and positions share indexes in ascending time.
        if (this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                ScheduleEntry item = this.items.get(i);
                if (item.enabled) {
                    enabledItems.add(item);
                }
            }
        }
        // One slot per enabled entry, all zero; they must hold dp offsets before drawSegment runs.
        positions = new int[this.enabledItems.size()];
    }

    public void drawLeftForDay(Weekday day, TimeLineCustomViewLeft v) {
        ArrayList<ScheduleEntry> daySchedule = schedule.entriesFor(day);
        // Sorting lets the backward scan start at the latest entry of the day.
        Collections.sort(daySchedule, new ScheduleOrderComparator());
        boolean found = false;
        // the last enabled entry of the day decides the colour
        for (int i = daySchedule.size(); i > 0; i--) {
            if (daySchedule.get(i - 1).enabled) {
                ModeSetting mode = daySchedule.get(i - 1).operation;
                if (mode.enabled) {
                    String modeValue = mode.getModeText();
                    // A second enabled entry with an enabled mode ends the method, so only the
                    // latest one colours the bar.
                    if (found) {
                        return;
                    }
                    found = true;
                    // Mode text outside "0" to "5" sets no colour, and because found is already
                    // true the default below is skipped too, leaving the bar's previous colour.
                    // Example: cool at 22:00 and heat at 06:00 both enabled gives the cool colour.
                    switch (modeValue) {
                        case "1":
                            v.setBarColor(activity.getColor(R.color.timeline_color_cool));
                            break;
                        case "2":
                            v.setBarColor(activity.getColor(R.color.timeline_color_heat));
                            break;
                        case "3":
                            v.setBarColor(activity.getColor(R.color.timeline_color_fan));
                            break;
                        case "4":
                            v.setBarColor(activity.getColor(R.color.timeline_color_dry));
                            break;
                        case "0":
                            v.setBarColor(activity.getColor(R.color.timeline_color_auto));
                            break;
                        case "5":
                            v.setBarColor(activity.getColor(R.color.timeline_color_hum));
                            break;
                        default:
                            break;
                    }
                } else {
                    // If the latest enabled entry has its mode disabled, the default colour is set
                    // and later enabled entries with modes end the method without recolouring.
                    if (!found) {
                        found = true;
                        v.setBarColor(activity.getColor(R.color.timeline_change_color_default));
                    }
                }
            }
        }
        if (!found) {
            v.setBarColor(activity.getColor(R.color.timeline_change_color_default));
        }
    }

    public void drawLeftForStartDay(TimeLineCustomViewLeft v) {
        Weekday dayToDraw;
        // Ordinals 1 to 7 map to Sat through Fri, the same day the constructor gives as nextDay
        // for ordinals 2 to 7; any other ordinal returns without colouring.
        switch (startDay.ordinal()) {
            case 1:
                dayToDraw = Weekday.Sat;
                break;
            case 2:
                dayToDraw = Weekday.Sun;
                break;
            case 3:
                dayToDraw = Weekday.Mon;
                break;
            case 4:
                dayToDraw = Weekday.Tue;
                break;
            case 5:
                dayToDraw = Weekday.Wed;
                break;
            case 6:
                dayToDraw = Weekday.Thu;
                break;
            case 7:
                dayToDraw = Weekday.Fri;
                break;
            default:
                return;
        }
        drawLeftForDay(dayToDraw, v);
    }

    /**
     * i indexes positions and must be below its length; mode selects a fill colour and a darker
     * change-point colour.
     */
    public void drawSegment(int i, String mode, View rect, LinearLayout bar, TimeLineCustomViewRight v) {
        int color;
        int compareColor;
        switch (mode) {
            case "1":
                color = activity.getColor(R.color.timeline_color_cool);
                compareColor = activity.getColor(R.color.timeline_change_point_color_cool);
                break;
            case "2":
                color = activity.getColor(R.color.timeline_color_heat);
                compareColor = activity.getColor(R.color.timeline_change_point_color_heat);
                break;
            case "3":
                color = activity.getColor(R.color.timeline_color_fan);
                compareColor = activity.getColor(R.color.timeline_change_point_color_fan);
                break;
            case "4":
                color = activity.getColor(R.color.timeline_color_dry);
                compareColor = activity.getColor(R.color.timeline_change_point_color_dry);
                break;
            case "0":
                color = activity.getColor(R.color.timeline_color_auto);
                compareColor = activity.getColor(R.color.timeline_change_point_color_auto);
                break;
            case "5":
                color = activity.getColor(R.color.timeline_color_hum);
                compareColor = activity.getColor(R.color.timeline_change_point_color_hum);
                break;
            default:
                // 0 is a fully transparent ARGB colour, so an unknown mode draws invisible views.
                color = 0;
                compareColor = 0;
        }

        // Draws a marker when i is the last entry or the next entry is at least 4 dp later; both
        // sides scale by density, so this is just a dp gap test. Example: positions [10, 12, 30]
        // gives no marker for i 0 (gap 2) and a marker for i 1 (gap 18).
        if (i == positions.length - 1 || (positions[i + 1] * density) - (positions[i] * density) >= 4.0 * density) {
            if (startIndex.equals("")) {
                startIndex = String.valueOf(i);
            }

            rect.setBackgroundColor(compareColor);

            // The marker is 4 dp wide and -1 (MATCH_PARENT) tall.
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams((int) (4 * density), -1);
            if (bar.getChildCount() == 0) {
                // Offset the marker by half its width (2dp).
                if (positions[Integer.parseInt(startIndex)] != 0) {
                    // Subtracting 2 dp centres the marker on its offset; an offset of 0 skips the
                    // margin, which would otherwise be negative.
                    barParams.setMargins((int) ((positions[Integer.parseInt(startIndex)] - 2) * density), 0, 0, 0);
                }
                rect.setLayoutParams(barParams);
            }
            bar.addView(rect, barParams);

            View color_rect = new View(activity);
            color_rect.setBackgroundColor(color);

            int width;

            // Compares values, so any entry at the same offset as the last one fills the rest of
            // the bar (-1 is MATCH_PARENT) and passes its colour to the right-hand view.
            if (positions[i] == positions[positions.length - 1]) {
                width = -1;
                v.setBarColor(color);
            } else if (highlighted) {
                // Width in pixels is the gap to the next entry minus the 4 dp marker, clamped at
                // 0; with density 2 and positions 12 and 30 this is 36 - 8 = 28.
                width = (int) ((positions[i + 1] * density) - (positions[i] * density) - (4 * density));
                if (width < 0) {
                    width = 0;
                }
            } else {
                width = (int) ((positions[i + 1] * density) - (positions[i] * density) - (4 * density));
                if (width < 0) {
                    width = 0;
                }
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -1);
            bar.addView(color_rect, layoutParams);

        } else {
            // Entries too close for their own marker widen the last view in the bar by the gap
            // instead; with an empty bar nothing is drawn for this index.
            if (bar.getChildCount() != 0) {
                // Each product is truncated to int separately before subtracting.
                int padding = (int) (positions[i + 1] * density) - (int) (positions[i] * density);
                LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(bar.getChildAt(bar.getChildCount() - 1).getLayoutParams().width + padding, -1);
                bar.getChildAt(bar.getChildCount() - 1).setLayoutParams(newParams);
            }
        }
    }

    /**
     * Returns a colour resource id rather than a resolved colour; "0" and any unknown mode map to
     * the auto colour.
     */
    public final int getColorResource(String mode) {
        int color;
        switch (mode) {
            case "1":
                color = R.color.timeline_color_cool;
                break;
            case "2":
                color = R.color.timeline_color_heat;
                break;
            case "3":
                color = R.color.timeline_color_fan;
                break;
            case "4":
                color = R.color.timeline_color_dry;
                break;
            case "5":
                color = R.color.timeline_color_hum;
                break;
            default:
                color = R.color.timeline_color_auto;
        }
        return color;
    }

    /**
     * Maps 0 to 6 onto Sun through Sat by enum name; any other index gives Sun.
     */
    public final Weekday dayFromIndex(int i) {
        switch (i) {
            case 0:
                return Weekday.valueOf("Sun");
            case 1:
                return Weekday.valueOf("Mon");
            case 2:
                return Weekday.valueOf("Tue");
            case 3:
                return Weekday.valueOf("Wed");
            case 4:
                return Weekday.valueOf("Thu");
            case 5:
                return Weekday.valueOf("Fri");
            case 6:
                return Weekday.valueOf("Sat");
            default:
                return Weekday.valueOf("Sun");
        }
    }
}

package app.remote.dispatch;

import android.content.Context;

import c.a.a.a.j.device.TimeZoneEntry;
import app.thermostat.codec.Region;

import java.util.ArrayList;
import java.util.Collections;

import us.peldarel.comfortcontrols.R;

/**
 * Loads the time zone list from resources, sorted by name, and provides
 * lookups by position and by zone id.
 */
public class TimeZoneTable {

    public ArrayList<TimeZoneEntry> zones = new ArrayList<>();

    public TimeZoneTable(Context context, Region region) {
        String[] names = context.getResources().getStringArray(R.array.time_zone_name_value);
        int[] ids = context.getResources().getIntArray(R.array.time_zone_dst_value);

        // The eu region uses 395 entries, all other regions 396
        int size = region != Region.eu ? 396 : 395;
        for (int idx = 0; idx < size; idx++) {
            // Each entry gets its 1-based resource position before sorting. After sorting, list
            // positions no longer match these numbers.
            TimeZoneEntry element = new TimeZoneEntry(idx + 1, names[idx], ids[idx]);
            zones.add(element);
        }
        Collections.sort(zones, new TimeZoneComparator(this));
    }

    /** @return zero-based list index for a given zone ID, or -1 if not found */
    public int indexOfZoneId(int zoneId) {
        // This is a linear scan that returns the first match, or -1 when no entry has the id.
        int index = -1;
        int i = 0;
        while (true) {
            if (i >= zones.size()) {
                break;
            } else if (zones.get(i).index == zoneId) {
                index = i;
                break;
            } else {
                i++;
            }
        }
        return index;
    }

    /**
     * @return a fixed zone number for some regions, or -1 for all others
     */
    public int getDstZone(Region region) {
        // Depends on the declaration order of Region. Reordering the enum changes which regions
        // get a fixed zone.
        switch (region.ordinal()) {
            case 1: return 361;
            case 3: return 57;
            case 4: return 260;
            case 5: return 332;
            default: return -1;
        }
    }

    /** @return the zone entry at the given 1-based position */
    public TimeZoneEntry getZone(int spinnerPos) {
        // A position of 0 or less, or one past the size, throws.
        return zones.get(spinnerPos - 1);
    }
}

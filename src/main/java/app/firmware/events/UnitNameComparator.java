/*
 * Orders UnitView objects by name using case-sensitive String.compareTo, so "Zone" precedes
 * "attic"; the constructor keeps nothing from its argument.
 */
package app.firmware.events;

import java.util.Comparator;

import app.devicesync.UnitView;

public class UnitNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        UnitView p1 = (UnitView) o1;
        UnitView p2 = (UnitView) o2;
        return p1.name.compareTo(p2.name);
    }

    public UnitNameComparator(UnitListFragment fragment) {
    }

}

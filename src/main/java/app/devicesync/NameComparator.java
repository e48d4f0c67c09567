/*
 * Orders UnitView items by name with String.compareTo, so the order is case-sensitive; items that
 * are not UnitView throw ClassCastException.
 */
package app.devicesync;

import java.util.Comparator;

public class NameComparator implements Comparator {
     public NameComparator(UnitListFragment f) {
         super();
     }
     @Override
     public int compare(Object o1, Object o2) {
         UnitView i1 = (UnitView)o1;
         UnitView i2 = (UnitView)o2;
         return i1.name.compareTo(i2.name);
     }
}

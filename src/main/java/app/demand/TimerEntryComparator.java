package app.demand;

import app.util.AppUtils;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by the value AppUtils.getUnitName derives from each DemandUnitCard's unitInfo; values must
 * be DemandUnitCard.
 */
public class TimerEntryComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs)
    {
        Map.Entry lhsEntry = (Map.Entry) lhs;
        Map.Entry rhsEntry = (Map.Entry) rhs;
        return AppUtils.getUnitName(((DemandUnitCard) lhsEntry.getValue()).unitInfo).compareTo(AppUtils.getUnitName(((DemandUnitCard) rhsEntry.getValue()).unitInfo));
    }

    /**
     * The fragment argument is accepted but not kept.
     */
    public TimerEntryComparator(UnitSettingsFragment paramTimerUnitListFragment)
    {
    }
}

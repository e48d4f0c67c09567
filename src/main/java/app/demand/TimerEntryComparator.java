package app.demand;

import a.f.a.f_2;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by the value f_2.D derives from each DemandUnitCard's unitInfo; values must
 * be DemandUnitCard.
 */
public class TimerEntryComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs)
    {
        Map.Entry lhsEntry = (Map.Entry) lhs;
        Map.Entry rhsEntry = (Map.Entry) rhs;
        return f_2.D(((DemandUnitCard) lhsEntry.getValue()).unitInfo).compareTo(f_2.D(((DemandUnitCard) rhsEntry.getValue()).unitInfo));
    }

    /**
     * The fragment argument is accepted but not kept.
     */
    public TimerEntryComparator(UnitSettingsFragment paramTimerUnitListFragment)
    {
    }
}

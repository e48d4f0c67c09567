/*
 * Reports the units whose holiday update failed and puts the switch back to the state it had
 * before the user's change.
 */
package app.holiday;

import app.dialog.ErrorDialogManager;

public class CollectNamesRunnable implements Runnable {
    public final HolidayUpdateCallback owner;

    public CollectNamesRunnable(HolidayUpdateCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        // Names are joined one per line, so failed units "Kitchen" and "Den" give
        // "Kitchen\nDen\n", and each failed unit's checkbox is hidden.
        StringBuffer buffer = new StringBuffer();
        for (HolidayUnit unit : owner.fragment.dirtyUnits) {
            buffer.append(unit.name);
            buffer.append("\n");
            unit.setCheckboxShown(false);
        }
        ErrorDialogManager.getInstance().showMultipleUnitsError(0, buffer.toString());
        // Revert the switch without triggering another update
        owner.fragment.holidaySwitch.setOnCheckedChangeListener(null);
        // Flipping the current value undoes the toggle that started the update round.
        owner.fragment.holidaySwitch.setChecked(!owner.fragment.holidaySwitch.isChecked());
        owner.fragment.holidaySwitch.setOnCheckedChangeListener(owner.fragment);
    }
}

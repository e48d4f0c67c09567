/*
 * Joins the names of the owning fragment's pending units, one per line, and shows them in the
 * multiple-units error dialog with code 0.
 */
package app.devicesync;

import app.dialog.ErrorDialogManager;

public class DeviceNameDumper implements Runnable {
    public final UnitListFragment owner;

    public DeviceNameDumper(UnitListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StringBuilder nameblock = new StringBuilder();
        for (UnitView u : owner.pendingUnits) {
            nameblock.append(u.name).append("\n");
        }
        String dmsg = nameblock.toString();
        ErrorDialogManager.getInstance().showMultipleUnitsError(0, dmsg);
    }
}

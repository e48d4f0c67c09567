/*
 * Sets a unit's checkbox to match the holiday value its successful write just applied.
 */
package app.holiday;

public class UnitCheckRunnable implements Runnable {
    public final HolidayUpdateCallback owner;

    public UnitCheckRunnable(HolidayUpdateCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.unit.setCheckboxShown(owner.enable);}
}

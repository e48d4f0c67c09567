/*
 * Ordered list of saved device entries, with index lookup that does not throw.
 */
package app.thermostat.codec;

import java.util.ArrayList;

public class SavedDeviceList {
    public ArrayList<SavedDevice> entries;

    public SavedDeviceList() {
        this.entries = new ArrayList<SavedDevice>();
    }

    /**
     * An index outside the list, including a negative one, gives null instead of throwing.
     */
    public SavedDevice getEntry(int index) {
        SavedDevice device = null;

        try {
            device = this.entries.get(index);
        } catch (IndexOutOfBoundsException e) {
            // no entry found at index
        }

        return device;
    }

    public int size() {
        return this.entries.size();
    }
}

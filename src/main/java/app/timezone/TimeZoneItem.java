/*
 * Row model for the time zone list, holding the shown label and check state.
 */
package app.timezone;

public class TimeZoneItem {
    public boolean selected = false;
    public String name = "";
    
    public TimeZoneItem(int id, boolean selected, String name) {
        this.selected = selected;
        this.name = name;
    }
}

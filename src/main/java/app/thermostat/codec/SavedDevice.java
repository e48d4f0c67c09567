/*
 * One saved device history entry: its name, its address, login flags and an optional login record.
 */
package app.thermostat.codec;

public class SavedDevice {
    public String name;

    // stored encrypted as the password
    public String address;

    public boolean autoLogin;

    public boolean rememberPassword;

    public LoginRecord loginRecord;

    public SavedDevice() {
        this.name = "";
        this.address = "";
        this.autoLogin = false;
        this.rememberPassword = false;
    }

    /**
     * A record is present only when loginRecord has been assigned.
     */
    public boolean hasRecord() {
        return this.loginRecord != null;
    }
}

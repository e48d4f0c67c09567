/*
 * Holds a demo toggle, off by default, and a saved device preset with the name "DEMO", a fixed
 * address and auto-login disabled.
 */
package app.thermostat.codec;

public class DemoCredentials {
    public boolean demoEnabled = false;
    public SavedDevice credentials = new SavedDevice();

    public DemoCredentials() {
        // Replaces the SavedDevice made by the field initializer before setting its fields.
        this.credentials = new SavedDevice();
        this.credentials.name = "DEMO";
        this.credentials.address = "12345678";
        this.credentials.autoLogin =false;
    }
}

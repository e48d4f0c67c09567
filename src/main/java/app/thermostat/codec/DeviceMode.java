/*
 * Lists the operating modes a device can report.
 */
package app.thermostat.codec;

public enum DeviceMode {
    Unknown,

    RUN,
    AP,
    AP_RUN,
}

/*
 * Gathers a device's identity, endpoint parameters, firmware version, region, chipset, mode and
 * status flags. It also answers two derived questions: the firmware version as text, and whether
 * the device is in access-point mode.
 */
package app.thermostat.codec;

public class DeviceInfo {
    public DeviceIdentity identity;
    public DeviceEndpoint endpoint;
    public FirmwareVersion version;
    public Region region;
    public ChipVendor chipset;
    public DeviceMode mode;
    public boolean useNodeIdName;

    public boolean visible;
    public boolean configured;
    public boolean passwordSaved;
    public boolean pending;
    public boolean reachable;
    public boolean secure;

    /**
     * Joins the numbers with dots and adds ".pre" for a prerelease, so 2, 5, 1 with prerelease
     * gives "2.5.1.pre".
     */
    public String getFirmwareVersion() {
        FirmwareVersion v = this.version;

        StringBuffer sb = new StringBuffer();

        sb.append(String.valueOf(v.major)); sb.append(".");
        sb.append(String.valueOf(v.minor)); sb.append(".");
        sb.append(String.valueOf(v.patch));

        if (v.prerelease) {
            sb.append(".pre");
        }

        return sb.toString();
    }

    /**
     * Delegates with the secure flag set to false.
     */
    public DeviceInfo(DeviceIdentity id, FirmwareVersion ver, Region region, ChipVendor chipset, DeviceMode mode, boolean useFixedName) {
        this(id, ver, region, chipset, mode, useFixedName, false);
    }

    /**
     * Clears all status flags first, then sets secure from useCloud.
     */
    public DeviceInfo(DeviceIdentity id, FirmwareVersion ver, Region region, ChipVendor chipset, DeviceMode mode, boolean useFixedName, boolean useCloud) {
        this.visible = false;
        this.configured = false;
        this.passwordSaved = false;
        this.pending = false;
        this.reachable = false;
        this.secure = false;

        this.identity = id;
        this.version = ver;
        this.region = region;
        this.chipset = chipset;
        this.mode = mode;
        this.useNodeIdName = useFixedName;
        this.secure = useCloud;
}

    public boolean isApMode() {
        if (this.mode == DeviceMode.AP_RUN) {
            String address = this.identity.address;

            if (address == null || (
                    !address.equals("192.168.127.1") &&
                            !address.equals("192.168.0.100"))) {
                return false;
            }

            return true;

        } else if (this.mode == DeviceMode.AP) {
            return true;
        }

        return false;
}
}

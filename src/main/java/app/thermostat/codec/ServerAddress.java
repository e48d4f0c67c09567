/*
 * Chooses the server host for a region.
 */
package app.thermostat.codec;

public class ServerAddress {
    public String host;
    public Region region;

    public ServerAddress(Region region, boolean useBackup) {
        this.region = region;

        // other regions leave the host unset
        switch (region.ordinal()) {
            case 1:
                this.host = useBackup ? "primary1.example" : "staging1.example";
                break;

            case 3:
                this.host = useBackup ? "primary3.example" : "staging3.example";
                break;

            case 4:
                this.host = useBackup ? "primary4.example" : "staging4.example";
                break;

            case 5:
                this.host = useBackup ? "primary5.example" : "staging5.example";
                break;
        }
        // Setting "remoapp.serverHost" replaces the region's host (default: the host chosen above).
        this.host = System.getProperty("remoapp.serverHost", this.host);
    }

}

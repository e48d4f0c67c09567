/*
 * Parses a firmware version string into numbers and a prerelease flag.
 */
package app.thermostat.codec;

public class FirmwareVersion {
    public final String className = FirmwareVersion.class.getName();

    public int major;
    public int minor;
    public int patch;
    public boolean prerelease;

    /**
     * "1_4_2_pre" gives 1, 4, 2 and prerelease. Any other number of parts leaves all fields at
     * zero and false. A part that is not a number throws NumberFormatException.
     */
    public FirmwareVersion(String version) {
        String[] words = version.split("_");

        if (words.length == 3 || words.length == 4) {
            this.major = Integer.parseInt(words[0]);
            this.minor = Integer.parseInt(words[1]);
            this.patch = Integer.parseInt(words[2]);

            // optional field
            if (words.length == 4 && words[3].equals("pre")) {
                this.prerelease = true;
            }
        }
    }
}

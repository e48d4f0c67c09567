/*
 * Runnable posted by ConnectionResultCallback that writes cached SSID and security into the setup
 * fragment's views on the handler's thread. An empty SSID hides the current SSID view. Security
 * "wep" or "mixed" becomes "1" and anything else becomes "0": for example "wpa2" or an empty
 * string gives "0".
 */
package app.wifi.setup;

import android.view.View;

/**
 * compute Security status and update UI
 *
 */
public class SecurityStatusUpdater implements Runnable {

    public final ConnectionResultCallback owner;
    public final String ssidValue;
    public final String securityValue;

    public SecurityStatusUpdater(ConnectionResultCallback owner, String ssidValue, String securityValue) {
        this.owner = owner;
        this.ssidValue = ssidValue;
        this.securityValue = securityValue;
    }

    @Override
    public void run() {
        // A null and an empty SSID are treated alike, so a missing cache entry hides the view.
        boolean isEmpty = ssidValue == null || ssidValue.isEmpty();
        // Set view visibility
        owner.setupFragment.currentSsidView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Set security
        owner.setupFragment.selectedSecurity = securityValue.equals("wep") || securityValue.equals("mixed") ? "1" : "0";

        // Show the SSID
        if (!isEmpty) {
            // The text is set only when there is an SSID; otherwise the old text stays, in a
            // hidden view.
            owner.setupFragment.selectedSsidView.setText(ssidValue);
        }
    }
}

/*
 * Dialog button listener that does nothing; the SettingsFragment argument is not kept.
 */
package app.ui.settings;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(SettingsFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}

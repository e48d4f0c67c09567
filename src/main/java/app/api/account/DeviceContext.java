/*
 * Pairs an Android context with an optional progress listener, which callers null-check before
 * reporting.
 */
package app.api.account;

import android.content.Context;
import app.remote.dispatch.ProgressListener;

public class DeviceContext {
    public Context context;

    public ProgressListener listener;

    public DeviceContext(Context context) {
        this.context = context;
    }
}

/*
 * Holds one Android Context, passed in at construction and kept in a public field.
 */
package app.ctx;

import android.content.Context;

public class ContextHolder {

    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}

/*
 * Shows the set-error dialog, with argument 2, when posted to a handler.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;

public class ErrorRunnable implements Runnable
{
    @Override
    public void run() { ErrorDialogManager.getInstance().showSetError(2); }
}

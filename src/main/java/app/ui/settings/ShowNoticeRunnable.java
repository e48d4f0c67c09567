/*
 * Shows the server-unverified error dialog with argument 2 when run; the RequestCallback passed in
 * is not kept.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowNoticeRunnable implements Runnable {
  public ShowNoticeRunnable(RequestCallback paramServerRequestHandler) {}

  @Override
  public void run() {
    ErrorDialogManager.getInstance().showServerUnverifiedError(2);
  }
}

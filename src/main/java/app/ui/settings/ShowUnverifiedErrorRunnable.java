/*
 * When run, it asks the ErrorDialogManager singleton to show the server-unverified error, whatever
 * fragment built it.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

/**
 * Shows the server-unverified error with argument 2; the fragment passed in is not kept.
 */
public class ShowUnverifiedErrorRunnable implements Runnable {
  public ShowUnverifiedErrorRunnable(OutOfHomeFragment paramOutOfHomeFragment) {}

  @Override
  public void run() {
    ErrorDialogManager.getInstance().showServerUnverifiedError(2);
  }
}

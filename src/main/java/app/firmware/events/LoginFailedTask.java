/*
 * Runnable that, through owner.parent, hides the activity's progress indicator and then shows the
 * demo login error dialog.
 */
package app.firmware.events;

public class LoginFailedTask implements Runnable {

    public final FwEventHandler owner;

    @Override
    public void run() {
        owner.parent.mainActivity.showProgress(false);
        owner.parent.showDemoLoginError();
    }

    public LoginFailedTask(FwEventHandler owner) {
        this.owner = owner;
    }
}

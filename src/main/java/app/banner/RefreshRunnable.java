/*
 * Runnable that tells the screen, reached through the handler's chain of screen fields, to redraw
 * its sensor display.
 */
package app.banner;

public class RefreshRunnable implements Runnable {
    public final AuthResultHandler screen;

    public RefreshRunnable(AuthResultHandler handler) {
        this.screen = handler;
    }

    @Override
    public void run() {
        this.screen.screen.screen.updateSensorDisplay();
    }

}

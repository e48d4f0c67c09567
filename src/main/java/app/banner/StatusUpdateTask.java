/*
 * Runs on the main thread after a status refresh. It first selects a reaction by the ordinal of
 * the ResultCode: an error dialog, an auth reset, a UI update or a status view refresh. Then,
 * whatever the result, it schedules hiding the progress bar two seconds later and reloads the
 * control parameters. If the host's periodic timer handler is enabled, it is also restarted on a
 * new Timer.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.ResultCode;
import app.dialog.ErrorDialogManager;

import java.util.Objects;
import java.util.Timer;

import app.util.AppUtils;
import us.peldarel.remoapp.MainActivity;

public class StatusUpdateTask implements Runnable {
        public final StatusListener owner;
        public final ResultCode status;
        public final ApiClient event;

        public StatusUpdateTask(StatusListener receiver, ResultCode result, ApiClient pending) {
            this.owner = receiver;
            this.status = result;
            this.event = pending;
        }

        @Override
        public void run() {
            // The switch is keyed on enum position, so reordering the ResultCode constants changes
            // which branch runs.
            int ordinal = status.ordinal();
            DeviceStatusFetcher banner = owner.host;
            switch (ordinal) {
                case 0:
                    owner.host.screen.showCommErrorDialog();
                    break;
                // Ordinal 1 adds nothing beyond the common steps after the switch.
                case 1:
                    break;
                case 5:
                    ErrorDialogManager.getInstance().showServerTimeoutError();
                    break;
                case 16:
                    owner.host.unitInfo.setStatus(true, "");
                    // requireNonNull throws NullPointerException, which the catch swallows. A
                    // missing activity, app state or registry entry skips only the note clearing,
                    // and the auth dialog is still shown.
                    try {
                        Objects.requireNonNull(owner.host.activity);
                        Objects.requireNonNull(MainActivity.appState);
                        ((FlagState) AppSession.deviceRegistry.lookup(owner.host.unitInfo, ApiRequestKind.DKNetStatus)).note = "";
                    } catch (NullPointerException e) {
                        // nothing to clear when the status entry is missing
                    }

                    owner.host.screen.showAuthErrorDialog();
                    break;
                case 17:
                    ErrorDialogManager.getInstance().showSetError(0);
                    break;
                case 20:
                    DeviceStatusFetcher.postUiUpdate(banner);
                    break;
                case 21:
                    // Ordinal 21 shows the lockout dialog when the client's response indicates a
                    // server lockout, and the plain authentication error otherwise.
                    if (AppUtils.isServerLockout(event)) {
                        ErrorDialogManager.getInstance().showServerLockoutError(2);
                    } else {
                        ErrorDialogManager.getInstance().showAuthenticationError();
                    }
                    break;
                case 22:
                    ErrorDialogManager.getInstance().showServerTimeoutError();
                    break;
                default:
                    RemoControlFragment screen = banner.screen;
                    // Any unlisted ordinal redraws the status view with the screen's current
                    // unitStatus.
                    screen.updateStatusView(screen.unitStatus);
            }

            DeviceStatusFetcher banner2 = owner.host;
            Objects.requireNonNull(banner2);
            // The progress bar stays visible for 2000 ms after the result is handled.
            MainActivity.mainHandler.postDelayed(new HideProgressTask(banner2), 2000L);
            owner.host.screen.loadControlParams();
            TimerController statusHandler = owner.host.listener;
            // Only an enabled handler is restarted. It is stopped, marked disabled, given a fresh
            // Timer and started again, in that order.
            if (statusHandler.enabled) {
                statusHandler.stop();
                statusHandler.enabled = false;
                statusHandler.timer = new Timer();
                statusHandler.startPeriodic();
            }
        }
    }

/*
 * Runs a firmware update for one device and decides which screen follows. onCreateView builds a
 * DKFirmwareUpdate request from the device's basic info plus the target version and hands it to a
 * single-thread executor, whose runnable attaches a progress listener and calls processSet. On OK
 * the listener either moves on to a success screen or, in the setup wizard, schedules
 * ResetRetryRunnable, which starts a load with this fragment as listener; onSynced and onFinished
 * then check whether the device reports the target version, reloading within a 120-second window.
 * Failure results and timeouts end in error dialogs that share the errorDialogBuilder guard.
 */
package app.firmware.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import app.core.ResultListener;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.Message2;
import app.remote.dispatch.ProgressListener;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.DeviceLeaf;
import app.thermostat.codec.DkSetting;
import app.thermostat.codec.PropertyRequest;

import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.ExtendedState;
import c.a.a.a.j.device.Progress;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executors;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class FirmwareUpdateFragment extends Fragment implements ResultListener {
    public MainActivity activity;
    public final String TAG = FirmwareUpdateFragment.class.getName();
    public DeviceNode device;
    public HashMap<String, String> deviceInfo;
    /**
     * Start of the 120-second reload window checked in onFinished; in this code only
     * ResetRetryRunnable sets it, so while it is still 0 the window counts as expired.
     */
    public long lastRetryTime;
    public ProgressBar progressBar;
    public Dialog progressDialog;
    /**
     * Target firmware version in underscore form, sent as the ver property and compared with the
     * ver each device reports in onSynced.
     */
    public String version = "";
    public boolean isFromSetupWizard = false;
    /**
     * deviceFound and versionMatched are set by onSynced, read by onFinished and cleared by
     * ResetRetryRunnable before each reload.
     */
    public boolean deviceFound = false;
    public boolean versionMatched = false;
    /**
     * Null until the first error dialog is built; showErrorDialog and ErrorDialogShower both skip
     * building once it is set, so at most one of their dialogs appears per fragment.
     */
    public AlertDialog.Builder errorDialogBuilder = null;
    /**
     * Set when the update finishes while the activity is not resumed; onResume then calls
     * showNextScreen, which clears it.
     */
    public boolean pendingNextScreen = false;

    /**
     * Builds the non-cancelable firmware-update error dialog whose OK button runs
     * ErrorDismissListener; a NullPointerException during building is swallowed, leaving no
     * dialog.
     */
    public static void showErrorDialog(FirmwareUpdateFragment fragment) {
        Objects.requireNonNull(fragment);
        try {
            if (fragment.errorDialogBuilder == null) {
                fragment.errorDialogBuilder = new AlertDialog.Builder(fragment.o());
                fragment.errorDialogBuilder.setTitle(fragment.G(R.string.common_error));
                fragment.errorDialogBuilder.setMessage(fragment.G(R.string.firmup_error_msg));
                fragment.errorDialogBuilder.setPositiveButton(fragment.G(R.string.common_ok), new ErrorDismissListener(fragment));
                fragment.errorDialogBuilder.setCancelable(false);
                fragment.errorDialogBuilder.create().show();
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity) this.o();
        View v = inflater.inflate(R.layout.fwupdate_progress, container, false);
        this.progressDialog = AppUtils.createProgressDialog(this.activity);
        this.progressBar = v.findViewById(R.id.fw_progress);
        this.progressBar.setMax(100);

        // A missing activity, app state, registry or registry entry throws here and falls back to
        // an empty map, so every value put into the request below becomes null.
        try {
            Objects.requireNonNull(this.activity);
            Objects.requireNonNull(MainActivity.appState);
            Message2 m = AppSession.deviceRegistry.lookup(this.device, ApiRequestKind.DKBasicInfo);
            this.deviceInfo = m.getMap();
        } catch (NullPointerException e) {
            this.deviceInfo = new HashMap<>();
        }

        this.activity.updateActionBar(null, 0);
        // outer() returns this fragment, so the values come from deviceInfo and version; each key
        // put in the map is also listed in properties, in the same order.
        UpdateRequest updateRequest = new UpdateRequest(null);
        updateRequest.request = new PropertyRequest();
        ApiRequestBody rb = new ApiRequestBody();
        HashMap<String, String> hm = new HashMap<>();
        hm.put("type", updateRequest.outer().deviceInfo.get("type"));
        updateRequest.request.properties.add("type");
        hm.put("pv", updateRequest.outer().deviceInfo.get("pv"));
        updateRequest.request.properties.add("pv");
        hm.put("adp_kind", updateRequest.outer().deviceInfo.get("adp_kind"));
        updateRequest.request.properties.add("adp_kind");
        hm.put("ver", updateRequest.outer().version);
        updateRequest.request.properties.add("ver");
        rb.map = hm;
        updateRequest.request.info = rb;
        // Once the kind is set, the request goes to a fresh single-thread executor, so processSet
        // runs off the calling thread and onCreateView returns the view without waiting.
        updateRequest.request.kind = RequestType.DKFirmwareUpdate;
        (Executors.newSingleThreadExecutor()).submit(updateRequest.new SubmitRunnable(null));

        return v;
    }

    @Override
    public void onSynced(Response3 response) {
        // Scans every leaf of every returned node; a leaf whose mac equals this device's mac sets
        // deviceFound, and if its ver also equals the target version, the whole node becomes
        // device. The flags are only set here, not cleared, so one matching leaf in a load is
        // enough.
        for (Object object : response.results) {
            DeviceNode d = (DeviceNode) object;
            Iterator j = d.children.iterator();

            while (j.hasNext()) {
                DeviceLeaf l = (DeviceLeaf) j.next();
                DkSetting s = l.holder;
                if (s.params.get("mac").equals(this.deviceInfo.get("mac"))) {
                    this.deviceFound = true;
                    if (s.params.get("ver").equals(this.version)) {
                        this.versionMatched = true;
                        this.device = d;
                    }
                }
            }
        }

    }

    @Override
    public void onFinished(Response3 response3) {
        // Three outcomes: found with the target version opens SucceedRunFragment with
        // isFromSetupWizard true in its bundle; found with another version shows the error dialog;
        // not found reloads while under 120000 ms have passed since lastRetryTime, else shows the
        // ErrorDialogShower dialog. With lastRetryTime at T, a miss at T+90 s reloads and a miss
        // at T+125 s ends with the dialog.
        if (this.deviceFound) {
            this.setProgressVisible(false);
            if (!this.versionMatched) {
                MainActivity.mainHandler.post(new ErrorDialogRunner(this));
            } else {
                SucceedRunFragment f = new SucceedRunFragment();
                f.device = this.device;
                f.version = this.version;
                Bundle b = new Bundle();
                b.putBoolean("isFromSetupWizard", true);
                f.t0(b);
                this.activity.replaceFragment(f, false);
            }
        } else if (System.currentTimeMillis() - this.lastRetryTime < 120000L) {
            Objects.requireNonNull(this.activity);
            Objects.requireNonNull(MainActivity.appState);
            AppSession.client.startLoad(this, null);
        } else {
            this.setProgressVisible(false);
            MainActivity.mainHandler.post(new ErrorDialogShower(this));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingNextScreen) {
            this.showNextScreen();
        }

    }

    /**
     * AP-mode devices get SucceedApFragment with only the version; others get SucceedRunFragment
     * with device and version but, unlike onFinished, no bundle. The pending flag is cleared after
     * the replace.
     */
    public final void showNextScreen() {
        Fragment nf;
        if (this.device.info.isApMode()) {
            SucceedApFragment f = new SucceedApFragment();
            f.version = this.version;
            nf = f;
        } else {
            SucceedRunFragment f = new SucceedRunFragment();
            f.device = this.device;
            f.version = this.version;
            nf = f;
        }

        this.activity.replaceFragment(nf, false);
        this.pendingNextScreen = false;
    }

    public final void setProgressVisible(final boolean visible) {
        // Posting to the main handler makes show and hide run on the main thread whatever thread
        // calls this; progressDialog must already exist from onCreateView.
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    FirmwareUpdateFragment.this.progressDialog.show();
                } else {
                    FirmwareUpdateFragment.this.progressDialog.hide();
                }

            }
        });
    }

    /**
     * Holds the pending request; its instance monitor also paces the progress-bar stepping in
     * notifyStatus. The constructor argument is ignored.
     */
    public class UpdateRequest {
        public PropertyRequest request;

        public UpdateRequest(ErrorDialogRunner errorDialogRunner) {
        }

        final FirmwareUpdateFragment outer() {
            return FirmwareUpdateFragment.this;
        }

        public class SubmitRunnable implements Runnable {
            public SubmitRunnable(ErrorDialogRunner errorDialogRunner) {
            }

            @Override
            public void run() {
                UpdateRequest updateRequest = UpdateRequest.this;
                updateRequest.request.listener = new ProgressListener() {
                    @Override
                    public void handleRefresh(ApiClient  client, Response2 raw) {
                        String tag = FirmwareUpdateFragment.this.TAG;
                        ResultCode code = raw.result;
                        code.toString();

                        Handler mh;
                        Runnable runnable;

                        // THROUGH posts DelayedRetryRunnable, OK finishes the update here and
                        // returns, and any other code posts ReconnectRunnable, which shows the
                        // error dialog.
                        if (raw.result == ResultCode.THROUGH) {
                            mh = MainActivity.mainHandler;
                            runnable = new DelayedRetryRunnable(FirmwareUpdateFragment.this);
                        } else if (raw.result == ResultCode.OK) {
                            // Blocks this callback thread, checking every 100 ms, until
                            // notifyStatus has driven the bar to 100; an interrupt only restarts
                            // the check.
                            while (FirmwareUpdateFragment.this.progressBar.getProgress() < 100) {
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException interruptedException) {
                                    String sleepTag = FirmwareUpdateFragment.this.TAG;
                                    interruptedException.toString();
                                }
                            }

                            Objects.requireNonNull(FirmwareUpdateFragment.this.activity);
                            Objects.requireNonNull(MainActivity.appState);
                            // The stored DKNetFixed state, when it is an ExtendedState, loses its
                            // csum entry and has checksum set to -1.
                            Message2 dkNetFixed= AppSession.deviceRegistry.lookup(FirmwareUpdateFragment.this.device, ApiRequestKind.DKNetFixed);
                            if (dkNetFixed != null && dkNetFixed instanceof ExtendedState) {
                                ExtendedState extendedState= (ExtendedState) dkNetFixed;
                                if (extendedState.map.containsKey("csum")) {
                                    extendedState.map.remove("csum");
                                }

                                extendedState.checksum=-1;
                            }

                            // In the setup wizard the progress dialog is shown and
                            // ResetRetryRunnable runs after 30000 ms; otherwise the next screen
                            // appears now if the activity is resumed, or is deferred to onResume
                            // through pendingNextScreen.
                            if (FirmwareUpdateFragment.this.isFromSetupWizard) {
                                FirmwareUpdateFragment.this.setProgressVisible(true);
                                MainActivity.mainHandler.postDelayed(new ResetRetryRunnable(FirmwareUpdateFragment.this), 30000L);
                            } else if (MainActivity.isResumed) {
                                FirmwareUpdateFragment.this.showNextScreen();
                            } else {
                                FirmwareUpdateFragment.this.pendingNextScreen = true;
                            }

                            String doneTag = FirmwareUpdateFragment.this.TAG;
                            return;
                        } else {
                            mh = MainActivity.mainHandler;
                            runnable = new ReconnectRunnable(FirmwareUpdateFragment.this);
                        }

                        mh.post(runnable);
                    }

                    @Override
                    public void handleUpdate(ApiClient  client, Response2 response) {
                        String tag = FirmwareUpdateFragment.this.TAG;
                    }

                    @Override
                    public void notifyStatus(ApiClient  client, Progress report) {
                        // Only phase ordinals 2 and 3 move the bar; other phases are ignored.
                        switch (report.phase.ordinal()) {
                            case 2:
                            case 3: {
                                int progress = FirmwareUpdateFragment.this.progressBar.getProgress();
                                final int lim = report.count;

                                // step the bar up to the reported value, one point every 100 ms
                                synchronized (UpdateRequest.this) {
                                    // Each pass adds one point and waits on the UpdateRequest
                                    // monitor; the test uses the value before the step, so a bar
                                    // at 40 with count 43 is set to 41, 42, 43 and 44 over about
                                    // 400 ms. An interrupt stops the stepping early.
                                    while (progress <= lim) {
                                        try {
                                            ProgressBar bar = UpdateRequest.this.outer().progressBar;
                                            progress++;
                                            bar.setProgress(progress);
                                            UpdateRequest.this.wait(100L);
                                            continue;
                                        } catch (InterruptedException interruptedException) {
                                        }

                                        break;
                                    }
                                }

                                break;
                            }
                        }
                    }
                };

                Objects.requireNonNull(updateRequest.outer().activity);
                Objects.requireNonNull(MainActivity.appState);
                AppSession.connection.processSet(updateRequest.outer().device, updateRequest.request);
            }
        }
    }
}

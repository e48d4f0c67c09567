/*
 * Shows a setup screen with an animated image, an optional progress bar and two buttons, then
 * checks whether a known device turns up in a device search. The first button shows a
 * non-cancelable progress dialog and starts a load through AppSession.client with this fragment as
 * the ResultListener. onFinished reads deviceInfo's "mac" from its DKBasicInfo lookup and compares
 * it with the "mac" of each returned DeviceNode. A match switches to the remote control fragment,
 * while no match posts ShowErrorDialogTask. The second button shows a failure message whose OK
 * opens ApConnectionFragment.
 */
package app.wifi.setup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.peldarel.wwapp.view.common.GifImageView;

import app.core.ResultListener;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response3;
import app.thermostat.codec.DeviceNode;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ApRunFragment extends Fragment implements View.OnTouchListener, ResultListener {
    public MainActivity activity;
    public Dialog progressDialog;
    /**
     * Reference device whose MAC the search results are matched against; it is not assigned here,
     * so it has to be set before onFinished runs.
     */
    public DeviceNode deviceInfo;
    /**
     * Drawn on a bar whose max is 10, so a value of 5 shows it half full; it is read only in
     * onCreateView.
     */
    public int progress;
    /**
     * Overwritten on each onFinished and compared with the MAC of every returned node.
     */
    public String macAddress;
    /**
     * When false, onCreateView hides both the horizontal bar and its text frame.
     */
    public boolean showProgressBar = true;
    public String title = "";

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate RunFragment
        View fragmentView = inflater.inflate(R.layout.run_ap_run_su04, container, false);
        // Get activity
        activity = (MainActivity)o();

        // Setup Progress Dialog
        progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.custom_progress_bar);
        progressDialog.setCancelable(false);

        // Update progress bar value
        final ProgressBar progressBar = (ProgressBar)fragmentView.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(progress);

        // Get the original dimensions of the image
        final Bitmap bit = BitmapFactory.decodeResource(o().getResources(), R.drawable.ap_to_run_mode_rsa);
        int width = bit.getWidth();
        int height = bit.getHeight();

        // Scale the dimensions
        final int[] size = AppUtils.getScreenSize(o());
        float density = B().getDisplayMetrics().density;
        final int margin = (int)(32.0F * density);
        // Keeps the aspect ratio: the width becomes the screen width minus a 32dp margin, and the
        // height scales by the same factor. With a 1080px screen and density 3, the margin is 96,
        // so a 500x300 image gets width 984 and height (int)(984f/500*300) = 590. The float cast
        // stops the division from truncating to an integer.
        height = (int)((float)(size[0] - margin) / width * height);
        width = size[0] - margin;
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, width, height, true);
        final int bitmapHeight = scaledBitmap.getHeight();

        // Set image animation
        GifImageView gifImageView = (GifImageView)fragmentView.findViewById(R.id.gif_image);
        // The GIF gets the same scaled size, and the minimum height keeps the view at least as
        // tall as the scaled bitmap.
        gifImageView.setGif(R.drawable.ap_to_run_mode_rsa, size[0] - margin, height);
        gifImageView.setMinimumHeight(bitmapHeight);

        // Remove progress bar
        final FrameLayout progressLayout = (FrameLayout)fragmentView.findViewById(R.id.progress_text);
        if (!showProgressBar) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }

        // Set button_lit function
        Button button = (Button)fragmentView.findViewById(R.id.button_lit);
        // Both buttons share onTouch for their pressed look; because onTouch returns false, the
        // click listener set next still fires.
        button.setOnTouchListener(this);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is not cancelable, so it stays up until onFinished posts the dismiss.
                progressDialog.show();
                // Search devices
                Objects.requireNonNull(activity);
                Objects.requireNonNull(MainActivity.appState);
                // The results come back through onFinished, not onSynced, and the device list is
                // checked there.
                AppSession.client.startLoad(ApRunFragment.this, null);
            }
        });

        // This button starts no search; the alert cannot be cancelled, so its OK button is the
        // only way out, and it opens ApConnectionFragment.
        button = (Button)fragmentView.findViewById(R.id.button_blinking);
        button.setOnTouchListener(this);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Show failure dialog
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(o());
                alert.setCancelable(false);
                alert.setTitle(us.peldarel.comfortcontrols.R.string.common_failure);
                alert.setMessage(getString(us.peldarel.comfortcontrols.R.string.setup_unit_msg_2) + "\n\n" +
                             getString(us.peldarel.comfortcontrols.R.string.setup_unit_msg_6) + "\n\n" +
                             getString(us.peldarel.comfortcontrols.R.string.setup_unit_msg_8) + "\n\n");
                // Set OK button function
                alert.setPositiveButton(us.peldarel.comfortcontrols.R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Open connection fragment
                        activity.replaceFragment(new ApConnectionFragment(), true);
                    }
                });
                alert.show();
            }
        });

        // Update title
        activity.updateActionBar(title, 2);

        return fragmentView;
    }

    /**
     * Unit-search results are handled only in onFinished, so this method does nothing.
     */
    @Override public void onSynced(Response3 response) {
    }

    @Override public void onFinished(Response3 response) {
        // Get mac address of app startup related api client
        Objects.requireNonNull(activity);
        Objects.requireNonNull(MainActivity.appState);
        // Read from the device registry at the moment results arrive, so the value reflects the
        // registry's current data for deviceInfo.
        macAddress = (String)AppSession.deviceRegistry.lookup(deviceInfo, ApiRequestKind.DKBasicInfo).getMap().get("mac");

        // Dismiss progress dialog
        MainActivity.mainHandler.post(new DismissProgressTask(this));

        // Get device info of startup related units
        boolean find = false;
        // The cast expects response.results to hold DeviceNode items. The loop does not stop at a
        // match, since find only records whether any node matched. An empty list leaves find false
        // and leads to the error branch.
        ArrayList<DeviceNode> deviceList = (ArrayList<DeviceNode>)response.results;
        Iterator<DeviceNode> deviceListIterator = deviceList.iterator();
        while (deviceListIterator.hasNext()) {
            // Get device info
            DeviceNode deviceInfo = (DeviceNode)deviceListIterator.next();
            // Get mac address of related devices
            Objects.requireNonNull(activity);
            Objects.requireNonNull(MainActivity.appState);
            String deviceMacAddress = (String)AppSession.deviceRegistry.lookup(deviceInfo, ApiRequestKind.DKBasicInfo).getMap().get("mac");
            // Compare mac addresses if found related device
            if (macAddress.equals(deviceMacAddress)) {
                find = true;
            }
        }

        // The remote control fragment is shown only while both J() and MainActivity.isResumed
        // hold, and the error dialog only while resumed. Otherwise nothing more happens, though
        // the progress dialog has already been posted for dismissal.
        if (find) {
            if (J() && MainActivity.isResumed) {
                // Open the remote control fragment
                activity.switchFragment(MainActivity.remoteControlFragment);
            }
        } else {
            if (MainActivity.isResumed) {
                // Show error dialog
                MainActivity.mainHandler.post(new ShowErrorDialogTask(this));
            }
        }
    }

    /**
     * ACTION_DOWN sets the tapped border. ACTION_UP, ACTION_CANCEL or a touch point outside the
     * view restore the plain border, so dragging off the button resets it before release.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if (!AppUtils.isInsideOfView(event, v)) {
            v.setBackgroundResource(us.peldarel.comfortcontrols.R.drawable.button_border);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(us.peldarel.comfortcontrols.R.drawable.button_border);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(us.peldarel.comfortcontrols.R.drawable.button_tap_border);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundResource(us.peldarel.comfortcontrols.R.drawable.button_border);
        }
        return false;
    }
}

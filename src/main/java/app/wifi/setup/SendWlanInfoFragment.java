/*
 * Shows the WLAN send step with lit and blinking buttons. Lit shows the progress dialog and, 20
 * seconds later, starts a load with this fragment as the ResultListener. onFinished then either
 * clears the remote control units and returns to the root screen, or on an empty result builds the
 * AP-mode retry screens and posts SetupErrorTask. Blinking either shows a failure alert leading to
 * ManualApFragment or goes straight to the AP-mode screens, depending on the chipset ordinal.
 * deviceInfo must be set before onCreateView, which reads its chipset.
 */
package app.wifi.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import jp.co.peldarel.wwapp.view.common.GifImageView;

import app.core.ResultListener;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.Response3;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.util.AppUtils;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/** WLAN情報送信画面 */
public class SendWlanInfoFragment extends Fragment implements ResultListener {
	public MainActivity activity;
	/**
	 * Must be set by the caller before the view is created; it picks the animation and the
	 * blinking branch, and is passed to the retry screens.
	 */
	public DeviceNode deviceInfo;
  public Dialog progressDialog;

	/**
	 * Intermediate results are ignored; only the final result count decides the outcome.
	 */
	@Override
	public void onSynced(Response3 response) {
	}

	@Override
	public void onFinished(Response3 response) {
    MainActivity.mainHandler.post(new SendWlanDismissTask(this));
    // An empty result is the send failure. A SetupRunListener gets an ApModeProgressFragment at
    // progress 6 whose next screen is an ApRunFragment at progress 8.
    if(response.results.size() == 0) {
			// WiFi情報送信の失敗処理
			SetupRunListener setupRunListener = new SetupRunListener(activity, deviceInfo);
      Fragment apRunFragment = new ApRunFragment();
      ((ApRunFragment) apRunFragment).deviceInfo = deviceInfo;
      ((ApRunFragment) apRunFragment).title = G(R.string.mainmenu_items_setup_unit);
      ((ApRunFragment) apRunFragment).progress = 8;
      Fragment apModeProgressFragment = new ApModeProgressFragment();
      ((ApModeProgressFragment) apModeProgressFragment).progress = 6;
      ((ApModeProgressFragment) apModeProgressFragment).nextFragment = apRunFragment;
      setupRunListener.fragment = apModeProgressFragment;
      // When not resumed, the prepared listener and screens are dropped and only the dialog
      // dismissal runs.
      if(MainActivity.isResumed)
        MainActivity.mainHandler.post(new SetupErrorTask(setupRunListener));
    } else {
      // Units are cleared even when not resumed; the pop to the root screen happens only while
      // resumed.
      MainActivity.remoteControlFragment.clearUnits();
      if(MainActivity.isResumed)
        activity.popToRootFragment();
		}
	}
	
	@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.send_wlan_information_su13, container, false);
    activity = (MainActivity) o();
    progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
    progressDialog.setContentView(R.layout.custom_progress_bar);
    progressDialog.setCancelable(false);
    ProgressBar progressBar = view.findViewById(R.id.progressbar_horizontal);
    progressBar.setMax(10);
    progressBar.setProgress(10);
    GifImageView wifiGifImageView = view.findViewById(R.id.gif_image);
    int drawable;
    if(deviceInfo.info.chipset == ChipVendor.MarvellWireless)
      drawable = R.drawable.run_led_blinks_to_lit_rsa2;
    else
      drawable = R.drawable.run_led_blink_to_lit_rsa;
    Bitmap originalImage = BitmapFactory.decodeResource(activity.getResources(), drawable);
    int[] deviceDisplaySize = AppUtils.getScreenSize(o());
    float marginTest = getResources().getDisplayMetrics().density * 32;
    int margin = (int) marginTest;
    // At density 1.5 the margin is 48 px, so a 720 px screen gives a width of 672, and a 336 by
    // 200 image scales by 2.0 to a height of 400.
    int calculatedWidth = deviceDisplaySize[0] - margin;
    float diff = (float) calculatedWidth / originalImage.getWidth();
    int calculatedHeight = (int) (diff * originalImage.getHeight());
    Bitmap resizedImage = Bitmap.createScaledBitmap(originalImage, calculatedWidth, calculatedHeight, true);
    int imageHeight = resizedImage.getHeight();
    wifiGifImageView.setGif(drawable, deviceDisplaySize[0] - margin, calculatedHeight);
    wifiGifImageView.setMinimumHeight(imageHeight);
		final Button onButton = (Button) view.findViewById(R.id.lit);
		final Button offButton = (Button) view.findViewById(R.id.blinking);
		onButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
        progressDialog.show();
        // The load starts 20000 ms after the press, while the non-cancelable dialog is showing,
        // and onFinished's posted task closes it.
        MainActivity.mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            ResultListener resultListener = SendWlanInfoFragment.this;
            AppSession.client.startLoad(resultListener, null);
          }
        },20000);
			}
		});
		offButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        // Ordinal 3 shows a non-cancelable failure alert built from three messages, whose OK goes
        // to ManualApFragment through ErrorOkClickListener; every other ordinal opens the AP-mode
        // progress screen directly.
        if(deviceInfo.info.chipset.ordinal() == 3) {
          AlertDialog.Builder builder = new AlertDialog.Builder(o());
          builder.setCancelable(false);
          builder.setTitle(R.string.common_failure);
          String errMsg = G(R.string.setup_unit_msg_2) + "\n\n"
                  + G(R.string.setup_unit_msg_6) + "\n\n"
                  + G(R.string.setup_unit_msg_8) + "\n\n";
          builder.setMessage(errMsg);
          builder.setPositiveButton(R.string.common_ok, new ErrorOkClickListener(SendWlanInfoFragment.this));
          builder.show();
        } else {
          Fragment manualApFragment = new ApRunFragment();
          ((ApRunFragment) manualApFragment).deviceInfo = deviceInfo;
          ((ApRunFragment) manualApFragment).title = G(R.string.mainmenu_items_setup_unit);
          ((ApRunFragment) manualApFragment).progress = 8;
          // Same progress 6 to 8 chain as the failure path in onFinished, but here the progress
          // screen also gets a title.
          Fragment apModeProgress = new ApModeProgressFragment();
          ((ApModeProgressFragment) apModeProgress).progress = 6;
          ((ApModeProgressFragment) apModeProgress).nextFragment = manualApFragment;
          ((ApModeProgressFragment) apModeProgress).title = G(R.string.mainmenu_items_setup_unit);
          activity.replaceFragment(apModeProgress, true);
        }
			}
		});
    activity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 0);
    return view;
  }
}

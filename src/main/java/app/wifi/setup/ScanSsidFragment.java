/*
 * Shows the adapter LED check step, and when OK is pressed starts a load with itself as the
 * ResultListener. onSynced keeps the last device seen in deviceInfo, and onFinished uses it to
 * choose the next screen. That screen is the connection-lost screen when there is no device or it
 * is not in AP mode, and the remote control screen when a password is already saved. Otherwise a
 * setup screen or WLAN list screen is picked by chipset. S reads the device name and the adapter
 * flag from the bundle f, and onCreateView then builds the dialog and picks the animation and text
 * from that flag.
 */
package app.wifi.setup;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/** アダプターのLED確認画面 */
public class ScanSsidFragment extends Fragment implements ResultListener {
	public MainActivity activity;
	/**
	 * Read from the bundle in S. It chooses the animation here and the description text below, and
	 * is false when the key is missing.
	 */
	public boolean isMarvellAdapter;
	/**
	 * Null until onSynced sees a device, and nothing in this class clears it, so a later load with
	 * no results keeps the earlier device.
	 */
	public DeviceNode deviceInfo;
	public String deviceName;
  public Dialog progressDialog;

	/**
	 * Throws IllegalArgumentException when f is null, so the fragment must be created with a
	 * bundle; a missing device name gives null.
	 */
	@Override
	public void S(Bundle savedInstanceState) {
		super.S(savedInstanceState);
		Bundle bundle = f;
		if (bundle == null) {
			throw new IllegalArgumentException("not specify argument");
		}
		deviceName = bundle.getString("device_name");
		isMarvellAdapter = bundle.getBoolean("is_marvell_adapter");
	}

	/**
	 * Each node overwrites the previous one, so with several results the last wins and an empty
	 * batch changes nothing.
	 */
	@Override
	public void onSynced(Response3 response) {
		for (DeviceNode node : response.results) {
			deviceInfo = node;
		}
	}

	/**
	 * The dismissal is posted, while screen changes happen directly and only while the activity is
	 * resumed, so a finish in the background just closes the dialog.
	 */
	@Override
	public void onFinished(Response3 response) {
    MainActivity.mainHandler.post(new ScanDialogDismissTask(this));
    if(deviceInfo == null) {
      if(MainActivity.isResumed)
        activity.replaceFragment(new ConnectionLostFragment(), true);
    } else if (!deviceInfo.info.isApMode()) {
			if(MainActivity.isResumed)
        activity.replaceFragment(new ConnectionLostFragment(), true);
		} else if (deviceInfo.info.passwordSaved) {
			// Units are cleared even when the activity is not resumed, before the shared remote
			// control fragment is shown.
			MainActivity.remoteControlFragment.clearUnits();
			if(MainActivity.isResumed)
        activity.replaceFragment(MainActivity.remoteControlFragment, true);
		} else {
      // Marvell chips go to DeviceSetupFragment. Other chips go to WlanConnectionsFragment,
      // which receives the device through its field.
      Fragment fragment = deviceInfo.info.chipset == ChipVendor.MarvellWireless ?
          DeviceSetupFragment.newInstance(deviceInfo, false) : new WlanConnectionsFragment();
      if (fragment instanceof WlanConnectionsFragment)
        ((WlanConnectionsFragment) fragment).deviceInfo = deviceInfo;
      if(MainActivity.isResumed)
			  activity.replaceFragment(fragment, true);
		}
	}
	
	@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scan_ssid_su12, container, false);
    activity = (MainActivity) o();
    progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
    progressDialog.setContentView(R.layout.custom_progress_bar);
    progressDialog.setCancelable(false);
    ProgressBar progressBar = view.findViewById(R.id.progressbar_horizontal);
    progressBar.setMax(10);
    // Full bar, 10 of 10, for this step.
    progressBar.setProgress(10);
    GifImageView wifiGifImageView = view.findViewById(R.id.gif_image);
		int drawable;
    if(isMarvellAdapter) drawable = R.drawable.ap_led_blinks_to_lit_rsa_4sec;
    else drawable = R.drawable.ap_led_blinks_to_lit_rsa;
    Bitmap originalImage = BitmapFactory.decodeResource(o().getResources(), drawable);
    int[] deviceDisplaySize = AppUtils.getScreenSize(o());
    // Same scaling as the other setup screens; at density 3.0 the margin is 96 px, so a 1080 px
    // screen gives a width of 984, and a 492 by 400 image scales by 2.0 to a height of 800.
    float marginTest = getResources().getDisplayMetrics().density * 32;
    int margin = (int) marginTest;
    int calculatedWidth = deviceDisplaySize[0] - margin;
    float diff = (float) calculatedWidth / originalImage.getWidth();
    int calculatedHeight = (int) (diff * originalImage.getHeight());
    Bitmap resizedImage = Bitmap.createScaledBitmap(originalImage, calculatedWidth, calculatedHeight, true);
    int imageHeight = resizedImage.getHeight();
    wifiGifImageView.setGif(drawable, deviceDisplaySize[0] - margin, calculatedHeight);
    wifiGifImageView.setMinimumHeight(imageHeight);
		Button nextButton = view.findViewById(R.id.button_ok);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ResultListener resultListener = ScanSsidFragment.this;
          // Results come back to this fragment's onSynced and onFinished.
          AppSession.client.startLoad(resultListener, null);
          progressDialog.show();
			}
		});
		TextView descriptionText = view.findViewById(R.id.text_view_setup_description_su12);
		// Same adapter flag as the animation, so the text and animation always describe the same
		// adapter type.
		descriptionText.setText(isMarvellAdapter ? R.string.setup_unit_12_txt_2 : R.string.setup_unit_12_txt_1);
    // The title is the device name from the bundle, not the setup menu string the other steps use.
    activity.updateActionBar(deviceName, 2);
    return view;
  }
}

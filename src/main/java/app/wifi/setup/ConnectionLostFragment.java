/*
 * Shows the adapter connection error screen, with a scaled animation and a continue button.
 * Pressing continue shows a blocking progress dialog and starts a load whose results go to a new
 * ConnectResultCallback. That callback then picks the next screen or shows the error alert through
 * showConnectionError. The activity and progressDialog fields are set in onCreateView and are read
 * by the callback and the posted tasks, so they are usable only after the view is created.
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

import androidx.fragment.app.Fragment;

import jp.co.peldarel.wwapp.view.common.GifImageView;

import app.remote.dispatch.AppSession;
import app.util.AppUtils;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/** アダプター接続エラー画面 */
public class ConnectionLostFragment extends Fragment {
	public MainActivity activity;
  /**
   * Non-cancelable dialog shown while a load runs; it is hidden or dismissed by X, ErrorAlertTask
   * and ConnectResultCallback.
   */
  public Dialog progressDialog;
  
	/**
	 * Sets D and dismisses the dialog. progressDialog is only created in onCreateView, so this
	 * needs the view to exist first.
	 */
	@Override
	public void X() {
		D = true;
		progressDialog.dismiss();
	}

  /**
   * The alert is built on the handler's thread rather than the caller's, because the load
   * callbacks call this directly.
   */
  public static void showConnectionError(ConnectionLostFragment fragment) {
    MainActivity.mainHandler.post(new ErrorAlertTask(fragment));
  }
	
	@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ap_connection_lost_su11, container, false);
    activity = (MainActivity) o();
    progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
    progressDialog.setContentView(R.layout.custom_progress_bar);
    progressDialog.setCancelable(false);

		ProgressBar progressBar = view.findViewById(R.id.progressbar_horizontal);
    // Progress 9 of 10 on the setup bar; the LED check and WLAN send screens use 10 of 10.
    progressBar.setMax(10);
    progressBar.setProgress(9);
		Bitmap originalImage = BitmapFactory.decodeResource(o().getResources(),
            R.drawable.wifi_ssd_settings_rsa);
		int[] deviceDisplaySize = AppUtils.getScreenSize(o());
    // A 32 dp side margin in pixels, truncated to an int; at density 2.0 it is 64 px.
    float marginTest = getResources().getDisplayMetrics().density * 32;
    int margin = (int) marginTest;
		// Worked example: a 1080 px screen less 64 px gives 1016, and a 508 by 300 image scales by
		// 2.0 to a height of 600.
		int calculatedWidth = deviceDisplaySize[0] - margin;
		float diff = (float) calculatedWidth / originalImage.getWidth();
		int calculatedHeight = (int) (diff * originalImage.getHeight());
		// The scaled bitmap is only used for its height, which is also the view's minimum height;
		// setGif gets the same width and calculatedHeight.
		Bitmap resizedImage = Bitmap.createScaledBitmap(originalImage, calculatedWidth, calculatedHeight, true);
		int imageHeight = resizedImage.getHeight();

    GifImageView wifiGifImageView = view.findViewById(R.id.gif_image);
    wifiGifImageView.setGif(R.drawable.wifi_ssd_settings_rsa, deviceDisplaySize[0] - margin, calculatedHeight);
    wifiGifImageView.setMinimumHeight(imageHeight);
		Button button = view.findViewById(R.id.button_continue);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
        // A new callback per press starts with handled false, so every retry can choose a screen
        // again.
        progressDialog.show();
        ConnectResultCallback resultCallback = new ConnectResultCallback(ConnectionLostFragment.this,
                AppSession.connection);
            AppSession.client.startLoad(resultCallback, null);
			}
		});
    activity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
    return view;
  }
}

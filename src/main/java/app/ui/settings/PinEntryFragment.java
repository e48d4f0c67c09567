/*
 * Collects a four-digit lock code through an EditText whose length is mirrored by four pin icons,
 * and acts once the fourth digit arrives. With isSettingNew set, the code is stored on the
 * controller as its local password and a GET request is sent, answered in LoginResultCallback.
 * Otherwise the code must be typed twice: the first entry is kept in firstCode and
 * ResetPinRunnable clears the field, then a matching second entry is sent as a lock-password
 * setting, while a mismatch starts over. Replies and errors come back through callback and task
 * classes posted to the main handler.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * 空調機器のパスワードを設定させるタスク
 */
public class PinEntryFragment extends Fragment implements View.OnClickListener, TextWatcher {
	public DeviceNode controller;
	public TextView explanationText;
	public MainActivity activity;
	public a.i.a.h navigator;
	/**
	 * Chooses the branch taken on the fourth digit in afterTextChanged: true sends the code with a
	 * GET request, false runs the enter-twice flow.
	 */
	public boolean isSettingNew = false;
	public boolean isRetry = false;
	public ImageView pinView1;
	public ImageView pinView2;
	public ImageView pinView3;
	public ImageView pinView4;
	public EditText pinEditText;

	public TextView incorrectText;
	/**
	 * An empty string means no first entry yet; otherwise it holds the first four digits, which
	 * the second entry must match.
	 */
	public String firstCode;


	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		activity = (MainActivity) o();
		navigator = this.r;
		View v = layoutInflater.inflate(R.layout.input_pw_layout, viewGroup, false);

		//説明
		explanationText = (TextView) v.findViewById(R.id.explanation);

		//pin view 画像
		pinView1 = (ImageView) v.findViewById(R.id.pw1);
		// icon_pin_1 is the empty-slot image and icon_pin_0 the filled one, as afterTextChanged
		// fills one slot per typed digit.
		pinView1.setImageResource(R.drawable.icon_pin_1);
		pinView1.setOnClickListener(this);

		pinView2 = (ImageView) v.findViewById(R.id.pw2);
		pinView2.setImageResource(R.drawable.icon_pin_1);
		pinView2.setOnClickListener(this);

		pinView3 = (ImageView) v.findViewById(R.id.pw3);
		pinView3.setImageResource(R.drawable.icon_pin_1);
		pinView3.setOnClickListener(this);

		pinView4 = (ImageView) v.findViewById(R.id.pw4);
		pinView4.setImageResource(R.drawable.icon_pin_1);
		pinView4.setOnClickListener(this);

		//incorrect text
		incorrectText = (TextView) v.findViewById(R.id.incorrect);
		incorrectText.setVisibility(View.INVISIBLE);

		//pin入力用のキー入力
		pinEditText = (EditText) v.findViewById(R.id.editText);
		pinEditText.addTextChangedListener(this);
		pinEditText.requestFocus();

		// Starting empty puts the enter-twice flow at its first entry each time the view is
		// created.
		firstCode = "";

		//softkey入力を自動的に開く
		InputMethodManager imm = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			// Hiding first makes the following toggle open the keyboard instead of closing one
			// already shown.
			imm.hideSoftInputFromWindow(pinEditText.getWindowToken(), 0);//force to hide
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

		}

		ImageView remember_lock_code_information_dialog = (ImageView) v.findViewById(R.id.remember_lock_code_information_dialog);

		remember_lock_code_information_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("if you checked this,this \napplication save lock code until \nexiting");
				// No action is needed here, because the positive button closes the dialog by
				// itself.
				builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});

				builder.show();

			}
		});

		CheckBox rememberBox = v.findViewById(R.id.remember_pw_checkBox);
		// The checkbox shows the inverse of localAccess: checked means localAccess is false. The
		// click handler below keeps that same inversion.
		if (activity.appState.localAccess){
			rememberBox.setChecked(false);
		}else{
			rememberBox.setChecked(true);
		}
		rememberBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rememberBox.isChecked()) {
					activity.appState.localAccess = false;
				} else {
					activity.appState.localAccess = true;
				}
			}
		});

		return v;
	}


	@Override
	public void X() {
		// Hides the keyboard using a pin icon's window token before setting the flag below.
		InputMethodManager imm = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			imm.hideSoftInputFromWindow(pinView4.getWindowToken(), 2);
		}
		super.D = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The number of filled slots equals the text length; for example, two digits show two
		// filled icons and two empty ones, and a length over four changes nothing.
		int length = pinEditText.getText().length();
		if (pinEditText.getText().length() == 0) {
			pinView1.setImageResource(R.drawable.icon_pin_1);
			pinView2.setImageResource(R.drawable.icon_pin_1);
			pinView3.setImageResource(R.drawable.icon_pin_1);
			pinView4.setImageResource(R.drawable.icon_pin_1);
		} else if (pinEditText.getText().length() == 1) {
			pinView1.setImageResource(R.drawable.icon_pin_0);
			pinView2.setImageResource(R.drawable.icon_pin_1);
			pinView3.setImageResource(R.drawable.icon_pin_1);
			pinView4.setImageResource(R.drawable.icon_pin_1);
		} else if (pinEditText.getText().length() == 2) {
			pinView1.setImageResource(R.drawable.icon_pin_0);
			pinView2.setImageResource(R.drawable.icon_pin_0);
			pinView3.setImageResource(R.drawable.icon_pin_1);
			pinView4.setImageResource(R.drawable.icon_pin_1);
		} else if (pinEditText.getText().length() == 3) {
			pinView1.setImageResource(R.drawable.icon_pin_0);
			pinView2.setImageResource(R.drawable.icon_pin_0);
			pinView3.setImageResource(R.drawable.icon_pin_0);
			pinView4.setImageResource(R.drawable.icon_pin_1);
		} else if (pinEditText.getText().length() == 4) {
			pinView1.setImageResource(R.drawable.icon_pin_0);
			pinView2.setImageResource(R.drawable.icon_pin_0);
			pinView3.setImageResource(R.drawable.icon_pin_0);
			pinView4.setImageResource(R.drawable.icon_pin_0);

			if (isSettingNew) {
				String lockCode = pinEditText.getText().toString();

				// The code is stored on the controller before the request is sent, and
				// LoginResultCallback also receives it for handling the reply.
				controller.setLocalPassword(true, lockCode);
				PropertyRequest request = new PropertyRequest();
				// Common adapters are queried for their Wi-Fi setting and other devices for model
				// info; the body always carries DKControlInfo with an empty map.
				if (controller.info.identity.deviceType == DeviceType.CommonAdapter) {
					request.kind = RequestType.DKWifiSetting;
				} else {
					request.kind = RequestType.DKModelInfo;
				}

				request.listener = new LoginResultCallback(this, lockCode);

				HashMap<String, String> request_data = new HashMap<String, String>();
				ApiRequestBody body = new ApiRequestBody();
				body.map = request_data;
				body.type = ApiRequestKind.DKControlInfo;
				request.info = body;
				activity.appState.connection.processGet(controller, request);
			} else {
				if (firstCode.equals("")) {
					firstCode =  pinEditText.getText().toString();
					// The clear is posted instead of done here, so the field is emptied after this
					// watcher call returns rather than from inside it.
					activity.mainHandler.post(new ResetPinRunnable(this));
				} else {
					// Example: 1234 then 1234 sends new_lpw=1234, while 1234 then 1243 clears
					// firstCode and shows the error, so the next four digits count as a first
					// entry again.
					if (firstCode.equals(pinEditText.getText().toString())) {
						getClass().getName();
						PropertyRequest request = new PropertyRequest();
						request.kind = RequestType.DKLockPasswordSetting;
						request.listener = new PairingResultCallback(this);

						HashMap<String, String> request_data = new HashMap<String, String>();
						request_data.put("new_lpw", pinEditText.getText().toString());
						ApiRequestBody body = new ApiRequestBody();
						body.map = request_data;
						body.type = ApiRequestKind.DKLockPasswordSetting;
						request.info = body;
						// This is a set request rather than a GET, and PairingResultCallback
						// handles the reply.
						activity.appState.connection.processSet(controller, request);
					} else {
						firstCode = "";
						activity.mainHandler.post(new ShowLockCodeErrorTask(this));
					}
				}
			}

		}
	}


	@Override
	public void onClick(View v) {
		// Tapping any pin slot reopens the keyboard with the same hide-then-toggle sequence as
		// onCreateView.
		if (v == pinView1 || v == pinView2 || v == pinView3 || v == pinView4) {
			InputMethodManager imm = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.hideSoftInputFromWindow(pinEditText.getWindowToken(), 0);//force to hide
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}
	}


	/**
	 * Shows a cancelable error dialog titled with the common error string, whose OK button is
	 * handled by DialogDismissListener.
	 */
	public static void showErrorDialog(final PinEntryFragment fragment, String message) {
		if (fragment.J()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.o());
			builder.setTitle(fragment.G(R.string.common_error));
			builder.setMessage(message);
			builder.setPositiveButton(fragment.G(R.string.common_ok),  new DialogDismissListener(fragment));
			builder.setCancelable(true);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}

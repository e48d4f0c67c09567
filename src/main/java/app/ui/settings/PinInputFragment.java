/*
 * Lock-code entry screen for one device. An EditText collects the characters, and four ImageViews
 * mirror how many have been typed. When the fourth character arrives, the code is handed to the
 * device node and a property request is sent through the static AppSession.connection. A
 * NetStatusCallback holding the code receives the reply. A checkbox sets the session's localAccess
 * flag, and tapping any dot reopens the soft keyboard. The device field must be set before the
 * view is created, because the action bar title and the request both read it.
 */
package app.ui.settings;

import android.app.AlertDialog;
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
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.util.AppUtils;
import app.consumption.view.UnitItemView;
import app.devicesync.UnitView;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class PinInputFragment extends Fragment implements TextWatcher, View.OnClickListener {
   public static final int UNSET = 0;
   public MainActivity activity;
   public FragmentManager fragmentManager;
   /**
    * The device being unlocked. It is read in onCreateView and again when the code is complete, so
    * a null here fails at both points.
    */
   public DeviceNode device;
   public EditText pinEditText;
   public TextView incorrectText;
   public ImageView pinDigit1;
   public ImageView pinDigit2;
   public ImageView pinDigit3;
   public ImageView pinDigit4;
   public UnitView selectedDevice;
   public UnitItemView session;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.activity = (MainActivity)this.getActivity();
      this.fragmentManager = this.r;
      View view = inflater.inflate(R.layout.input_pw_layout, container, false);
      ImageView infoIcon = (ImageView)view.findViewById(R.id.remember_lock_code_information_dialog);
      infoIcon.setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            // The info icon opens a plain explanatory alert whose OK button does nothing beyond
            // closing it.
            AlertDialog.Builder builder = new AlertDialog.Builder(PinInputFragment.this.activity);
            builder.setMessage("if you checked this,this \napplication save lock code until \nexiting");
            builder.setPositiveButton(PinInputFragment.this.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               }
            });
            builder.show();
         }
      });
      CheckBox rememberCheckBox = (CheckBox)view.findViewById(R.id.remember_pw_checkBox);
      rememberCheckBox.setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            AppSession appSession;
            boolean forget;
            // The flag is inverted: a checked box keeps the lock code.
            if(rememberCheckBox.isChecked()) {
               // Only the activity is null-checked. appState itself is reached statically.
               Objects.requireNonNull(PinInputFragment.this.activity);
               appSession = MainActivity.appState;
               forget = false;
            } else {
               Objects.requireNonNull(PinInputFragment.this.activity);
               appSession = MainActivity.appState;
               forget = true;
            }
            appSession.localAccess = forget;
         }
      });
      this.pinDigit1 = (ImageView)view.findViewById(R.id.pw1);
      // Every dot starts as icon_pin_1, the same image afterTextChanged uses for an unfilled
      // position.
      this.pinDigit1.setImageResource(R.drawable.icon_pin_1);
      // All four dots share this fragment's onClick, which reopens the keyboard.
      this.pinDigit1.setOnClickListener(this);
      this.pinDigit2 = (ImageView)view.findViewById(R.id.pw2);
      this.pinDigit2.setImageResource(R.drawable.icon_pin_1);
      this.pinDigit2.setOnClickListener(this);
      this.pinDigit3 = (ImageView)view.findViewById(R.id.pw3);
      this.pinDigit3.setImageResource(R.drawable.icon_pin_1);
      this.pinDigit3.setOnClickListener(this);
      this.pinDigit4 = (ImageView)view.findViewById(R.id.pw4);
      this.pinDigit4.setImageResource(R.drawable.icon_pin_1);
      this.pinDigit4.setOnClickListener(this);
      this.incorrectText = (TextView)view.findViewById(R.id.incorrect);
      // The error text keeps its space in the layout but is hidden until needed.
      this.incorrectText.setVisibility(View.INVISIBLE);
      this.pinEditText = (EditText)view.findViewById(R.id.editText);
      this.pinEditText.addTextChangedListener(this);
      this.pinEditText.requestFocus();
      // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
      InputMethodManager inputManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
      if(inputManager != null) {
         // Hiding first and then toggling shows the keyboard for the focused field. The toggle's
         // arguments 1 and 1 are SHOW_IMPLICIT and HIDE_IMPLICIT_ONLY.
         inputManager.hideSoftInputFromWindow(this.pinEditText.getWindowToken(), 0);
         inputManager.toggleSoftInput(1, 1);
      }

      this.activity.updateActionBar(AppUtils.getUnitName(this.device), 2);
      return view;
   }

   @Override
   public void onDestroyView() {
      InputMethodManager inputManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
      if(inputManager != null) {
         // Closes the keyboard as the view goes away. Flag 2 is HIDE_NOT_ALWAYS.
         inputManager.hideSoftInputFromWindow(this.pinDigit4.getWindowToken(), 2);
      }

      // Drops the fragment's references to these views once its own view is torn down.
      this.selectedDevice = null;
      this.session = null;
      super.onDestroyView();
   }

   @Override
   public void afterTextChanged(Editable editable) {
      this.pinEditText.getText().length();
      // Dots follow the text length. Lengths 0 to 3 fill that many of the first three dots and
      // then fall through to clear the fourth. Length 4 fills all four, sends the request and
      // returns early. For example, typing "ab" leaves dots 1 and 2 filled and dots 3 and 4 empty.
      if(this.pinEditText.getText().length() == 0) {
         // An emptied field also reopens the keyboard, so the user can start again.
         InputMethodManager inputManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
         if(inputManager != null) {
            inputManager.hideSoftInputFromWindow(this.pinEditText.getWindowToken(), 0);
            inputManager.toggleSoftInput(1, 1);
         }

         this.pinDigit1.setImageResource(R.drawable.icon_pin_1);
         this.pinDigit2.setImageResource(R.drawable.icon_pin_1);
         this.pinDigit3.setImageResource(R.drawable.icon_pin_1);
      } else {
         if(this.pinEditText.getText().length() == 1) {
            this.pinDigit1.setImageResource(R.drawable.icon_pin_0);
            this.pinDigit2.setImageResource(R.drawable.icon_pin_1);
            this.pinDigit3.setImageResource(R.drawable.icon_pin_1);
         } else if(this.pinEditText.getText().length() == 2) {
            this.pinDigit1.setImageResource(R.drawable.icon_pin_0);
            this.pinDigit2.setImageResource(R.drawable.icon_pin_0);
            this.pinDigit3.setImageResource(R.drawable.icon_pin_1);
         } else {
            if(this.pinEditText.getText().length() != 3) {
               // A length of 5 or more skips this block and returns, leaving every dot as it was.
               if(this.pinEditText.getText().length() == 4) {
                  this.pinDigit1.setImageResource(R.drawable.icon_pin_0);
                  this.pinDigit2.setImageResource(R.drawable.icon_pin_0);
                  this.pinDigit3.setImageResource(R.drawable.icon_pin_0);
                  this.pinDigit4.setImageResource(R.drawable.icon_pin_0);
                  String pin = this.pinEditText.getText().toString();
                  // The typed code goes to the device node before the request is built, so the
                  // request is sent after the node holds it.
                  this.device.setLocalPassword(true, pin);
                  InputMethodManager inputManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
                  if(inputManager != null) {
                     // Closes the keyboard once the code is complete.
                     inputManager.hideSoftInputFromWindow(this.pinDigit4.getWindowToken(), 2);
                  }

                  ApiRequest request = new PropertyRequest();
                  RequestType requestType;
                  // A CommonAdapter device is queried with DKWifiSetting, and every other device
                  // type with DKModelInfo.
                  if(this.device.info.identity.deviceType == DeviceType.CommonAdapter) {
                     requestType = RequestType.DKWifiSetting;
                  } else {
                     requestType = RequestType.DKModelInfo;
                  }

                  request.kind = requestType;
                  // The callback is given this fragment and the typed code, so it can act on the
                  // reply.
                  request.listener = new NetStatusCallback(this, pin);
                  MainActivity mainActivity = this.activity;
                  Objects.requireNonNull(mainActivity);
                  // Only the session object is null-checked. The send itself uses the static
                  // AppSession.connection.
                  Objects.requireNonNull(MainActivity.appState);
                  AppSession.connection.processGet(this.device, request);
               }

               return;
            }

            // Length 3 fills the first three dots and then falls through to clear the fourth.
            this.pinDigit1.setImageResource(R.drawable.icon_pin_0);
            this.pinDigit2.setImageResource(R.drawable.icon_pin_0);
            this.pinDigit3.setImageResource(R.drawable.icon_pin_0);
         }
      }

      // Reached only for lengths 0 to 3, where the fourth dot is always unfilled.
      this.pinDigit4.setImageResource(R.drawable.icon_pin_1);
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onClick(View view) {
      // Taps on any of the four dots reopen the keyboard. Any other view is ignored.
      if(view == this.pinDigit1 || view == this.pinDigit2 || view == this.pinDigit3 || view == this.pinDigit4) {
         InputMethodManager inputManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
         if(inputManager != null) {
            inputManager.hideSoftInputFromWindow(this.pinEditText.getWindowToken(), 0);
            inputManager.toggleSoftInput(1, 1);
         }
      }

   }

   /**
    * All dot and request handling happens in afterTextChanged, so nothing is done here.
    */
   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}

/*
 * Login screen with an id field, a password field, remember and auto-login checkboxes, and, when
 * saved history exists, a dropdown of saved ids. The form is prefilled from the current saved
 * entry. The login button is enabled only while the id has at least 4 characters and the password
 * at least 8. Pressing it sets loginInProgress, shows progress and calls AppUtils.login with a
 * LoginResponseListener, which hands the reply to LoginResultRunnable on the main handler; that
 * runnable clears the flag. Tapping the background moves focus to the main layout, and the field
 * that loses focus then hides the keyboard.
 */
package app.ui.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.SavedDevice;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class LoginFragment extends Fragment implements View.OnFocusChangeListener, View.OnTouchListener, View.OnClickListener {
  public static final int placeholderIndex;

  static {
    placeholderIndex = 0;
  }
  
  public MainActivity activity;
  
  /**
   * Read by LoginResultRunnable when the login result arrives, not when the button is pressed, so
   * toggling it mid-request changes what is saved.
   */
  public boolean autoLogin = false;
  
  public LinearLayout autoLoginLayout;
  
  public ImageView autoLoginCheck;
  
  public EditText loginIdEdit;
  
  public EditText passwordEdit;
  
  public Button loginButton;
  
  public PopupWindow dropdownPopup;
  
  public ImageView rememberCheck;
  
  public LinearLayout rememberLayout;
  
  public boolean remember = false;
  
  /**
   * Created only when history has entries; otherwise it stays null and the dropdown button gets no
   * click handler.
   */
  public DeviceListTouchListener comboAdapter;
  
  /**
   * Character counts the text watchers compare against 4 and 8 to decide whether the login button
   * is enabled.
   */
  public int loginIdLength = 0;
  
  public int passwordLength = 0;
  
  public LinearLayout mainLayout;
  
  public View rootView;
  
  /**
   * Blocks a second login call while one is pending. It is cleared by LoginResultRunnable after
   * every result and by X().
   */
  public boolean loginInProgress = false;
  
  /**
   * Set when either text field gains focus. onTouch uses it up on the next ACTION_UP to move focus
   * to mainLayout.
   */
  public boolean touchPending = false;
  
  public final void hideKeyboard(View paramView) {
    // getSystemService may return null, hence the check. Flag 2 is
    // InputMethodManager.HIDE_NOT_ALWAYS.
    InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
    if (inputMethodManager != null)
      inputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 2); 
  }
  
  /**
   * Builds and wires the form. Order matters here: prefilled text is set before the watchers are
   * attached, and loginButton is looked up only after them.
   */
  @Override
  public View W(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    this.rootView = paramLayoutInflater.inflate(R.layout.fragment_login, paramViewGroup, false);
    this.mainLayout = (LinearLayout)this.rootView.findViewById(R.id.fragment_login_main_layout);
    this.mainLayout.setOnTouchListener(this);
    this.rememberLayout = (LinearLayout)this.rootView.findViewById(R.id.remember_pw_layout);
    this.rememberLayout.setOnTouchListener(this);
    this.autoLoginLayout = (LinearLayout)this.rootView.findViewById(R.id.auto_login_layout);
    this.autoLoginLayout.setOnTouchListener(this);
    this.activity = (MainActivity)o();
    SavedDevice savedDevice = MainActivity.appState.getCurrent();
    this.loginIdEdit = (EditText)this.rootView.findViewById(R.id.loginId);
    if (savedDevice != null)
      if (savedDevice.name != null) {
        this.loginIdEdit.setText(savedDevice.name);
        this.loginIdLength = savedDevice.name.length();
      }  
    this.loginIdEdit.setHint(this.activity.getResources().getString(R.string.common_login_id));
    this.loginIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          public void onFocusChange(View param1View, boolean param1Boolean) {
            // Gaining focus arms touchPending so a later background tap can take focus away;
            // losing focus hides the keyboard.
            if (param1Boolean) {
              LoginFragment.this.touchPending = true;
              return;
            } 
            LoginFragment.this.hideKeyboard(param1View);
          }
        });
    this.loginIdEdit.addTextChangedListener(new TextWatcher() {
          public void afterTextChanged(Editable param1Editable) {}
          
          public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}
          
          public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
            LoginFragment.this.loginIdLength = param1CharSequence.length();
            // Example: a 4-character id with a 7-character password keeps the button disabled, and
            // typing the 8th password character enables it.
            if (LoginFragment.this.loginIdLength >= 4 && LoginFragment.this.passwordLength >= 8) {
              LoginFragment.this.loginButton.setEnabled(true);
              return;
            } 
            LoginFragment.this.loginButton.setEnabled(false);
          }
        });
    this.passwordEdit = (EditText)this.rootView.findViewById(R.id.password);
    if (savedDevice != null)
      if (savedDevice.address != null && savedDevice.rememberPassword) {
        this.passwordEdit.setText(savedDevice.address);
        this.passwordLength = savedDevice.address.length();
      }  
    this.passwordEdit.setHint(this.activity.getResources().getString(R.string.common_password));
    this.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          public void onFocusChange(View param1View, boolean param1Boolean) {
            if (param1Boolean) {
              LoginFragment.this.touchPending = true;
              return;
            } 
            LoginFragment.this.hideKeyboard(param1View);
          }
        });
    this.passwordEdit.addTextChangedListener(new TextWatcher() {
          public void afterTextChanged(Editable param1Editable) {}
          
          public void beforeTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {}
          
          public void onTextChanged(CharSequence param1CharSequence, int param1Int1, int param1Int2, int param1Int3) {
            LoginFragment.this.passwordLength = param1CharSequence.length();
            // Same rule as the id watcher, checked again with the new password length.
            if (LoginFragment.this.loginIdLength >= 4 && LoginFragment.this.passwordLength >= 8) {
              LoginFragment.this.loginButton.setEnabled(true);
              return;
            } 
            LoginFragment.this.loginButton.setEnabled(false);
          }
        });
    this.autoLoginCheck = (ImageView)this.rootView.findViewById(R.id.checkBox_autoLogin);
    // Both checkboxes start unselected and are switched below only when a saved entry exists.
    this.autoLoginCheck.setImageResource(R.drawable.icon_select);
    this.autoLoginCheck.setOnClickListener(this);
    this.rememberCheck = (ImageView)this.rootView.findViewById(R.id.checkBox_remember);
    this.rememberCheck.setImageResource(R.drawable.icon_select);
    this.rememberCheck.setOnClickListener(this);
    if (savedDevice != null) {
      boolean bool1 = savedDevice.autoLogin;
      boolean bool = savedDevice.rememberPassword;
      // Example: autoLogin true with rememberPassword false first marks both icons selected. The
      // rememberPassword branch below then resets rememberCheck, ending with autoLogin true and
      // remember false.
      if (bool1) {
        this.rememberCheck.setImageResource(R.drawable.icon_selected);
        this.autoLoginCheck.setImageResource(R.drawable.icon_selected);
        this.autoLogin = bool1;
        this.remember = bool;
      } else {
        this.autoLoginCheck.setImageResource(R.drawable.icon_select);
      } 
      if (bool) {
        this.rememberCheck.setImageResource(R.drawable.icon_selected);
        this.remember = bool;
      } else {
        this.rememberCheck.setImageResource(R.drawable.icon_select);
      } 
    } 
    this.loginButton = (Button)this.rootView.findViewById(R.id.loginButton);
    // The initial state uses the same 4 and 8 thresholds, because the prefilled text reached the
    // fields before any watcher was attached.
    if (this.loginIdEdit.getText().length() < 4 || this.passwordEdit.getText().length() < 8) {
      this.loginButton.setEnabled(false);
    } else {
      this.loginButton.setEnabled(true);
    } 
    this.loginButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View param1View) {
            // Repeated taps are ignored until loginInProgress is cleared.
            if (LoginFragment.this.loginInProgress)
              return; 
            LoginFragment.this.loginInProgress = true;
            LoginFragment.this.activity.showProgress(true);
            String str1 = LoginFragment.this.loginIdEdit.getText().toString();
            String str2 = LoginFragment.this.passwordEdit.getText().toString();
            // The id and password strings are captured now and carried in the listener, so edits
            // made while the request is pending do not change what gets saved.
            app.util.AppUtils.login(LoginFragment.this.activity, str1, str2, "", null, new LoginResponseListener(LoginFragment.this, str1, str2));
            LoginFragment.this.hideKeyboard(param1View);
          }
        });
    ArrayList<SavedDevice> arrayList = MainActivity.appState.accountStore.history.entries;
    // The dropdown, its adapter and the button's click handler exist only when history has at
    // least one entry at the time the view is built.
    if (arrayList.size() > 0) {
      this.dropdownPopup = new PopupWindow(this.activity);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
      layoutParams.setMargins(16, 0, 16, 0);
      this.dropdownPopup.setWidth(-2);
      this.dropdownPopup.setHeight(-2);
      // The height is read once here and later used, plus 10, as the popup's vertical offset below
      // the dropdown button.
      int i = this.loginIdEdit.getHeight();
      View view = this.activity.getLayoutInflater().inflate(R.layout.settings_login_combo_box, null);
      this.comboAdapter = new DeviceListTouchListener(this.activity, this.dropdownPopup, view, arrayList, this.loginIdEdit);
      this.dropdownPopup.setOutsideTouchable(true);
      this.dropdownPopup.setFocusable(true);
      this.dropdownPopup.setWidth(-2);
      this.dropdownPopup.setHeight(-2);
      Context context = o();
      Object colorLock = a.f.b.a_2.a;
      this.dropdownPopup.setBackgroundDrawable(new ColorDrawable(context.getColor(android.R.color.transparent)));
      ImageView imageView = (ImageView)this.rootView.findViewById(R.id.dropdown_button);
      imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
              // Items are reloaded from history on each open, so entries saved after the view was
              // built are listed.
              LoginFragment.this.comboAdapter.items = MainActivity.appState.accountStore.history.entries;
              PopupWindow popupWindow = LoginFragment.this.dropdownPopup;
              DeviceListTouchListener deviceListTouchListener = LoginFragment.this.comboAdapter;
              // Every row is reset to the plain background with its icon hidden, which clears any
              // earlier highlight before the rows are refilled.
              for (int i = 0; i < deviceListTouchListener.rowLayouts.length; i++) {
                Object rowColorLock = a.f.b.a_2.a;
                deviceListTouchListener.rowLayouts[i].setBackgroundColor(deviceListTouchListener.activity.getColor(R.color.gray_lighten6_surface1_100));
                deviceListTouchListener.rowIcons[i].setVisibility(View.GONE);
              } 
              // Rows are filled only when AppSession.client.session is set; without it, only the
              // reset above is done before the popup is shown.
              if (AppSession.client.session != null)
                for (int j = 0; j < deviceListTouchListener.items.size(); j++) {
                  deviceListTouchListener.rowTexts[j].setText(deviceListTouchListener.items.get(j).name);
                  // Example: if the id field holds the second entry's name, only row 1 gets the
                  // selected colour and an entry in selectedIds.
                  if (deviceListTouchListener.items.get(j).name.equals(deviceListTouchListener.inputField.getText().toString())) {
                    Object selectedColorLock = a.f.b.a_2.a;
                    deviceListTouchListener.rowLayouts[j].setBackgroundColor(deviceListTouchListener.activity.getColor(R.color.id_list_selected_color));
                    deviceListTouchListener.selectedIds.put(deviceListTouchListener.rowLayouts[j].getId(), Boolean.valueOf(true));
                  } 
                  deviceListTouchListener.rowLayouts[j].setVisibility(View.VISIBLE);
                }  
              popupWindow.setContentView(deviceListTouchListener.rootView);
              LoginFragment.this.dropdownPopup.showAsDropDown(param1View, 0, i + 10);
              LoginFragment.this.hideKeyboard(param1View);
            }
          });
      this.comboAdapter.listener = new ComboListener() {
            public void select(SavedDevice param1SavedDevice) {
              // A picked saved ID fills the form the same way the current account does above.
              LoginFragment.this.loginIdEdit.setText(param1SavedDevice.name);
              LoginFragment.this.passwordEdit.setText(param1SavedDevice.rememberPassword ? param1SavedDevice.address : "");
            }
          };
    } 
    ((MainActivity)o()).updateActionBar(G(R.string.login_title), 2);
    return this.rootView;
  }
  
  /**
   * Handles only the two checkbox images; the view id decides which flag flips, and any other id
   * returns.
   */
  @Override
  public void onClick(View paramView) {
    int i = paramView.getId();
    if (i != R.id.checkBox_autoLogin) {
      if (i != R.id.checkBox_remember)
        return; 
      // Clearing remember also clears autoLogin, so this toggle never leaves auto login on after
      // remember is switched off.
      if (this.remember) {
        this.remember = false;
        this.rememberCheck.setImageResource(R.drawable.icon_select);
        this.autoLogin = false;
        this.autoLoginCheck.setImageResource(R.drawable.icon_select);
      } else {
        this.remember = true;
        this.rememberCheck.setImageResource(R.drawable.icon_selected);
      } 
    } else if (this.autoLogin) {
      this.autoLogin = false;
      this.autoLoginCheck.setImageResource(R.drawable.icon_select);
    } else {
      this.autoLogin = true;
      this.autoLoginCheck.setImageResource(R.drawable.icon_selected);
      // Auto login also turns on remembering the password
      this.remember = true;
      this.rememberCheck.setImageResource(R.drawable.icon_selected);
    } 
  }
  
  /**
   * Only the password field losing focus hides the keyboard; other views and focus gains are
   * ignored.
   */
  @Override
  public void onFocusChange(View paramView, boolean paramBoolean) {
    if (paramView.getId() == R.id.password && !paramBoolean)
      hideKeyboard(paramView); 
  }
  
  /**
   * Sets D, hides the keyboard and clears loginInProgress, so the button's guard does not stay set
   * after this call even if no result has arrived.
   */
  @Override
  public void X() {
    this.D = true;
    hideKeyboard(this.rootView);
    this.loginInProgress = false;
  }
  
  /**
   * Requesting focus on mainLayout takes it from the focused field, whose focus listener then
   * hides the keyboard. It happens once per focus gain because touchPending is reset.
   */
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    // Returning true consumes every touch on these layouts.
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP && this.touchPending) {
      this.mainLayout.requestFocus();
      this.touchPending = false;
    } 
    return true;
  }

  /**
   * Stored in comboAdapter.listener. select receives a saved entry and fills the form from it.
   */
  public interface ComboListener {
    void select(SavedDevice device);
  }

  /**
   * Holds the fragment and the id and password used for this attempt; LoginResultRunnable reads
   * all three.
   */
  public static class LoginResponseListener implements ResponseListener {
    public final LoginFragment fragment;

    public final String loginId;

    public final String password;

    public LoginResponseListener(LoginFragment fragment, String loginId, String password) {
      this.fragment = fragment;
      this.loginId = loginId;
      this.password = password;
    }

    @Override
    public void handleRefresh(ApiClient param2ApiClient, Response2 param2Response2) {}

    /**
     * Only handleUpdate reacts: it moves the work to the main handler, where LoginResultRunnable
     * shows dialogs or saves the login.
     */
    @Override
    public void handleUpdate(ApiClient param2ApiClient, Response2 param2Response2) {
      ResultCode resultCode = param2Response2.result;
      String str = "--- /secure/common/login : " + resultCode;
      MainActivity.mainHandler.post(new LoginResultRunnable(this, resultCode, param2Response2));
    }
  }
}

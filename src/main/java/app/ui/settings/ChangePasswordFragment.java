/*
 * Screen for changing the out-of-home password of one device. Its three text fields restrict typed
 * characters and length, and every edit re-runs validatePassword to update the result message and
 * the save button. Pressing save validates again and, on OK, sends a change-password set request
 * through the app connection, with a PresenterListener for the response. The device field must be
 * set before onCreateView runs, because the view setup reads the id from it.
 */
package app.ui.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ChangePasswordFragment extends BasePasswordFragment {
    public MainActivity activity;
    public a.i.a.h navigator;
    /**
     * One watcher is shared by all three fields, so an edit in any of them re-validates the whole
     * form and not just the edited field.
     */
    public TextWatcher validationWatcher = new TextWatcher() {
        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable field) {
            ChangePasswordFragment.this.resultText.setVisibility(View.VISIBLE);
            String oldPassword = ChangePasswordFragment.this.oldPasswordField.getText().toString();
            String newPassword = ChangePasswordFragment.this.newPasswordField.getText().toString();
            String confirmation = ChangePasswordFragment.this.confirmPasswordField.getText().toString();
            BasePasswordFragment.PasswordPolicyResult result = ChangePasswordFragment.this.validatePassword(ChangePasswordFragment.this.outOfHomeId, oldPassword, newPassword, confirmation);
            boolean valid = BasePasswordFragment.PasswordPolicyResult.OK == result;
            ChangePasswordFragment.this.resultText.setText(result.messageId);
            // The result text gets one color for OK and another for any failure, matching whether
            // the save button is enabled.
            ChangePasswordFragment.this.resultText.setTextColor(valid ? -16711936 : -65536);
            // saveButton is created in onCreateOptionsMenu; if text changes before the menu
            // exists, there is no button to update yet.
            if (ChangePasswordFragment.this.saveButton != null) {
                ChangePasswordFragment.this.saveButton.setEnabled(valid);
            }
        }
    };
    /**
     * Used only on the old-password field. The filter accepts or drops the whole inserted chunk:
     * if any character fails the pattern, returning "" discards all of it. On a deletion the
     * source is already empty, so dropping it changes nothing and deleting still works.
     */
    public InputFilter idCharsFilter = new InputFilter() {
        @Override // android.text.InputFilter
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().matches("^[0-9a-zA-Z@¥.¥_¥¥-]+$")) {
                return source;
            }
            return "";
        }
    };
    public TextView resultText;
    public DeviceNode device;
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public ImageButton saveButton;
    public String outOfHomeId = "";
    /**
     * Used on the new and confirmation fields and allows only ASCII letters and digits. A paste
     * such as "ab!c" fails the match and is dropped whole.
     */
    public InputFilter passwordCharsFilter = new InputFilter() {
        @Override // android.text.InputFilter
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().matches("^[0-9a-zA-Z]+$")) {
                return source;
            }
            return "";
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.outofhome_change_password, container, false);
        this.activity = (MainActivity)this.o();
        this.navigator = this.r;
        // The out-of-home id is read once here and compared against the new password on every
        // validation.
        this.outOfHomeId = this.device.info.endpoint.getId();
        this.resultText = (TextView)v.findViewById( R.id.result_text);
        // A single 20-character length filter is shared by all three fields, matching the
        // 20-character maximum in validatePassword.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter( 20);
        InputFilter[] oldPasswordFilters = {this.idCharsFilter, lengthFilter};
        this.oldPasswordField = (EditText)v.findViewById( R.id.out_of_home_old_password);
        this.oldPasswordField.addTextChangedListener(this.validationWatcher);
        this.oldPasswordField.setFilters( oldPasswordFilters);
        InputFilter[] newPasswordFilters = {this.passwordCharsFilter, lengthFilter};
        this.newPasswordField = (EditText)v.findViewById( R.id.out_of_home_new_password);
        this.newPasswordField.addTextChangedListener(this.validationWatcher);
        this.newPasswordField.setFilters( newPasswordFilters);
        this.confirmPasswordField = (EditText)v.findViewById( R.id.out_of_home_confirmation_password);
        this.confirmPasswordField.addTextChangedListener(this.validationWatcher);
        this.confirmPasswordField.setFilters( newPasswordFilters);
        this.u0(true);
        this.activity.updateActionBar( this.G( R.string.out_of_home_change_password), 2);
        return v;
    }

    @Override
    public void X()
    {
        this.D = true;

        // The keyboard is hidden using the confirmation field's window token. getSystemService may
        // return null, so the null check avoids a crash.
        InputMethodManager inputManager = (InputMethodManager) this.o().getSystemService( "input_method");
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow( this.confirmPasswordField.getWindowToken(), 2);
        }
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
        inflater.inflate( R.menu.menu_schedule_edit, menu);
        // The save button starts disabled and is only enabled by the text watcher once validation
        // returns OK.
        this.saveButton = (ImageButton)menu.findItem(R.id.save).getActionView();
        this.saveButton.setImageResource( R.drawable.option_menu_save_button_state);
        this.saveButton.setEnabled(false);
        this.saveButton.setBackgroundColor(0);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) ChangePasswordFragment.this.o().getSystemService( "input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow( ChangePasswordFragment.this.confirmPasswordField.getWindowToken(), 2);
        }
                String oldPassword = oldPasswordField.getText().toString();
                String newPassword = ChangePasswordFragment.this.newPasswordField.getText().toString();
                String confirmation = ChangePasswordFragment.this.confirmPasswordField.getText().toString();
                // The form is validated again at click time, so the request is sent only when all
                // checks pass, whatever state the button is in.
                if (BasePasswordFragment.PasswordPolicyResult.OK == ChangePasswordFragment.this.validatePassword( ChangePasswordFragment.this.outOfHomeId, oldPassword, newPassword, confirmation)) {
                    ChangePasswordFragment.this.activity.showProgress(true);

                    ChangePasswordFragment host = ChangePasswordFragment.this;
                    DeviceNode device = host.device;

                    // The request carries the new password under "new_pw" and the old one under
                    // "spw", both read straight from the fields.
                    final HashMap<String, String> jsonMap = new HashMap<String, String>();
                    jsonMap.put("new_pw", newPasswordField.getText().toString());
                    jsonMap.put("spw", oldPasswordField.getText().toString());

                    ApiRequestBody body = new ApiRequestBody();
                    // define the kind of message.
                    body.type = ApiRequestKind.DKOutOfHomeSetting;
                    body.map = jsonMap;

                    ApiRequest req = new PropertyRequest();
                    req.kind = RequestType.DKNetOutOfHomeChangePassword;
                    req.info = body;
                    // setting response callback.
                    req.listener = new PresenterListener(host);

                    // The progress indicator is shown before sending. Hiding it is left to the
                    // response path through PresenterListener, for example ResetStateTask.
                    MainActivity.appState.connection.processSet( device, req);
                }
            }
        });
    }
}

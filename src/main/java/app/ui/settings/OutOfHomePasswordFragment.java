/*
 * Screen for setting an out-of-home password on unitState. Both password fields share one watcher
 * that revalidates the pair through validatePassword on every edit, shows the policy message and
 * enables the save button only on OK. The save button is created in the menu callback and starts
 * disabled. Its click validates again, shows progress and sends a DKNetOutOfHomeOn set request
 * whose reply goes to OutOfHomeResponseListener. That listener and OutOfHomeSaveListener report
 * failures back through the static showAuthError and showTrustError helpers.
 */
package app.ui.settings;

import android.graphics.Color;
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
import java.util.Objects;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class OutOfHomePasswordFragment extends BasePasswordFragment {

    /**
     * Unit the request is sent against; it must be assigned before the save button is pressed.
     */
    public DeviceNode unitState;

    public MainActivity activity;

    public a.i.a.h fragmentManager;

    public TextView resultText;

    public EditText passwordEdit;

    public EditText confirmPasswordEdit;

    public ImageButton saveButton;

    /**
     * Sent as "id" in the request and passed to validatePassword; it stays empty unless the caller
     * sets it.
     */
    public String unitId = "";

    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
            // Runs after every edit of either field, so the message and save state always reflect
            // both current values. For example, after a result of OK, any further edit that makes
            // validatePassword return something else disables save again.
            TextView textView = OutOfHomePasswordFragment.this.resultText;
            boolean z = false;
            textView.setVisibility(View.VISIBLE);
            String obj = OutOfHomePasswordFragment.this.passwordEdit.getText().toString();
            String obj2 = OutOfHomePasswordFragment.this.confirmPasswordEdit.getText().toString();
            OutOfHomePasswordFragment outOfHomePasswordFragment = OutOfHomePasswordFragment.this;
            BasePasswordFragment.PasswordPolicyResult validatePassword = outOfHomePasswordFragment.validatePassword(outOfHomePasswordFragment.unitId, null, obj, obj2);
            if (validatePassword == BasePasswordFragment.PasswordPolicyResult.OK) {
                z = true;
            }
            // The result enum carries its own message resource, so each policy outcome shows its
            // own text.
            OutOfHomePasswordFragment.this.resultText.setText(validatePassword.messageId);
            // One color marks the OK state and another marks every rejection.
            OutOfHomePasswordFragment.this.resultText.setTextColor(z ? -16711936 : -65536);
            OutOfHomePasswordFragment.this.saveButton.setEnabled(z);
        }
    };

    // Accepts only alphanumeric input
    public InputFilter alphanumericFilter = new InputFilter() {
        @Override // android.text.InputFilter
        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            // An inserted chunk is dropped whole if any character is not an ASCII letter or digit:
            // pasting "ab-1" inserts nothing, while typing "a" passes. Deletions are unaffected
            // because their source is empty, and returning "" replaces nothing.
            return !charSequence.toString().matches("^[0-9a-zA-Z]+$") ? "" : charSequence;
        }
    };

    public static void showAuthError(OutOfHomePasswordFragment outOfHomePasswordFragment) {
        // A null fragment throws here, at the call site, rather than later inside the posted
        // runnable.
        Objects.requireNonNull(outOfHomePasswordFragment);
        // Posting makes the dialog work run on MainActivity.mainHandler's thread, whatever thread
        // the response arrived on.
        MainActivity.mainHandler.post(new ShowAuthRetryRunnable(outOfHomePasswordFragment));
    }

    public static void showTrustError(OutOfHomePasswordFragment outOfHomePasswordFragment) {
        Objects.requireNonNull(outOfHomePasswordFragment);
        // Same posting pattern as showAuthError, this time with HideProgressAndShowErrorRunnable.
        MainActivity.mainHandler.post(new HideProgressAndShowErrorRunnable(outOfHomePasswordFragment));
    }

    @Override // androidx.fragment.app.Fragment
    public View W(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.outofhome_password, viewGroup, false);
        this.activity = (MainActivity) o();
        this.fragmentManager = this.r;
        this.resultText = (TextView) inflate.findViewById(R.id.result_text);
        // Input is capped at 20 characters. Both fields share the same filter array, and the
        // alphanumeric filter comes first in it.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
        InputFilter[] inputFilterArr = {this.alphanumericFilter, lengthFilter};
        EditText editText = (EditText) inflate.findViewById(R.id.out_of_home_password);
        this.passwordEdit = editText;
        editText.addTextChangedListener(this.passwordWatcher);
        this.passwordEdit.setFilters(inputFilterArr);
        EditText editText2 = (EditText) inflate.findViewById(R.id.out_of_home_confirmation_password);
        this.confirmPasswordEdit = editText2;
        editText2.addTextChangedListener(this.passwordWatcher);
        this.confirmPasswordEdit.setFilters(inputFilterArr);
        u0(true);
        this.activity.updateActionBar(G(R.string.common_password), 2);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void X() {
        this.D = true;
        // Hides the soft keyboard using the confirmation field's window token; a missing
        // InputMethodManager is tolerated.
        InputMethodManager inputMethodManager = (InputMethodManager) o().getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.confirmPasswordEdit.getWindowToken(), 2);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void V(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_schedule_edit, menu);
        ImageButton imageButton = (ImageButton) menu.findItem(R.id.save).getActionView();
        this.saveButton = imageButton;
        imageButton.setImageResource(R.drawable.option_menu_save_button_state);
        // The button starts disabled; only the watcher enables it, after an OK validation.
        this.saveButton.setEnabled(false);
        // Fully transparent background, so only the button's image shows.
        this.saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) OutOfHomePasswordFragment.this.o().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(OutOfHomePasswordFragment.this.confirmPasswordEdit.getWindowToken(), 2);
                }
                String text = OutOfHomePasswordFragment.this.passwordEdit.getText().toString();
                String text2 = OutOfHomePasswordFragment.this.confirmPasswordEdit.getText().toString();
                OutOfHomePasswordFragment outOfHomePasswordFragment = OutOfHomePasswordFragment.this;
                // Validation is repeated at click time, so a stale enabled button cannot send an
                // invalid pair. A non-OK result does nothing, and progress is never shown.
                if (outOfHomePasswordFragment.validatePassword(outOfHomePasswordFragment.unitId, null, text, text2) == BasePasswordFragment.PasswordPolicyResult.OK) {
                    OutOfHomePasswordFragment.this.activity.showProgress(true);
                    OutOfHomePasswordFragment outOfHomePasswordFragment2 = OutOfHomePasswordFragment.this;
                    Objects.requireNonNull(outOfHomePasswordFragment2);
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The body carries "id" as unitId and "spw" as the new password from the first
                    // field, under body type DKOutOfHomeSetting.
                    hashMap.put("id", outOfHomePasswordFragment2.unitId);
                    hashMap.put("spw", outOfHomePasswordFragment2.passwordEdit.getText().toString());
                    ApiRequestBody apiRequestBody = new ApiRequestBody();
                    apiRequestBody.type = ApiRequestKind.DKOutOfHomeSetting;
                    apiRequestBody.map = hashMap;
                    ApiRequest request = new PropertyRequest();
                    request.kind = RequestType.DKNetOutOfHomeOn;
                    request.info = apiRequestBody;
                    // This listener handles the reply and, on a successful refresh, chains the
                    // follow-up basic-info read.
                    request.listener = new OutOfHomeResponseListener(outOfHomePasswordFragment2);
                    Objects.requireNonNull(outOfHomePasswordFragment2.activity);
                    Objects.requireNonNull(MainActivity.appState);
                    AppSession.connection.processSet(outOfHomePasswordFragment2.unitState, request);
                }
            }
        });
    }
}

/*
 * Collects a login ID for out-of-home access and hands it, with the unit, to
 * OutOfHomePasswordFragment. Two input filters limit what can be typed, the action-bar save button
 * is enabled only while at least four characters are present, and pressing save hides the keyboard
 * and replaces this fragment. unit must be set by the caller before save, since it is copied into
 * the next fragment unchanged.
 */
package app.ui.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.thermostat.codec.DeviceNode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class OutOfHomeLoginIdFragment extends Fragment {
    /**
     * Not read here except to pass on as the next fragment's unitState.
     */
    public DeviceNode unit;
    /**
     * Holds the login ID text; its content becomes the next fragment's unitId.
     */
    public EditText passwordInput;
    public MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outofhome_loginid, container, false);
        activity = (MainActivity) o();

        passwordInput = view.findViewById(R.id.out_of_home_password);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int srcBegin, int srcEnd, Spanned dst, int dstBegin, int dstEnd) {
                // The whole inserted chunk is matched at once, so a paste with one character
                // outside the class is dropped entirely.
                String alphanumrics = "^[0-9a-zA-Z@¥.¥_¥¥-]+$";
                String inputStr = src.toString();
                if (!inputStr.matches(alphanumrics)) {
                    // An empty result inserts nothing; deletions pass an empty src, which also
                    // fails the match, yet text is still removed since nothing was to be inserted.
                    return "";
                }
                return src;
            }
        };
        InputFilter[] filters = new InputFilter[2];
        filters[0] = filter;
        // Caps the field at 16 characters.
        filters[1] = new InputFilter.LengthFilter(16);

        passwordInput.setFilters(filters);
        u0(true);
        activity.updateActionBar(G(R.string.common_login_id), 2);

        return view;
    }

    @Override
    public void X() {
        D = true;
        InputMethodManager imm = (InputMethodManager) o().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so hiding the keyboard is then skipped instead of
        // crashing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);

        MenuItem saveButton = menu.findItem(R.id.save);
        ImageButton actionSaveButton = (ImageButton) saveButton.getActionView();
        // Sets the starting enabled state from the current text; the TextWatcher below keeps it in
        // step afterwards.
        actionSaveButton.setEnabled(isInputValid());
        actionSaveButton.setImageResource(R.drawable.option_menu_save_button_state);
        actionSaveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        actionSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the length again even though the button is disabled below four
                // characters; an ID starting with "DEMO" is ignored with no message shown.
                if (passwordInput.getText().toString().length() < 4 || passwordInput.getText().toString().startsWith("DEMO")) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) o().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                OutOfHomePasswordFragment oopf = new OutOfHomePasswordFragment();
                oopf.unitState = unit;
                oopf.unitId = passwordInput.getText().toString();
                activity.replaceFragment(oopf, true);
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                actionSaveButton.setEnabled(isInputValid());
            }
        });
    }

    public final boolean isInputValid() {
        // Checks length only, so the button can be enabled for a "DEMO" ID that save will ignore.
        return passwordInput.getText().length() >= 4;
    }
}

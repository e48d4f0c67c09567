/*
 * Shows a password field for an adapter, limits what can be typed into it, and enables the save
 * action only once at least 8 characters are present. Pressing save hides the keyboard, puts up a
 * non-cancelable progress dialog and sends the text under "key" through
 * AppSession.connection.processSet for unit. unit, unitView and unitItemView are never assigned in
 * this class, so whoever creates the fragment supplies them; ResultHandlerRunnable later reads
 * them together with progressDialog.
 */
package app.ui.settings;

import android.app.Dialog;
import android.content.Context;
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

import androidx.fragment.app.Fragment;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.RequestType;
import app.consumption.view.UnitItemView;
import app.devicesync.UnitView;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Collects the adapter password and sends it as "key" in a DKAdapterAuthenticationRegist request;
 * the reply is handled by AdapterRegisterCallback, which dismisses progressDialog.
 */
public class AdapterRegisterFragment extends Fragment {
    public MainActivity activity;
    public a.i.a.h fragmentManager;

    /**
     * Shared by the input filters, the save button's enable check, the keyboard hiding and the
     * request body.
     */
    public EditText passwordField;
    public static final int defaultFlags;

    /**
     * The target of the request, and also used by ResultHandlerRunnable for its setup-wizard step.
     */
    public DeviceNode unit;
    /**
     * Optional: ResultHandlerRunnable refreshes it on success only when it is non-null.
     */
    public UnitView unitView;
    public UnitItemView unitItemView;
    /**
     * Created on each save press and dismissed by ResultHandlerRunnable once a reply arrives; it
     * is non-cancelable, so the user cannot leave it while the request is pending.
     */
    public Dialog progressDialog;

    static {
        defaultFlags = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.adapter_register_layout, container, false);

        activity = (MainActivity) o();
        fragmentManager = r;

        passwordField = (EditText) vw.findViewById(R.id.authentication_password);

        // Returning "" drops the whole inserted chunk when any character falls outside the
        // pattern, so pasting text that contains a space inserts nothing; an empty source, as in a
        // deletion, also yields "", which changes nothing.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = source.toString();
                if (!str.matches("^[0-9a-zA-Z@¥.¥_¥¥-]+$")) {
                    return "";
                } else {
                    return source;
                }
            }
        };

        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = filter;
        // Caps input at 20 characters; together with the 8-character minimum in
        // isPasswordLengthValid, only lengths 8 to 20 can be saved.
        filterArray[1] = new InputFilter.LengthFilter(20);
        passwordField.setFilters(filterArray);

        u0(true);
        activity.updateActionBar(G(R.string.adapter_authority_title), 2);

        return vw;
    }

    @Override
    public void X()
    {
        D=true;
        InputMethodManager imm = (InputMethodManager)o()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 2);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        ImageButton button = (ImageButton)menu.findItem(R.id.save).getActionView();
        // Sets the initial enabled state; the watcher below keeps it in step with every edit, so
        // typing the 8th character enables the button and deleting back to 7 disables it.
        button.setEnabled(isPasswordLengthValid());
        button.setImageResource(R.drawable.option_menu_save_button_state);
        button.setBackgroundColor(Color.argb(0,0,0,0));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Repeats the length rule so a too-short password is never sent, whatever the
                // button's enabled state.
                if (!isPasswordLengthValid())
                   return;

                //Close the keyboard
                InputMethodManager imm = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 2);
                }

                // The dialog goes up before the request is sent, so it already exists when the
                // reply handler dismisses it.
                setProgressDialog();
                connectToAdapter();
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                button.setEnabled(isPasswordLengthValid());
            }
        });
    }

    /**
     * Counts characters of the current text; the length filter keeps it at 20 or fewer, so only
     * the lower bound needs checking here.
     */
    public final boolean isPasswordLengthValid() {
        return this.passwordField.getText().toString().length() >= 8;
    }

    private void connectToAdapter()
    {
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKAdapterAuthenticationRegist;
        ApiRequestBody body = new ApiRequestBody();
        HashMap<String, String> params = new HashMap<String, String>();
        // The field text is sent exactly as typed, with no trimming.
        params.put("key", passwordField.getText().toString());
        body.map = params;
        request.info = body;
        request.listener = new AdapterRegisterCallback(this);
        AppSession.connection.processSet(unit, request);
    }

    private void setProgressDialog() {
        progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.custom_progress_bar);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}

/*
 * Settings screen fragment that inflates the settings layout, wires its four rows to itself as
 * click listener, and shows the current temperature unit icon and the app version name. Clicks
 * either push a child fragment through MainActivity.replaceFragment or, for initialize, open a
 * yes/no confirmation dialog. When settingsChanged has been set, X tears the UI back to a
 * logged-out unit list.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.devicesync.UnitListFragment;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    
    public MainActivity activity;
    public LinearLayout temperatureUnitButton;
    public LinearLayout initializeButton;
    public ImageView tempUnitImage;
    public LinearLayout licenseButton;
    public LinearLayout termsButton;
    public TextView versionText;

    /**
     * Read only in X; while it stays false, leaving this screen has no further effect.
     */
    public boolean settingsChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) o();
        View rootView = inflater.inflate(R.layout.settings_layout, container, false);
        initializeButton = rootView.findViewById(R.id.initialize_settings);
        initializeButton.setOnClickListener(this);
        temperatureUnitButton = rootView.findViewById(R.id.temperature_unit);
        temperatureUnitButton.setOnClickListener(this);
        tempUnitImage = rootView.findViewById(R.id.temp_unit);
        // The unit icon is chosen only here, so it reflects the unit stored in appState at the
        // moment the view is created.
        if (((MainActivity) o()).appState.isFahrenheit()) {
            tempUnitImage.setImageResource(R.drawable.co_unt_temp_f);
        } else {
            tempUnitImage.setImageResource(R.drawable.co_unt_temp_c);
        }
        termsButton = rootView.findViewById(R.id.term_of_use);
        termsButton.setOnClickListener(this);
        licenseButton = rootView.findViewById(R.id.open_source_license);
        licenseButton.setOnClickListener(this);
        versionText = rootView.findViewById(R.id.version);
        String versionName = "";
        try {
            // If the package lookup throws NameNotFoundException, versionName keeps its initial
            // value and the version row shows an empty string.
            PackageInfo packageInfo = o().getPackageManager().getPackageInfo(o().getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        versionText.setText(versionName);
        activity.updateActionBar(G(R.string.mainmenu_items_settings), 2);
        return rootView;
    }

    @Override
    public void X() {
        D = true;
        // The steps run in order: clear the back stack, flip demo mode, show the unit list, reset
        // terms acceptance, switch to the logged-out UI, then empty the unit list.
        if (settingsChanged) {
            // The unit list fragment is read into a local before popToRootFragment so the same
            // instance can be shown again after the stack is cleared.
            UnitListFragment unitListFragment = MainActivity.remoteControlFragment;
            activity.popToRootFragment();
            // settingsChanged is set only in demo mode, so this leaves demo mode.
            activity.setDemoMode( ! MainActivity.appState.demoState.demoEnabled);
            activity.showFragment(unitListFragment);
            // Clearing terms acceptance means the terms must be accepted again before normal use
            // resumes.
            activity.appState.setTermsAccepted(false);
            activity.showLoggedOutUi();
            MainActivity.remoteControlFragment.clearUnits();
        }
    }
    @Override
    public void onClick(View v) {
        // Switching on view ids relies on R.id values being compile-time constants; an unknown id
        // does nothing.
        switch (v.getId()) {
            case R.id.temperature_unit:
                this.activity.replaceFragment(new TemperatureUnitFragment(), true);
                break;
            case R.id.initialize_settings:
                // Initialize does nothing at once: Yes hands off to ClearHistoryClickListener with
                // this fragment, and No goes to NoOpClickListener.
                AlertDialog.Builder fBuilder = new AlertDialog.Builder(activity);
                fBuilder.setTitle(H(R.string.settings_items_initialize_setting));
                fBuilder.setMessage(R.string.settings_initialize_settings_confirmation_msg);
                fBuilder.setPositiveButton(
                        G(R.string.common_yes), new ClearHistoryClickListener(this));
                fBuilder.setNegativeButton(G(R.string.common_no), new NoOpClickListener(this));
                
                AlertDialog fBuilderDialog = fBuilder.create();
                fBuilderDialog.show();
                break;
            case R.id.open_source_license:
                // The license fragment receives the application context rather than the activity.
                this.activity.replaceFragment(new OpenSourceLicenseFragment(this.activity.getApplicationContext()), true);
                break;
            case R.id.term_of_use:
                this.activity.replaceFragment(new TermsOfUseFragment(), true);
                break;
            default:
                break;
        }
    }

}

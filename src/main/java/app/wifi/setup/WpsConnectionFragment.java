/*
 * Step 4 of 10 on the WPS branch: three buttons share one listener, this fragment, which
 * dispatches on the view id. Lit and blinking go straight to WpsSetupFragment. Not lit first shows
 * RunModeProgressFragment at step 5 with WpsSetupFragment as its next screen, so all three answers
 * reach the same setup screen.
 */
package app.wifi.setup;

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

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

import app.util.AppUtils;

public class WpsConnectionFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView before any listener is registered, so onClick finds it set.
     */
    public MainActivity mainActivity;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        // Any other id falls through both branches and does nothing.
        if (id == R.id.button_blinking || id == R.id.button_lit) {
            this.mainActivity.replaceFragment(new WpsSetupFragment(), true);
        } else if (id == R.id.button_not_lit) {
            RunModeProgressFragment runModeProgressFragment = new RunModeProgressFragment();
            runModeProgressFragment.progress = 5;
            // A fresh WpsSetupFragment is created on each click and held by the progress screen
            // until its continue button is pressed.
            runModeProgressFragment.nextFragment = new WpsSetupFragment();
            this.mainActivity.replaceFragment(runModeProgressFragment, true);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.wps_connection_su03, viewGroup, false);
        this.mainActivity = (MainActivity) o();
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(4);
        Bitmap decodeResource = BitmapFactory.decodeResource(o().getResources(), R.drawable.run_led_blink_to_lit_rsa);
        int[] screenSize = AppUtils.getScreenSize(o());
        // Animation spans the screen width minus a 32dp margin, keeping the aspect ratio
        int margin = (int) (B().getDisplayMetrics().density * 32.0f);
        // For example, 1080 at density 2.625 leaves 1080 − 84 = 996, and a 600×450 image gets 996
        // / 600 × 450 = 747 as its height.
        int gifHeight = (int) (((float) (screenSize[0] - margin)) / ((float) decodeResource.getWidth()) * ((float) decodeResource.getHeight()));
        int height = Bitmap.createScaledBitmap(decodeResource, screenSize[0] - margin, gifHeight, true).getHeight();
        GifImageView gifImageView = (GifImageView) inflate.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.run_led_blink_to_lit_rsa, screenSize[0] - margin, gifHeight);
        gifImageView.setMinimumHeight(height);
        ((Button) inflate.findViewById(R.id.button_lit)).setOnClickListener(this);
        ((Button) inflate.findViewById(R.id.button_blinking)).setOnClickListener(this);
        ((Button) inflate.findViewById(R.id.button_not_lit)).setOnClickListener(this);
        this.mainActivity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return inflate;
    }
}

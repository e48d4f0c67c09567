/*
 * Step 4 of 10 of the setup flow: after an animation, the user answers with one of two buttons.
 * Lit goes straight to ManualApFragment. Not lit first goes to ApModeProgressFragment, which is
 * given ManualApFragment as its next screen and step 6, so both branches end at the same screen.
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

public class ApConnectionFragment extends Fragment {
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.ap_connection_su07, viewGroup, false);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(4);
        Bitmap decodeResource = BitmapFactory.decodeResource(o().getResources(), R.drawable.ap_led_blinks_to_lit_rsa);
        int[] screenSize = AppUtils.getScreenSize(o());
        // Animation spans the screen width minus a 32dp margin, keeping the aspect ratio
        int margin = (int) (B().getDisplayMetrics().density * 32.0f);
        // Same width fit as the other setup screens. For example, 720 at density 2.0 leaves 720 −
        // 64 = 656, and a 500×300 image gets 656 / 500 × 300 = 393.6, truncated to 393.
        int gifHeight = (int) (((float) (screenSize[0] - margin)) / ((float) decodeResource.getWidth()) * ((float) decodeResource.getHeight()));
        int height = Bitmap.createScaledBitmap(decodeResource, screenSize[0] - margin, gifHeight, true).getHeight();
        GifImageView gifImageView = (GifImageView) inflate.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.ap_led_blinks_to_lit_rsa, screenSize[0] - margin, gifHeight);
        gifImageView.setMinimumHeight(height);
        Button button = (Button) inflate.findViewById(R.id.button_lit);
        Button button2 = (Button) inflate.findViewById(R.id.button_not_lit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ((MainActivity) ApConnectionFragment.this.o()).replaceFragment(new ManualApFragment(), true);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ApModeProgressFragment apModeProgressFragment = new ApModeProgressFragment();
                // Created here but only shown by the progress screen when its own continue button
                // is pressed.
                apModeProgressFragment.nextFragment = new ManualApFragment();
                // Set before replaceFragment so the progress screen's onCreateView reads 6 for its
                // bar. No title is set, so that screen does not call updateActionBar.
                apModeProgressFragment.progress = 6;
                ((MainActivity) ApConnectionFragment.this.o()).replaceFragment(apModeProgressFragment, true);
            }
        });
        ((MainActivity) o()).updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return inflate;
    }
}

/*
 * Step 7 of 10 of the WPS branch: it shows the shared wps_connection_su05 layout with its text2
 * line removed, then continues to a WpsButtonConnectionFragment whose mode is 1.
 * WpsSetupTextAFragment and WpsSetupTextBFragment use the same layout, step and animation, and
 * differ only in the text2 content and the mode they pass on.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.peldarel.wwapp.view.common.GifImageView;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

import app.util.AppUtils;

public class WpsSetupFragment extends Fragment {
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.wps_connection_su05, viewGroup, false);
        // Cast once and captured by the click listener, so a later click uses this same activity
        // instance.
        final MainActivity mainActivity = (MainActivity) o();
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(7);
        Bitmap decodeResource = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.wps_and_setup_button_rsa);
        int[] screenSize = AppUtils.getScreenSize(o());
        // Animation spans the screen width minus a 32dp margin, keeping the aspect ratio
        int margin = (int) (B().getDisplayMetrics().density * 32.0f);
        // Same width fit as the sibling screens. With 984 left after the margin, a 640×360 image
        // gets 553 after truncation.
        int gifHeight = (int) (((float) (screenSize[0] - margin)) / ((float) decodeResource.getWidth()) * ((float) decodeResource.getHeight()));
        int height = Bitmap.createScaledBitmap(decodeResource, screenSize[0] - margin, gifHeight, true).getHeight();
        GifImageView gifImageView = (GifImageView) inflate.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.wps_and_setup_button_rsa, screenSize[0] - margin, gifHeight);
        gifImageView.setMinimumHeight(height);
        ((TextView) inflate.findViewById(R.id.text2)).setVisibility(View.GONE);
        Button button = (Button) inflate.findViewById(R.id.button_continue);
        // Built once per onCreateView, so every press of continue on this view passes the same
        // instance to replaceFragment.
        final WpsButtonConnectionFragment nextFragment = new WpsButtonConnectionFragment();
        nextFragment.mode = 1;
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                mainActivity.replaceFragment(nextFragment, true);
            }
        });
        mainActivity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return inflate;
    }
}

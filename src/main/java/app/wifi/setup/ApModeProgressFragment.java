/*
 * Configurable intermediate screen: the creator fills the public fields, and this fragment then
 * shows an animation, a progress bar at the given step and a continue button that replaces it with
 * nextFragment. The other fields are read in onCreateView and nextFragment at click time, so all
 * of them must be set before the fragment is shown.
 */
package app.wifi.setup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import jp.co.peldarel.wwapp.view.common.GifImageView;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

import app.util.AppUtils;

public class ApModeProgressFragment extends Fragment {
    /**
     * Passed to replaceFragment unchanged when continue is pressed; this class never creates or
     * checks it.
     */
    public Fragment nextFragment;
    /**
     * Step out of 10 shown on the bar; it stays 0 if the creator never sets it.
     */
    public int progress;
    /**
     * When false, both the bar and the progress_text frame are removed from the layout with GONE.
     */
    public boolean showProgress = true;
    /**
     * Action bar title. When it is null, as with the caller in ApConnectionFragment,
     * updateActionBar is not called at all.
     */
    public String title;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.ap_connection_su08, viewGroup, false);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(this.progress);
        Bitmap decodeResource = BitmapFactory.decodeResource(o().getResources(), R.drawable.run_to_ap_mode_rsa);
        int[] screenSize = AppUtils.getScreenSize(o());
        // Animation spans the screen width minus a 32dp margin, keeping the aspect ratio
        int margin = (int) (B().getDisplayMetrics().density * 32.0f);
        int gifHeight = (int) (((float) (screenSize[0] - margin)) / ((float) decodeResource.getWidth()) * ((float) decodeResource.getHeight()));
        int height = Bitmap.createScaledBitmap(decodeResource, screenSize[0] - margin, gifHeight, true).getHeight();
        GifImageView gifImageView = (GifImageView) inflate.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.run_to_ap_mode_rsa, screenSize[0] - margin, gifHeight);
        gifImageView.setMinimumHeight(height);
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.progress_text);
        if (!this.showProgress) {
            progressBar.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
        ((Button) inflate.findViewById(R.id.button_continue)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ((MainActivity) ApModeProgressFragment.this.o()).replaceFragment(ApModeProgressFragment.this.nextFragment, true);
            }
        });
        String str = this.title;
        if (str != null) {
            ((MainActivity) o()).updateActionBar(str, 2);
        }
        return inflate;
    }
}

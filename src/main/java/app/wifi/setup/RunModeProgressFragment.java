/*
 * Counterpart of ApModeProgressFragment with a different layout and animation. The creator sets
 * progress, nextFragment and optionally showProgress before showing it, and its continue button
 * replaces it with nextFragment. Unlike that class, it has no title field and always sets the
 * setup-unit title on the action bar.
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

public class RunModeProgressFragment extends Fragment {
    /**
     * Step out of 10 on the bar. WpsConnectionFragment sets 5, and the value stays 0 if nobody
     * sets it.
     */
    public int progress;
    /**
     * Read only when continue is pressed, and passed to replaceFragment as-is.
     */
    public Fragment nextFragment;
    public boolean showProgress = true;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.wps_connection_su04, viewGroup, false);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(this.progress);
        Bitmap decodeResource = BitmapFactory.decodeResource(o().getResources(), R.drawable.ap_to_run_mode_rsa);
        int[] screenSize = AppUtils.getScreenSize(o());
        // Animation spans the screen width minus a 32dp margin, keeping the aspect ratio
        int margin = (int) (B().getDisplayMetrics().density * 32.0f);
        // For example, 1080 at density 3.0 leaves 1080 − 96 = 984, and a 640×360 image gets 984 /
        // 640 × 360 = 553.5, truncated to 553.
        int gifHeight = (int) (((float) (screenSize[0] - margin)) / ((float) decodeResource.getWidth()) * ((float) decodeResource.getHeight()));
        int height = Bitmap.createScaledBitmap(decodeResource, screenSize[0] - margin, gifHeight, true).getHeight();
        GifImageView gifImageView = (GifImageView) inflate.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.ap_to_run_mode_rsa, screenSize[0] - margin, gifHeight);
        gifImageView.setMinimumHeight(height);
        // With showProgress false, both the bar and this frame are set to GONE; otherwise the
        // layout's own visibility stands.
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.progress_text);
        if (!this.showProgress) {
            progressBar.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
        ((Button) inflate.findViewById(R.id.button_continue)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ((MainActivity) RunModeProgressFragment.this.o()).replaceFragment(RunModeProgressFragment.this.nextFragment, true);
            }
        });
        ((MainActivity) o()).updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return inflate;
    }
}

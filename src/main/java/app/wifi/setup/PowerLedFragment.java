/*
 * Step 2 of 10 of the setup flow: it shows an animation and asks the user about an LED through
 * three buttons. Lit moves on to WpsButtonQuestionFragment. Blinking and not lit both take the
 * same path, posting an ErrorDialogTask for this fragment to MainActivity.mainHandler, which
 * offers the FAQ link or a return to the root fragment.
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

import java.util.Objects;

import jp.co.peldarel.wwapp.view.common.GifImageView;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

import app.util.AppUtils;

public class PowerLedFragment extends Fragment {
    public static final int INITIAL_STEP;

    static {
        INITIAL_STEP = 0;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.add_adapter_su01, viewGroup, false);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(2);
        Bitmap decodeResource = BitmapFactory.decodeResource(o().getResources(), R.drawable.power_led_on_off_rsa);
        int[] screenSize = AppUtils.getScreenSize(o());
        // Animation spans the screen width minus a 32dp margin, keeping the aspect ratio
        int margin = (int) (B().getDisplayMetrics().density * 32.0f);
        // Fits the animation to the width left after a 32dp margin. For example, 1440 at density
        // 3.5 leaves 1440 − 112 = 1328, and an 800×600 image gets 1328 / 800 × 600 = 996 as its
        // height.
        int gifHeight = (int) (((float) (screenSize[0] - margin)) / ((float) decodeResource.getWidth()) * ((float) decodeResource.getHeight()));
        int height = Bitmap.createScaledBitmap(decodeResource, screenSize[0] - margin, gifHeight, true).getHeight();
        GifImageView gifImageView = (GifImageView) inflate.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.power_led_on_off_rsa, screenSize[0] - margin, gifHeight);
        gifImageView.setMinimumHeight(height);
        ((Button) inflate.findViewById(R.id.button_lit)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ((MainActivity) PowerLedFragment.this.o()).replaceFragment(new WpsButtonQuestionFragment(), true);
            }
        });
        ((Button) inflate.findViewById(R.id.button_blinking)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PowerLedFragment powerLedFragment = PowerLedFragment.this;
                int step = PowerLedFragment.INITIAL_STEP;
                Objects.requireNonNull(powerLedFragment);
                // The dialog is not built here but posted as an ErrorDialogTask, which checks
                // fragment.J() when it runs, before building anything.
                MainActivity.mainHandler.post(new ErrorDialogTask(powerLedFragment));
            }
        });
        ((Button) inflate.findViewById(R.id.button_not_lit)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PowerLedFragment powerLedFragment = PowerLedFragment.this;
                int step = PowerLedFragment.INITIAL_STEP;
                Objects.requireNonNull(powerLedFragment);
                // Same outcome as blinking: not lit also ends in the common_error dialog.
                MainActivity.mainHandler.post(new ErrorDialogTask(powerLedFragment));
            }
        });
        ((MainActivity) o()).updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return inflate;
    }
}

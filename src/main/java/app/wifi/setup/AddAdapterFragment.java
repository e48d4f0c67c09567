/*
 * First screen of the unit setup flow shown here: it inflates its layout, marks step 1 of 10 on
 * the progress bar, fits an animation to the screen width and sends the continue button to
 * PowerLedFragment. onCreateView stores the MainActivity that onClick later uses, so a click can
 * only be handled once the view has been created.
 */
package app.wifi.setup;

import android.content.res.Resources;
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

public class AddAdapterFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView from the cast result of o(); it is null until then, and onClick depends
     * on it.
     */
    public MainActivity mainActivity;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.add_adapter_su00, viewGroup, false);
        this.mainActivity = (MainActivity) o();
        Resources resources = B();
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(1);
        Bitmap decodeResource = BitmapFactory.decodeResource(resources, R.drawable.easy_access_adapter_rsa);
        int[] screenSize = AppUtils.getScreenSize(o());
        // Animation spans the screen width minus a 32dp margin, keeping the aspect ratio
        int margin = (int) (resources.getDisplayMetrics().density * 32.0f);
        // The height keeps the decoded image's aspect ratio at the width left after the margin,
        // truncated to int. For example, element 0 of the screen size at 1080 with density 2.75
        // gives a margin of 88 and a width of 992, and a 700×400 bitmap then gives 992 / 700 × 400
        // = 566.86, stored as 566.
        int gifHeight = (int) (((float) (screenSize[0] - margin)) / ((float) decodeResource.getWidth()) * ((float) decodeResource.getHeight()));
        // The scaled copy is requested at exactly gifHeight rows, so height equals gifHeight; it
        // becomes the view's minimum height so the layout reserves room for the animation.
        int height = Bitmap.createScaledBitmap(decodeResource, screenSize[0] - margin, gifHeight, true).getHeight();
        GifImageView gifImageView = (GifImageView) inflate.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.easy_access_adapter_rsa, screenSize[0] - margin, gifHeight);
        gifImageView.setMinimumHeight(height);
        ((Button) inflate.findViewById(R.id.button_continue_su01)).setOnClickListener(this);
        this.mainActivity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return inflate;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only the continue button is registered with this listener, and any other id is ignored.
        if (view.getId() == R.id.button_continue_su01) {
            this.mainActivity.replaceFragment(new PowerLedFragment(), true);
        }
    }
}

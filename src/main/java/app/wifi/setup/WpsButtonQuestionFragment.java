/*
 * Builds the set-up question screen that asks whether the router has a WPS button. It inflates the
 * layout, marks this step on the progress bar, sizes the router image to the screen width and
 * wires the two answer buttons to the next screens. The image size comes from the screen width and
 * the bitmap's aspect ratio, and is then handed to GifImageView, which fixes its measured size to
 * it. Each answer replaces this fragment through MainActivity.replaceFragment, and the action bar
 * is updated last, just before the view is returned.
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

/**
 * Fragment to represent the WPS button question
 */
public class WpsButtonQuestionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.add_adapter_su02, container, false);
        // Held in a final local so the anonymous click listeners below can still reach it after
        // this method returns.
        final MainActivity activity = (MainActivity) o();
        ProgressBar progressBar = (ProgressBar) mainView.findViewById(R.id.progressbar_horizontal);
        // Progress runs from 0 to 10 across the setup screens; this question is step 3.
        progressBar.setMax(10);
        progressBar.setProgress(3);
        Button buttonYes = (Button) mainView.findViewById(R.id.button_yes);
        Button buttonNo = (Button) mainView.findViewById(R.id.button_no);

        // WPS button image
        Bitmap bitmap = BitmapFactory.decodeResource(o().getResources(),
                R.drawable.router_wps_button_rsa);

        // The image is scaled to the first value returned here minus 16dp on each side, so it
        // fills the screen width inside the margins.
        int[] size = app.util.AppUtils.getScreenSize(o());
        float scale = getResources().getDisplayMetrics().density;
        // This is 32dp in pixels, the 16dp margin on each side. At density 2.0 it is 64 px, so a
        // first size value of 720 gives a cut width of 656; at density 1.5 the cast gives 48 px.
        int padding = (int) (32 * scale);
        int cutWidth = (int) (size[0] - padding);
        // The height keeps the bitmap's aspect ratio, e.g. a 600x300 bitmap at a cut width of 1000
        // gives a height of 500.
        int cutHeight = (int) ((float) cutWidth / (float) bitmap.getWidth() * (float) bitmap.getHeight());
        Bitmap cutBitmap = Bitmap.createScaledBitmap(bitmap, cutWidth,
                cutHeight, true);
        int imageHeight = cutBitmap.getHeight();

        GifImageView gifImageView = (GifImageView) mainView.findViewById(R.id.gif_image);
        // The GIF is decoded from the same resource id as the bitmap, so the width and height
        // worked out from the bitmap fit the animation too.
        gifImageView.setGif(R.drawable.router_wps_button_rsa, cutWidth, cutHeight);
        // Reserving the scaled height keeps the layout from collapsing before the GIF starts to
        // draw.
        gifImageView.setMinimumHeight(imageHeight);

        // Both listeners run only after the view is attached, using the activity captured above.
        buttonYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = new WpsConnectionFragment();
                // Yes leads to the WPS flow, No to the access point flow; both push onto the back
                // stack.
                activity.replaceFragment(fragment, true);
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = new ApConnectionFragment();
                activity.replaceFragment(fragment, true);
            }
        });

        ((MainActivity) o()).updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return mainView;
    }
}

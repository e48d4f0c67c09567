/*
 * Builds one setup step screen. It marks progress as 7 of 10, sizes an animated image to the
 * screen width minus a 32dp margin while keeping its aspect ratio, and sets the action bar to the
 * setup title. Continue replaces this screen with PasswordKeyFragment.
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
 * Manual AP Connection screen of the setup
 *
 */
public class ManualApFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.manual_ap_connection_su09, container, false);
        // Kept final so the click listener below can reach the activity after this method returns.
        final MainActivity activity = (MainActivity) o();
        ProgressBar progressBar = (ProgressBar) mainView.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(7);
        Button buttonContinue = (Button) mainView.findViewById(R.id.button_continue);
        // The bitmap is decoded only to read the image's pixel size, which the sizing below needs.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.location_ssid_key_sticker_rsa);

        int[] size = app.util.AppUtils.getScreenSize(o());
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (32 * scale);
        int cutWidth = (int) (size[0] - padding);
        // Height is scaled by the same factor as width. For example, a 1080 px wide screen at
        // density 3 gives padding 96 and cutWidth 984, and a 492×300 image then gives 984 / 492 ×
        // 300 = 600.
        int cutHeight = (int) ((float) cutWidth / (float) bitmap.getWidth() * (float) bitmap.getHeight());

        // The scaled bitmap serves only to read its height back, which equals cutHeight.
        Bitmap cutBitmap = Bitmap.createScaledBitmap(bitmap, cutWidth,
                cutHeight, true);
        int imageHeight = cutBitmap.getHeight();

        GifImageView gifImageView = (GifImageView) mainView.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.location_ssid_key_sticker_rsa, cutWidth, cutHeight);
        // Setting a minimum height makes the view reserve the image's full scaled height.
        gifImageView.setMinimumHeight(imageHeight);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new PasswordKeyFragment();
                activity.replaceFragment(fragment, true);
            }
        });

        activity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);

        return mainView;
    }
}

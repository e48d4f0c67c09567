/*
 * Last step of the WPS setup path. It shows an LED animation sized to the screen and two buttons
 * for what the unit's lamp is doing. Lit reports success and, on OK, returns to the root screen.
 * Blinking opens a text guide chosen by mode, or for any other mode a failure dialog that leads to
 * ApConnectionFragment. mode is a public field, saved in onSaveInstanceState and restored in
 * onCreateView, so it survives recreation.
 */
package app.wifi.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * Fragment to represent the WPS button connection option
 */
public class WpsButtonConnectionFragment extends Fragment {

    /**
     * WPS mode
     */
    public int mode;

    /**
     * Key under which the WPS mode is kept across recreation
     */
    private static final String STATE_MODE = "mode";

    /**
     * Stores mode so that a recreated fragment routes the blinking button the same way.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MODE, mode);
    }

    /**
     * Blinking routes by mode: 1 and 2 each pick a text guide, and any other value, including the
     * default 0, shows the failure dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // The current mode is the default, so a bundle without the key leaves it unchanged.
            mode = savedInstanceState.getInt(STATE_MODE, mode);
        }
        View mainView = inflater.inflate(R.layout.wps_connection_su06, container, false);
        // Final so that the click listeners below can capture it.
        final MainActivity activity = (MainActivity) o();
        ProgressBar pb = (ProgressBar) mainView.findViewById(R.id.progressbar_horizontal);
        pb.setMax(10);
        // The progress bar is full because this is the last step of the WPS path.
        pb.setProgress(10);
        Button buttonLit = (Button) mainView.findViewById(R.id.button_lit);
        Button buttonBlinking = (Button) mainView.findViewById(R.id.button_blinking);

        // GIF image
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.run_led_blink_to_lit_rsa);
        int[] size = app.util.AppUtils.getScreenSize(o());
        float scale = getResources().getDisplayMetrics().density;
        // 32dp converted to pixels: at density 2.0 the padding is 64 px, so a screen whose first
        // size value is 1080 gives cutWidth 1016.
        int padding = (int) (32 * scale);
        // Width is the first value from E minus 32dp of padding; height keeps the bitmap's aspect
        // ratio, so 1000 wide over a 500x250 bitmap gives 500.
        int cutWidth = (int) (size[0] - padding);
        // Float division keeps the ratio from truncating before the multiply; only the final cast
        // truncates.
        int cutHeight = (int) ((float) cutWidth / (float) bitmap.getWidth() * (float) bitmap.getHeight());
        GifImageView gifImageView = (GifImageView) mainView.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.run_led_blink_to_lit_rsa, cutWidth, cutHeight);

        Bitmap cutBitmap = Bitmap.createScaledBitmap(bitmap, cutWidth,
                cutHeight, true);
        // cutBitmap is read only for its height, which createScaledBitmap makes equal to
        // cutHeight.
        int imageHeight = cutBitmap.getHeight();
        // The minimum height is set to the scaled bitmap's height so the view keeps its space
        // while the GIF loads.
        gifImageView.setMinimumHeight(imageHeight);
        buttonLit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog cannot be cancelled, so the user has to press OK to move on.
                builder.setCancelable(false);
                builder.setTitle(R.string.common_success);
                builder.setMessage(R.string.setup_unit_msg_1);
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The return to the root screen only happens when J() is true, which
                        // guards against acting on a fragment that is no longer usable.
                        if (J()) {
                            activity.popToRootFragment();
                        }
                    }

                });
                builder.show();
            }
        });
        buttonBlinking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mode is read when the button is pressed, not when the view is built, so a later
                // change to the field still takes effect.
                if (mode == 1) {
                    activity.replaceFragment(new WpsSetupTextAFragment(), true);
                } else if (mode == 2) {
                    activity.replaceFragment(new WpsSetupTextBFragment(), true);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.common_failure);
                    dialog.setMessage(G(R.string.setup_unit_msg_2)
                            + "\n\n"
                            + G(R.string.setup_unit_msg_3));
                    dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After a failure, OK falls back to the access point flow rather than
                            // going back.
                            activity.replaceFragment(new ApConnectionFragment(), true);
                        }

                    });
                    dialog.show();
                }
            }
        });

        activity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return mainView;
    }

}

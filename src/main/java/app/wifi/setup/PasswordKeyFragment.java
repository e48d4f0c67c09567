/*
 * Setup step screen at progress 8 of 10, built the same way as the previous step: an animated
 * image scaled to screen width minus 32dp. Continue shows a non-cancelable progress dialog and
 * starts a load on the session's DeviceManager. That load uses a SetupStateHandler holding this
 * fragment and the session's request dispatcher. The adapter button shows an error dialog whose OK
 * opens a chain of progress screens leading back here. Both buttons share onTouch for pressed
 * borders. The activity and progressDialog fields are set in onCreateView and used later by the
 * listeners and by X.
 */
package app.wifi.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.core.DeviceManager;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.RequestDispatcher;

import jp.co.peldarel.wwapp.view.common.GifImageView;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Password Key screen of the setup
 *
 */
public class PasswordKeyFragment extends Fragment implements
        View.OnTouchListener {

    /**
     * MainActivity
     */
    public MainActivity activity;

    /**
     * progress Dialog
     */
    public Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.manual_ap_connection_su10, container, false);
        this.activity = (MainActivity) o();
        // A new dialog is built each time the view is created. Because it cannot be cancelled, the
        // back key cannot close it and only code, such as X, dismisses it.
        progressDialog = new Dialog(activity, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.custom_progress_bar);
        progressDialog.setCancelable(false);
        // The dialog's click listener needs this fragment, but inside that anonymous class "this"
        // means the listener, so the fragment is captured here.
        final PasswordKeyFragment self = this;
        ProgressBar progressBar = (ProgressBar) mainView.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(8);
        Button buttonContinue = (Button) mainView.findViewById(R.id.button_continue);
        Button buttonAdapter = (Button) mainView.findViewById(R.id.button_adapter);
        //Image height
        Bitmap bitmap = BitmapFactory.decodeResource(o().getResources(), R.drawable.password_key_settings_rsa);

        int[] size = app.util.AppUtils.getScreenSize(o());
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (32 * scale);
        int cutWidth = (int) (size[0] - padding);
        // Same aspect-ratio scaling as ManualApFragment. With a 1080 px screen at density 3 and a
        // 492×300 image, the result is 984×600.
        int cutHeight = (int) ((float) cutWidth / (float) bitmap.getWidth() * (float) bitmap.getHeight());


        Bitmap cutBitmap = Bitmap.createScaledBitmap(bitmap, cutWidth,
                cutHeight, true);
        int imageHeight = cutBitmap.getHeight();

        GifImageView gifImageView = (GifImageView) mainView.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.password_key_settings_rsa, cutWidth, cutHeight);
        gifImageView.setMinimumHeight(imageHeight);


        // touch listener to highlight the button while pressed
        buttonContinue.setOnTouchListener(PasswordKeyFragment.this);
        buttonContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog is shown before the load starts and stays up until it is dismissed,
                // for example by X.
                progressDialog.show();


                MainActivity activity = PasswordKeyFragment.this.activity;
                DeviceManager cionCli = ((MainActivity)activity).appState.client;
                MainActivity activitycopy = PasswordKeyFragment.this.activity;
                AppSession currentState = ((MainActivity)activitycopy).appState;
                RequestDispatcher dispatchCionNw = currentState.connection;
                // The handler is given this fragment and the dispatcher so it can act on the
                // load's outcome.
                SetupStateHandler outgoingHandler = new SetupStateHandler(PasswordKeyFragment.this, dispatchCionNw);
                 // The load is started with the handler and a null second argument.
                 cionCli.startLoad(outgoingHandler, null);
            }
        });

        // touch listener to highlight the button while pressed
        buttonAdapter.setOnTouchListener(PasswordKeyFragment.this);
        buttonAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.common_error);
                builder.setMessage(R.string.setup_unit_msg_4);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the chain from the end backwards. This fragment becomes the
                        // target of an ApModeProgressFragment at progress 6, which becomes the
                        // target of a RunModeProgressFragment at progress 5. Only the RunMode
                        // screen is shown first.
                        Fragment nextFragment = self;
                        Fragment fragment = new ApModeProgressFragment();
                        ((ApModeProgressFragment) fragment).progress = 6;
                        ((ApModeProgressFragment) fragment).nextFragment = nextFragment;
                        nextFragment = fragment;
                        fragment = new RunModeProgressFragment();
                        ((RunModeProgressFragment) fragment).progress = 5;
                        ((RunModeProgressFragment) fragment).nextFragment = nextFragment;
                        activity.replaceFragment(fragment, true);
                    }

                });
                builder.show();
            }
        });

        // Same title call as the previous step, so the action bar keeps the setup title.
        activity.updateActionBar(G(R.string.mainmenu_items_setup_unit), 2);
        return mainView;
    }

    /**
     * Dismisses the progress dialog created in onCreateView, so it relies on onCreateView having
     * run first.
     */
    @Override
    public void X() {
        D = true;
        progressDialog.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // to check if the touch is within the view bounds
        if (!app.util.AppUtils.isInsideOfView(event, v)) {
            v.setBackgroundResource(R.drawable.button_border);
        }
        // ACTION_CANCEL is called when scroll the list before click
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(R.drawable.button_border);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.button_tap_border);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundResource(R.drawable.button_border);
        }
        return false;
    }

}

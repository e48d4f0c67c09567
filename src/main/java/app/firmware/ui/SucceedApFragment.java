/*
 * Final screen after updating a device in AP mode: shows the target version, with underscores
 * turned into dots, inside the firmup_sc2_msg_1 text, and its OK button moves the task to the back
 * and finishes the activity.
 */
package app.firmware.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class SucceedApFragment extends Fragment {
    public static final int REQUEST_NONE = 0;
    public MainActivity activity;
    public String version = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fwupdate_succeed_ap, container, false);
        this.activity = (MainActivity) this.o();
        TextView fwExplatation = v.findViewById(R.id.succeed_explatation);
        String message = this.version.replaceAll("_", "\\.");
        fwExplatation.setText(String.format(this.G(R.string.firmup_sc2_msg_1), message));
        Button butOk = v.findViewById(R.id.button_ok);
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int requestCode = SucceedApFragment.REQUEST_NONE;
                Objects.requireNonNull(SucceedApFragment.this);
                // moveTaskToBack(true) sends the whole task to the background even when this
                // activity is not its root; finish then closes the activity.
                SucceedApFragment.this.activity.moveTaskToBack(true);
                SucceedApFragment.this.activity.finish();
            }
        });
        return v;
    }
}

// Stand-in for androidx.appcompat.app.AlertDialog (AndroidX appcompat library, obfuscated d_2) and
// its Builder (a_2): the builder makes a platform alert dialog from its params.
package a.b.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class d_2 extends AlertDialog {
    protected d_2(Context context) {
        super(context);
    }

    public static class a_2 {
        /** P */
        public final AlertController.b_2 a_4;

        public a_2(Context context) {
            a_4 = new AlertController.b_2(context);
        }

        /** setPositiveButton */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            a_4.g = a_4.a.getText(textId);
            a_4.h = listener;
            return this;
        }

        /** create */
        public d_2 a() {
            // Applies only these params; the library's create also applies icon, list items,
            // custom view and the neutral button.
            d_2 dialog = new d_2(a_4.a);
            if (a_4.d != null) dialog.setTitle(a_4.d);
            if (a_4.f != null) dialog.setMessage(a_4.f);
            if (a_4.g != null) dialog.setButton(BUTTON_POSITIVE, a_4.g, a_4.h);
            if (a_4.i != null) dialog.setButton(BUTTON_NEGATIVE, a_4.i, a_4.j);
            dialog.setCancelable(a_4.k);
            if (a_4.k) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnKeyListener(a_4.l);
            return dialog;
        }
    }
}

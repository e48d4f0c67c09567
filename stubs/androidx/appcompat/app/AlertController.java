// Stand-in for androidx.appcompat.app.AlertController (AndroidX appcompat library): only its
// AlertParams (obfuscated b_2, fields in the order the app reads them), the alert builder's P.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {
    public static class b_2 {
        /** mContext */
        public final Context a;
        /** mTitle */
        public CharSequence d;
        /** mMessage */
        public CharSequence f;
        /** mPositiveButtonText, mPositiveButtonListener */
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        /** mNegativeButtonText, mNegativeButtonListener */
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        /** mCancelable */
        public boolean k = true;
        /** mOnKeyListener */
        public DialogInterface.OnKeyListener l;

        public b_2(Context context) {
            a = context;
        }
    }
}

/*
 * Holds one ProgressDialog on the given MainActivity that neither the back key nor outside taps
 * can cancel; getInstance returns the static instance.
 */
package app.dialog;

import android.app.ProgressDialog;

import us.peldarel.remoapp.MainActivity;

public class ProgressDialogHolder{


	public ProgressDialog progressDialog;
	
	public static ProgressDialogHolder instance;
	
	public ProgressDialogHolder(MainActivity activity){

		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	public synchronized static ProgressDialogHolder getInstance() {
		 
		return instance;
	}
}

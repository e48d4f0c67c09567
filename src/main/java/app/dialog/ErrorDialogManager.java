/*
 * Shows modal error AlertDialogs over the MainActivity, each with a single OK button. Most OK
 * handlers act on an int code to change fragment or login state, then fire and clear the shared
 * callback. Four flags keep the authentication, server-unverified, timeout and multiple-units
 * dialogs from stacking while one is open, and the OK handlers reset them. Every dialog is made
 * non-cancelable, so the back key cannot dismiss it and skip its handler.
 */
package app.dialog;

import a.i.a.a_2;
import a.i.a.h;
import a.i.a.i;

import android.app.AlertDialog;
import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ErrorDialogManager {
	
	
	/**
	 * Notified from the OK handlers below, but not from showUnitNotSupported, whose button has no
	 * handler.
	 */
	public interface DismissListener {
	    public void onDismiss();
	}
	

	/**
	 * One slot shared by all dialogs: the first OK handler to run after it is set calls it and
	 * resets it to null, so it fires at most once per assignment, and a new assignment replaces
	 * any pending one.
	 */
	public DismissListener callback = null;
	
	
	
	public MainActivity activity;
	/**
	 * Taken from activity.l() once in the constructor and never refreshed; the OK handlers act on
	 * this object.
	 */
	public h fragmentManager;
	
	public static ErrorDialogManager instance;
	
	public ErrorDialogManager(MainActivity activity){
		
		this.activity = activity;
		this.fragmentManager = activity.l();
		
		
	}
	
	public synchronized static ErrorDialogManager getInstance() {
		 
		return instance;
	}

	/**
	 * Guard flags: each is set when its dialog is shown and cleared in that dialog's OK handler,
	 * and while it is true the matching show call returns at once.
	 */
	public Boolean multipleUnitsShowing = false;
	public boolean serverUnverifiedShowing = false;
	public boolean authErrorShowing = false;
	public boolean timeoutShowing = false;
	
	/**
	 * Shows at most one authentication dialog at a time; later calls return immediately until OK
	 * is pressed.
	 */
	public void showAuthenticationError(){
		if(authErrorShowing == true) return;
		authErrorShowing = true;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		
		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// When fragmentManager.d() is positive, calls g with c(0).c() and 1; with a zero
				// result fragmentManager is left untouched.
				if (fragmentManager.d() > 0){
					fragmentManager.g(
							fragmentManager
							.c(0)
							.c(),
							1);
				}

				// Cleared before the callback runs, so a callback that calls
				// showAuthenticationError again gets a new dialog.
				authErrorShowing = false;
				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}
			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.adapter_authentication_error_msg);
		alertDialog.setCancelable(false);
		
		alertDialog.show();
	}
	/**
	 * No guard flag, so repeated calls stack dialogs. code picks the OK action: 1 runs the a_2
	 * sequence on the content_frame item, 2 takes the g path, and any other value only fires the
	 * callback.
	 */
	public void showAuthenticateError(final int code){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (code) {
				case 1:
					if (fragmentManager.d() > 0) {
						// The steps run in this order: p on fragmentManager.a(R.id.content_frame),
						// e on the a_2, then e on fragmentManager. Code 1 repeats the same
						// sequence in the other handlers.
						a_2 transaction = new a_2((i) fragmentManager);
						transaction.p(fragmentManager.a(R.id.content_frame));
						transaction.e();
						fragmentManager.e();
					}
					break;
				case 2:
					if (fragmentManager.d() > 0){
						fragmentManager.g(
								fragmentManager
								.c(0)
								.c(),
								1);
					}
					break;
				}
				
				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}
			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.authenticate_error_msg);
		alertDialog.setCancelable(false);
		
		// Showing Alert Message
		if (!activity.isFinishing()) {
			// Skipped while the activity is finishing, so no handler runs and callback stays set.
			alertDialog.show();
		}
	}
	/**
	 * Plain notice: the OK button has a null listener, so pressing it only dismisses the dialog.
	 * There is no title and no flag, and callback is left untouched.
	 */
	public void showUnitNotSupported(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		alertDialog.setPositiveButton(R.string.common_ok,
				null);
		alertDialog.setMessage(R.string.unit_error_msg_not_supported);
		alertDialog.setCancelable(false);
		
		alertDialog.show();
	}
	public void showServerUnverifiedError(final int code){
		// Returns early while a server-unverified dialog is open, so the code of a repeated call
		// is dropped, not queued.
		if(serverUnverifiedShowing) return;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		serverUnverifiedShowing = true;
		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (code) {
				case 1:
					break;
				case 2:
					// Code 2 clears the selected state before resetting the activity to logged
					// out. Code 1 and other values only fire the callback.
					MainActivity.appState.clearSelectedState();
						activity.resetToLoggedOutState();
					break;
				}

				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}
				// Cleared after the callback, unlike showAuthenticationError, so a callback that
				// calls this method again is ignored.
				serverUnverifiedShowing = false;
			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.server_unverified_error_msg);
		alertDialog.setCancelable(false);
		
		alertDialog.show();
	}
	/**
	 * Same code handling as showAuthenticateError, with the adapter communication message.
	 */
	public void showAdapterCommError(final int code){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (code) {
				case 1:
					if (fragmentManager.d() > 0) {
						a_2 transaction = new a_2((i) fragmentManager);
						transaction.p(fragmentManager.a(R.id.content_frame));
						transaction.e();
						fragmentManager.e();
					}
					break;
				case 2:
					if (fragmentManager.d() > 0){
						fragmentManager.g(
								fragmentManager
								.c(0)
								.c(),
								1);
					}
					break;
				}

				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}

			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.adapter_comm_error_msg);
		alertDialog.setCancelable(false);
		
		// Showing Alert Message
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}
	/**
	 * Same OK handling as showAdapterCommError; ResponseRunnable chooses between the two by its
	 * reachable flag.
	 */
	public void showServerCommError(final int code){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (code) {
				case 1:
					if (fragmentManager.d() > 0){
						a_2 transaction = new a_2((i) fragmentManager);
						transaction.p(fragmentManager.a(R.id.content_frame));
						transaction.e();
						fragmentManager.e();
					}
					break;
				case 2:
					if (fragmentManager.d() > 0){
						fragmentManager.g(
								fragmentManager
								.c(0)
								.c(),
								1);
					}
					break;
				}

				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}

			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.server_comm_error_msg);
		alertDialog.setCancelable(false);
		
		// Showing Alert Message
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}
	/**
	 * Same code meanings as showServerUnverifiedError, where 2 logs out, but without a guard flag
	 * or an isFinishing check.
	 */
	public void showServerLockoutError(final int code){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
				
		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				switch (code){
				case 1:
					break;
				case 2:
                    MainActivity.appState.clearSelectedState();
						activity.resetToLoggedOutState();
					break;
				}
				
				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}
				
			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.server_lockout_error_msg);
		alertDialog.setCancelable(false);
		
		alertDialog.show();
	}
	/**
	 * Builds the dialog inside a Runnable posted to MainActivity.mainHandler, so it is created on
	 * that handler's thread rather than the caller's. The timeoutShowing check runs on the
	 * caller's thread, while the flag is set only when the posted runnable runs.
	 */
	public void showServerTimeoutError(){
		
		if(timeoutShowing) return;
	
		MainActivity.mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
				timeoutShowing = true;
				alertDialog.setPositiveButton(R.string.common_ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// No code parameter: OK here always clears the selected state and resets
						// to logged out, then fires the callback.
						MainActivity.appState.clearSelectedState();
						
						activity.resetToLoggedOutState();
						
						if(callback != null) {
							callback.onDismiss();
							callback = null;
						}
						// Reset last, after the callback, so a timeout raised from inside the
						// callback is dropped.
						timeoutShowing = false;
					}
				});
				
				alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
				alertDialog.setMessage(R.string.server_timeout_error_msg);
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		});
	}
	/**
	 * Same code handling as showAuthenticateError; ResponseRunnable falls back to it for every
	 * unlisted result.
	 */
	public void showSetError(final int code){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (code) {
				case 1:
					if (fragmentManager.d() > 0) {
						a_2 transaction = new a_2((i) fragmentManager);
						transaction.p(fragmentManager.a(R.id.content_frame));
						transaction.e();
						fragmentManager.e();
					}
					break;
				case 2:
					if (fragmentManager.d() > 0){
						fragmentManager.g(
								fragmentManager
								.c(0)
								.c(),
								1);
					}
					break;
				}
				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}
			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.set_error_msg);
		alertDialog.setCancelable(false);
		
		// Showing Alert Message
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}
	
	/**
	 * While a multiple-units dialog is open, further calls and their details are dropped.
	 */
	public void showMultipleUnitsError(final int code, String details){
		
		if(multipleUnitsShowing) return;
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		// Set after the guard but before the isFinishing check; if that check skips the show,
		// nothing here clears the flag again.
		multipleUnitsShowing = true;
		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (code) {
						case 1:
							if (fragmentManager.d() > 0) {
								a_2 transaction = new a_2((i) fragmentManager);
								transaction.p(fragmentManager.a(R.id.content_frame));
								transaction.e();
								fragmentManager.e();
							}
							break;
						case 2:
							if (fragmentManager.d() > 0){
								fragmentManager.g(
										fragmentManager
										.c(0)
										.c(),
										1);
							}
							break;
						}
						if(callback != null) {
							callback.onDismiss();
							callback = null;
						}
						multipleUnitsShowing = false;
					}
				});
		alertDialog.setTitle(R.string.common_error);
		// The message is the resource text, a blank line, then details. For example, details "Unit
		// A" gives the text followed by "\n\nUnit A", and a null details appends the word null.
		alertDialog.setMessage(activity.getResources().getString(R.string.multiple_units_set_error_msg) + "\n\n" + details);
		alertDialog.setCancelable(false);

		// Showing Alert Message
		if (!activity.isFinishing()) {
			alertDialog.show();
		}

	}
	/**
	 * Same code handling as showAuthenticateError, with the unit communication message.
	 */
	public void showUnitCommError(final int code){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (code) {
				case 1:
					if (fragmentManager.d() > 0) {
						a_2 transaction = new a_2((i) fragmentManager);
						transaction.p(fragmentManager.a(R.id.content_frame));
						transaction.e();
						fragmentManager.e();
					}
					break;
				case 2:
					if (fragmentManager.d() > 0){
						fragmentManager.g(
								fragmentManager
								.c(0)
								.c(),
								1);
					}
					break;
				}
				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}
			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.unit_error_msg_unit_com_err);
		alertDialog.setCancelable(false);
		
		// Showing Alert Message
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}
	/**
	 * Same code handling again, with R.string.unit_error_msg_unit_err.
	 */
	public void showUnitError(final int code){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		alertDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (code) {
				case 1:
					if (fragmentManager.d() > 0) {
						a_2 transaction = new a_2((i) fragmentManager);
						transaction.p(fragmentManager.a(R.id.content_frame));
						transaction.e();
						fragmentManager.e();
					}
					break;
				case 2:
					if (fragmentManager.d() > 0){
						fragmentManager.g(
								fragmentManager
								.c(0)
								.c(),
								1);
					}
					break;
				}
				if(callback != null) {
					callback.onDismiss();
					callback = null;
				}
			}
		});
		alertDialog.setTitle(activity.getResources().getString(R.string.common_error));
		alertDialog.setMessage(R.string.unit_error_msg_unit_err);
		alertDialog.setCancelable(false);
		
		// Showing Alert Message
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}
}

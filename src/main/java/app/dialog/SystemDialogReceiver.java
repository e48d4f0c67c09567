/*
 * BroadcastReceiver that turns system-dialog-close and screen-off broadcasts into a true flag on
 * one static MainActivity fragment, chosen by mode. Both actions have the same effect for each
 * mode, and a mode outside 1 to 5 ignores every broadcast. withMode builds a new receiver and
 * stores it in the static instance.
 */
package app.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import us.peldarel.remoapp.MainActivity;

public class SystemDialogReceiver extends BroadcastReceiver {

	/**
	 * Selects the target: 1 remoteControlFragment, 2 scheduleTimerFragment, 3 consumptionFragment,
	 * 4 powerSavingFragment, 5 holidayFragment.
	 */
	public int mode =0;
	public static SystemDialogReceiver instance;

	public SystemDialogReceiver(int mode) {
		this.mode = mode;
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// getAction() and the static fragment fields are dereferenced with no null checks, so the
		// intent needs an action and the matching MainActivity fragment must exist when a
		// broadcast arrives.
		if(mode == 1){//remote control

			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				// The check only avoids rewriting a flag that is already true; this receiver only
				// ever sets these flags to true.
				if(!MainActivity.remoteControlFragment.refreshOnResume){ 

					MainActivity.remoteControlFragment.refreshOnResume = true;
				}

			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

				if(!MainActivity.remoteControlFragment.refreshOnResume){ 

					MainActivity.remoteControlFragment.refreshOnResume = true;
				}
			}
		}else if(mode == 2){ //schedule timer

			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				if(!MainActivity.scheduleTimerFragment.needsReload){

					MainActivity.scheduleTimerFragment.needsReload = true;
				}

			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

				if(!MainActivity.scheduleTimerFragment.needsReload){

					MainActivity.scheduleTimerFragment.needsReload = true;
				}
			}
		}else if(mode == 3){ //Consumption

			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				if(!MainActivity.consumptionFragment.resumePending){ 

					MainActivity.consumptionFragment.resumePending = true;
				}

			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

				if(!MainActivity.consumptionFragment.resumePending){ 

					MainActivity.consumptionFragment.resumePending = true;
				}
			}
		}else if(mode == 4){ //Power saving

			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				if(!MainActivity.powerSavingFragment.needsStart){ 

					MainActivity.powerSavingFragment.needsStart = true;

				}
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

				if(!MainActivity.powerSavingFragment.needsStart){ 

					MainActivity.powerSavingFragment.needsStart = true;
				}
			}
		}else if(mode == 5){ //Holiday

			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				if(!MainActivity.holidayFragment.resumeReload){ 

					MainActivity.holidayFragment.resumeReload = true;
				}
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

				if(!MainActivity.holidayFragment.resumeReload){ 

					MainActivity.holidayFragment.resumeReload = true;
				}
			}
		}
	}
	
	/**
	 * Replaces instance on every call, so the earlier object is no longer reachable through
	 * instance.
	 */
	public synchronized static SystemDialogReceiver withMode(int mode) {
		
		instance = new SystemDialogReceiver(mode);
		return instance;
	}
}

/*
 * Runnable that maps one ResultCode to one ErrorDialogManager call and passes code through
 * unchanged.
 */
package app.task;

import c.a.a.a.j.device.ResultCode;

import app.dialog.ErrorDialogManager;

public final class ResponseRunnable implements Runnable {

	public final ResultCode result;
	public final boolean reachable;
	public final ErrorDialogManager listener;
	public final int code;

	public ResponseRunnable(final ResultCode result, boolean reachable, final ErrorDialogManager listener, final int code) {
		super();
		this.result = result;
		this.reachable = reachable;
		this.listener = listener;
		this.code = code;
	}
	
	@Override
	public void run() {
		// dispatches on the position of the result in ResultCode
		switch(this.result.ordinal()) {
		// Dispatch is by ordinal, so reordering ResultCode constants changes which dialog appears.
		// Ordinal 0 picks the server or adapter communication error by reachable.
		case 0:
			if(reachable){
				listener.showServerCommError(code);
			} else {
				listener.showAdapterCommError(code);
			}
			break;
		case 16:
			this.listener.showAuthenticateError(code);
			break;
		// Every ordinal other than 0 and 16 goes to showSetError.
		default:
			this.listener.showSetError(code);
			break;
		}
	}

}

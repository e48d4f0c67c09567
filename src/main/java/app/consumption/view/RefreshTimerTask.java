package app.consumption.view;

import java.util.TimerTask;

import us.peldarel.remoapp.MainActivity;

//自動更新タイマー
public class RefreshTimerTask extends TimerTask {

	public final ConsumptionFragment fragment;

	public void run() {
		// mainThread
		MainActivity.mainHandler.post(new Runnable() {
			public void run() {
				// A refresh is skipped while the client reports it is busy, which matches the
				// reload button guard.
				if(MainActivity.appState.client.isBusy()) {
					return;
				}

				// The timer is stopped before reloading; onFinished schedules it again after the
				// next list result.
				RefreshTimerTask.this.fragment.stopRefreshTimer();

				RefreshTimerTask.this.fragment.hasWarning = false;

				RefreshTimerTask.this.fragment.basicRequested = false;

				RefreshTimerTask.this.fragment.selectedUnits.clear();

				MainActivity.appState.client.startLoad(RefreshTimerTask.this.fragment, RefreshTimerTask.this.fragment.currentUnit);
			}
		});
	}

	public RefreshTimerTask(ConsumptionFragment fragment) {
		this.fragment = fragment;
	}
};

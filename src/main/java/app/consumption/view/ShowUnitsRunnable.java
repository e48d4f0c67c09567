/*
 * Posted by ConsumptionFragment.onSynced; it makes the all-units row visible and starts
 * loadUnitInfo for every returned device, and with an empty result it only shows the row.
 */
package app.consumption.view;

import android.view.View;

import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.Response3;

public class ShowUnitsRunnable implements Runnable {

	public final ConsumptionFragment fragment;
	public final Response3 update;

	public void run() {
		this.fragment.allUnitsLayout.setVisibility(View.VISIBLE);
		for (DeviceNode node : this.update.results) {
			ConsumptionFragment.loadUnitInfo(this.fragment, node);
		}
	}

	public ShowUnitsRunnable(ConsumptionFragment fragment, Response3 update) {
		this.fragment = fragment;
		this.update = update;
	}
}

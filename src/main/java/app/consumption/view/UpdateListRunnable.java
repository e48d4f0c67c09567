/*
 * Applies a device list result on the main thread. An empty result hides the all-units row and
 * shows the no-unit view; otherwise unitMap is rebuilt keeping only the item views whose node id
 * is still in the result, e.g. a map holding A and B with results B and C keeps only B. A
 * ConsumptionListUpdater is then posted to redraw, and devices without a kept view are not added
 * here.
 */
package app.consumption.view;

import android.view.View;

import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.Response3;

import java.util.HashMap;

import us.peldarel.remoapp.MainActivity;

public class UpdateListRunnable implements Runnable {

	public final ConsumptionFragment fragment;
	public final Response3 update;

	public void run() {

		this.fragment.activity.showLoadingBar(false);

		if (this.update.results.size() == 0) {
			this.fragment.allUnitsLayout.setVisibility(View.GONE);
			this.fragment.scrollView.removeAllViews();
			this.fragment.scrollView.addView(this.fragment.unitListView.refreshView());
		} else {
			// MapのInstance取得
			HashMap<String, UnitItemView> newMap = new HashMap<String, UnitItemView>();
			for (DeviceNode node : this.update.results) {
				String nodeId = node.nodeId;
				if (this.fragment.unitMap.containsKey(nodeId)) {
					newMap.put(nodeId, this.fragment.unitMap.get(nodeId));
				}
			}
			// A new map replaces the old one rather than removing entries in place.
			this.fragment.unitMap = newMap;
			MainActivity.mainHandler.post(new ConsumptionListUpdater(this.fragment, null));
		}
	}

	public UpdateListRunnable(ConsumptionFragment fragment, Response3 update) {
		this.fragment = fragment;
		this.update = update;
	}
}

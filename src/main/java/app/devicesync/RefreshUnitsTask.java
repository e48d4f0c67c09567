/*
 * Runs on the main thread after a refresh reply. It loads the owner's DKControlInfo and
 * DKBasicInfo maps from the device registry into the UnitView, then redraws the demo or live unit
 * list fragment. Finally it refreshes that fragment's buttons once no unit is pending. Only the
 * demo fragment receives response.result.
 */
package app.devicesync;

import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;

import java.util.HashMap;

import us.peldarel.remoapp.MainActivity;

public class RefreshUnitsTask implements Runnable {
	public final RefreshListener holder;
	public final Response2 response;

	public RefreshUnitsTask(RefreshListener holder, Response2 response) {
		this.holder = holder;
		this.response = response;
	}

	@Override
	public void run() {
		// If a registry lookup yields null, or a fragment is null, the catch fills settings and
		// status with empty maps and redraws the non-demo fragment.
		try {
			holder.owner.updateSettings(holder.owner.activity.appState.deviceRegistry
				.lookup(holder.owner.unitData, ApiRequestKind.DKControlInfo).getMap());
			holder.owner.updateStatus(holder.owner.activity.appState.deviceRegistry
				.lookup(holder.owner.unitData, ApiRequestKind.DKBasicInfo).getMap());
			if (holder.owner.activity.appState.demoState.demoEnabled) {
				MainActivity.demoRemoteFragment.clearViews();
				MainActivity.demoRemoteFragment.refreshUnits(response.result);
			} else {
				MainActivity.remoteControlFragment.clearViews();
				MainActivity.remoteControlFragment.refreshViews();
			}
		} catch (NullPointerException npe) {
			holder.owner.updateSettings(new HashMap<String, String>());
			holder.owner.updateStatus(new HashMap<String, String>());
			MainActivity.remoteControlFragment.clearViews();
			MainActivity.remoteControlFragment.refreshViews();
		}
		// 대기 중인 유닛이 하나도 없을 때만 버튼을 갱신한다.
		boolean updateCode = false;
		// updateCode ends true only for a non-empty list with no pending unit. For example, [A
		// idle, B pending] gives false, and an empty list also gives false, so buttons stay as
		// they are.
		if (holder.owner.activity.appState.demoState.demoEnabled) {
			app.firmware.events.UnitListFragment demoFragment = MainActivity.demoRemoteFragment;
			for (UnitView unit : demoFragment.units) {
				if (unit.pending) {
					updateCode = false;
					break;
				}
				updateCode = true;
			}
			if (updateCode) {
				demoFragment.updateAllButtons();
			}
			return;
		}
		UnitListFragment fragment = MainActivity.remoteControlFragment;
		for (UnitView unit : fragment.units) {
			if (unit.pending) {
				updateCode = false;
				break;
			}
			updateCode = true;
		}
		if (updateCode) {
			fragment.updateAllButtons();
		}
	}

}

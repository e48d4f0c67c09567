/*
 * Routes login responses by result ordinal: ordinals 20 and 21 post a navigation task to the main
 * handler, ordinal 1 records a history entry and starts a sync, and every other ordinal posts
 * LoginFailedTask. Refresh callbacks are ignored.
 */
package app.firmware.events;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.SavedDevice;
import app.thermostat.codec.TokenParser;

import java.util.HashMap;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class FwEventHandler implements ResponseListener {
	public final UnitListFragment parent;

	@Override
	public void handleUpdate(ApiClient  client, Response2 response) {
		switch (response.result.ordinal()) {
			case 20:
				MainActivity.mainHandler.post(new LoginSuccessNavTask(this));
				return;

			case 21: {
				MainActivity.mainHandler.post(new LoginSuccessHomeTask(this));
				return;
			}
			case 1: {
                final HashMap<String, String> values = response.info.getMap();
                Objects.requireNonNull(this.parent.mainActivity);
                // The token is parsed from the response's info map; the other history arguments
                // are fixed literal values.
                MainActivity.appState.saveHistory("DEMO", "12345678", false, false, TokenParser.parseToken(values));
                this.parent.apiClient.startSync(new SavedDevice());
				return;
			}
		}

		// Reached only by ordinals with no matching case, since each case returns.
		MainActivity.mainHandler.post(new LoginFailedTask(this));
	}

	@Override
	public void handleRefresh(ApiClient  client, Response2 response) {
		// nop
	}

	public FwEventHandler(UnitListFragment parent) {
		 this.parent = parent;
	}
 }

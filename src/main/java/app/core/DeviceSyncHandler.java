/*
 * Sits between DeviceManager and the caller's listener. For every synced node it refreshes the
 * per-node and per-leaf records in dataStore, dropping the cached checksum and auth state when the
 * reported firmware version has changed. It then queues follow-up requests on
 * AppSession.connection for basic info, firmware checksum, date-time info and the clock setting,
 * each only under its own condition. Results and the final status are forwarded unchanged to
 * mNext.
 */
package app.core;

import app.remote.dispatch.AppSession;
import app.remote.dispatch.CredentialSaver;
import app.remote.dispatch.DeviceInfoStore;
import app.remote.dispatch.NoOpListener;
import app.remote.dispatch.ReadyListener;
import app.remote.dispatch.TimezoneSyncListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.AuthState;
import c.a.a.a.j.device.ExtendedState;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response3;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceInfo;
import app.thermostat.codec.DeviceLeaf;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DeviceSyncHandler implements ResultListener {

	/**
	 * Assigned by DeviceManager.startLoad after construction; onSynced writes to it without a null
	 * check.
	 */
	public DeviceInfoStore dataStore;
	public ResultListener mNext;
	
	public DeviceSyncHandler(ResultListener n) {
		mNext = n;
	}

	@Override
	public void onSynced(Response3 r) {
		for (DeviceNode node : (ArrayList<DeviceNode>) r.results) {
			for (DeviceLeaf l : node.children) {
				try {
					Map<String, String> basic = dataStore.lookupQueried(node, ApiRequestKind.DKBasicInfo).getMap();
					// Underscores become dots, so a "ver" of "2_9_0" is compared as "2.9.0"
					// against the node's firmware version.
					String firmver = basic.get("ver").replaceAll("_", ".");
					if (!node.info.getFirmwareVersion().equals(firmver)) {
						ExtendedState extras = (ExtendedState) dataStore.lookupQueried(node,
							ApiRequestKind.DKNetFixed);
						if (extras.map.containsKey("csum")) {
							// On a mismatch, the stored checksum is removed and set to -1 and the
							// auth state is reset to Unknown; a missing entry throws
							// NullPointerException, which skips this step for the leaf.
							extras.map.remove("csum");
						}
						extras.checksum = -1;
						FlagState flag = (FlagState) dataStore
							.lookupQueried(node, ApiRequestKind.DKNetStatus);
						flag.authState = AuthState.Unknown;
					}
				} catch (NullPointerException e) {}
				// A new flag carries the response status and marks auth as Authenticated for
				// secure nodes and Unnecessary otherwise; the same flag object is stored under
				// both the node's label and the leaf's.
				FlagState flag = new FlagState(r.status);
				flag.authState = node.info.secure ? AuthState.Authenticated
					: AuthState.Unnecessary;
				dataStore.putQueried(node, l.holder);
				dataStore.put(node.getLabel(), flag);
				dataStore.putInfo(l, l.holder);
				dataStore.put(l.getLabel(), flag);
			}

			AppSession session = AppSession.getInstance();
			DeviceInfo info = node.info;
			// Ready by default; only a registered status can make it false.
			boolean isReady = true;
			FlagState status = (FlagState) AppSession.deviceRegistry.lookupQueried(node,
				ApiRequestKind.DKNetStatus);
			if (status != null) {
				isReady = status.isAuthenticated();
			}
			// Since && binds tighter than ||, a fixed-name node always gets the basic-info
			// request, and any other node only when it has a Marvell chipset, is secure and is
			// ready.
			if (node.hasFixedName() ||
				info.chipset == ChipVendor.MarvellWireless && info.secure && isReady) {
				ApiRequest l1 = new PropertyRequest();
				l1.kind = RequestType.DKBasicInfo;
				l1.listener = new CredentialSaver(session, info);
				AppSession.connection.processGet(node, l1);
			}
			if (!node.hasFixedName()) {
				boolean sendHash = true;
				ApiRequestBody state = (ExtendedState) AppSession.deviceRegistry.lookupQueried(node,
					ApiRequestKind.DKNetFixed);
				// The checksum request goes out only when no "csum" is recorded yet.
				if (state != null && state.map.containsKey("csum")) {
					sendHash = false;
				}
				if (sendHash) {
					ApiRequest l2 = new PropertyRequest();
					l2.kind = RequestType.DKFWCheckSum;
					l2.listener = new NoOpListener(session);
					HashMap<String, String> params = new HashMap<String, String>();
					// The fwsize value is the decimal number readFirmwareVersion reads from the
					// bundled firmware asset, or "0" if it can't be read.
					params.put("fwsize", DeviceManager.readFirmwareVersion(
						session.context, "STMicroWireless/2_9_0"));
					ApiRequestBody body = new ApiRequestBody();
					body.type = ApiRequestKind.DKFWCheckSum;
					body.map = params;
					l2.info = body;
					AppSession.connection.processGet(node, l2);
				}
				// Without a saved password the request is always sent
				boolean shouldLog = node.info.passwordSaved ? !((String) node
					.getParams().get("lpw")).isEmpty() : true;
				if (shouldLog) {
					ApiRequest l3 = new PropertyRequest();
					l3.kind = RequestType.DKDateTimeInfo;
					l3.listener = new TimezoneSyncListener(session,
						node);
					ApiRequestBody body = new ApiRequestBody();
					body.type = ApiRequestKind.DKDateTimeInfo;
					l3.info = body;
					AppSession.connection.processGet(node, l3);
				}
			}
			if (!node.hasFixedName()) {
				FlagState s = (FlagState) AppSession.deviceRegistry.lookupQueried(node,
					ApiRequestKind.DKNetStatus);
				// Skipped if no status is registered for the node.
				if (s != null && !s.verified) {
					ApiRequest l4 = new PropertyRequest();
					l4.kind = RequestType.DKDateTimeSetting;
					l4.listener = new ReadyListener(session, s);
					HashMap<String, String> params = new HashMap<String, String>();
					// The current time is formatted in UTC and split on its single space into a
					// date part and a time part, which are sent with zone "GMT" to match.
					SimpleDateFormat format = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					String fmt = format.format(new Date());
					String date = fmt.split(" ")[0];
					String time = fmt.split(" ")[1];
					params.put("date", date);
					params.put("time", time);
					params.put("zone", "GMT");
					ApiRequestBody body = new ApiRequestBody();
					body.type = ApiRequestKind.DKDateTimeSetting;
					body.map = params;
					l4.info = body;
					// Sent with processSet rather than processGet, unlike the requests above.
					AppSession.connection.processSet(node, l4);
				}
			}
		}
		// mNext hears of the results only after every node's requests have been queued.
		if (mNext != null) {
			mNext.onSynced(r);
		}
	}

	@Override
	public void onFinished(Response3 r) {
		if (mNext != null) {
			mNext.onFinished(r);
		}
	}

}

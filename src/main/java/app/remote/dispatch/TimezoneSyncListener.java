/*
 * Chains a time zone write after a successful device response. The write is sent only for an OK
 * result on a DeviceNode without its password flag, whose DKNetFixed state is an unflagged
 * ExtendedState and whose DKNetFluid state is a BasicState with time zone 0. The zone comes from
 * the session's table, and the request goes out as a DKTimezoneSetting set through the shared
 * dispatcher. Its NetFixedListener sets the DKNetFixed flag on refresh, which stops later
 * responses from sending the write again.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.BasicState;
import c.a.a.a.j.device.ExtendedState;
import c.a.a.a.j.device.Packet;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;
import java.util.Objects;
import java.util.TimeZone;

/**
 * After a successful response, sends a DKTimezoneSetting request to the device
 * when its password flag is not set, its DKNetFixed state is not marked and its
 * DKNetFluid value is zero.
 */
public class TimezoneSyncListener implements ResponseListener {
    public final AppSession session;
    public final Packet request;

    public TimezoneSyncListener(AppSession session2, Packet packet) {
        session = session2;
        request = packet;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 res) {
        String.valueOf(client.getLabel());
        String.valueOf(res.result);
        res.info.getMap().toString();
        if (res.result != ResultCode.OK) {
            return;
        }
        AppSession session = this.session;
        Packet request = this.request;
        Objects.requireNonNull(session);
        if (!(request instanceof DeviceNode)) {
            return;
        }
        DeviceNode d = (DeviceNode) request;

        // Skip devices whose password flag is set
        if (d.info.passwordSaved || (d.info.passwordSaved && !((String) d.getParams().get("lpw")).isEmpty())) {
            return;
        }

        // Skip if the DKNetFixed state is already marked
        Message2 fixedState = AppSession.deviceRegistry.lookupQueried(request, ApiRequestKind.DKNetFixed);
        if (!(fixedState instanceof ExtendedState)) {
            return;
        }
        ExtendedState fixed = (ExtendedState) fixedState;
        if (fixed.flag) {
            return;
        }

        // Only when the DKNetFluid value is zero
        Message2 fluidState = AppSession.deviceRegistry.lookupQueried(request, ApiRequestKind.DKNetFluid);
        if (!(fluidState instanceof BasicState)) {
            return;
        }
        BasicState fluid = (BasicState) fluidState;
        if (!(fluid.timeZone == 0)) {
            return;
        }

        // Send timezone sync request to the device
        ApiRequest apiRequest = new PropertyRequest();
        apiRequest.kind = RequestType.DKTimezoneSetting;
        apiRequest.listener = new NetFixedListener(session, request);

        TimeZoneTable tzTable = session.timeZones;
        String defaultTzName = TimeZone.getDefault().toString();
        int zoneId = 0;
        // Finds the first entry, in the table's sorted name order, whose label appears in the
        // default time zone's text; zoneId is that 1-based position, or 0 when nothing matches.
        for (int i = 0; i < tzTable.zones.size(); i++) {
            if (defaultTzName.indexOf(tzTable.zones.get(i).label) != -1) {
                zoneId = i + 1;
                break;
            }
        }
        // getZone takes the 1-based position, so position 5 reads list item 4 and yields that
        // entry's own zone index; when nothing matched, the region's fixed zone is used instead,
        // which is -1 for regions without one.
        int zoneIndex = zoneId == 0 ? -1 : tzTable.getZone(zoneId).index;
        if (zoneIndex < 0) {
            zoneIndex = tzTable.getDstZone(session.region);
        }

        HashMap<String, String> tzParams = new HashMap<>();
        // dst is 1 only for regions that have a fixed zone, e.g. region ordinal 3 gives a fallback
        // zone of 57 and dst 1, while ordinal 0 gives -1 and dst 0.
        tzParams.put("dst", session.timeZones.getDstZone(session.region) != -1 ? "1" : "0");
        tzParams.put("zone", String.valueOf(zoneIndex));
        ApiRequestBody body = new ApiRequestBody();
        body.type = ApiRequestKind.DKTimezoneSetting;
        body.map = tzParams;
        apiRequest.info = body;
        AppSession.connection.processSet(request, apiRequest);
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 res) {
    }
}

package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ExtendedState;
import c.a.a.a.j.device.Packet;

/**
 * Listener for the DKTimezoneSetting request.
 * On error, marks the DKNetFixed state so the request is not sent again.
 */
public class NetFixedListener implements ResponseListener {
    public final Packet request;

    /**
     * The session argument is ignored. Only the packet is needed to look up its DKNetFixed state.
     */
    public NetFixedListener(AppSession session, Packet packet) {
        request = packet;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 res) {
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 res) {
        // Mark NetFixed as done so the timezone command is not retried
        Message2 state = AppSession.deviceRegistry.lookupQueried(request, ApiRequestKind.DKNetFixed);
        // If the stored message is not an ExtendedState, nothing is marked, and
        // TimezoneSyncListener will send the request again.
        if (state instanceof ExtendedState) {
            ((ExtendedState) state).flag = true;
        }
    }
}

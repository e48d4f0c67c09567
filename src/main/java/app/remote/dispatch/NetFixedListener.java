package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequestKind;
import app.remote.dispatch.device.ApiResponse;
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
    public void onFinished(ApiClient client, ApiResponse res) {
    }

    @Override
    public void onError(ApiClient client, ApiResponse res) {
        // Mark NetFixed as done so the timezone command is not retried
        PropertyMessage state = AppSession.deviceRegistry.getMessage(request, ApiRequestKind.DKNetFixed);
        // If the stored message is not an ExtendedState, nothing is marked, and
        // TimezoneSyncListener will send the request again.
        if (state instanceof ExtendedState) {
            ((ExtendedState) state).fixedFlag = true;
        }
    }
}

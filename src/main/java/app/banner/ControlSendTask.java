/*
 * Timer task that sends a control-info SET for the controller's screen, using the parameter map
 * given at construction, with replies handled by StatusListener. Before sending, it posts
 * ShowViewTask to the main handler. After processSet returns, it clears the controller's
 * periodicTimer reference.
 */
package app.banner;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;
import java.util.Objects;
import java.util.TimerTask;

import us.peldarel.remoapp.MainActivity;

public class ControlSendTask extends TimerTask {
    public final TimerController controller;
    public final HashMap mControlParams;

    public ControlSendTask(TimerController controller, HashMap hashMap) {
        this.controller = controller;
        this.mControlParams = hashMap;
    }

    public void run() {
        DeviceStatusFetcher screen = this.controller.screen;
        HashMap hashMap = this.mControlParams;
        Objects.requireNonNull(screen);
        ApiRequestBody body = new ApiRequestBody();
        body.type = ApiRequestKind.DKControlInfo;
        // The map is attached by reference, so any change made to it before run executes is part
        // of what gets sent.
        body.map = hashMap;
        ApiRequest request = new PropertyRequest();
        request.info = body;
        request.kind = RequestType.DKControlInfo;
        request.listener = new StatusListener(screen);
        // Posted before the send, so the view update is queued on the main thread before the
        // request goes out.
        MainActivity.mainHandler.post(new ShowViewTask(screen));
        AppSession.connection.processSet(screen.unitInfo, request);
        // Cleared only after the SET has been handed to the connection.
        this.controller.periodicTimer = null;
    }
}

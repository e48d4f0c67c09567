/*
 * Holds the state of one device setup chain and starts three of its requests: get_spw, port_assign
 * and set_remote_method. Each request sends a form map whose keys are also recorded in the
 * request's property list. Each also names the callback that continues the chain:
 * EraseDeviceCallback after get_spw, AccountCallback after port_assign, and the caller's listener
 * after set_remote_method. Failures along the chain end at task.listener, so task must be set
 * before any request is sent.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.DeviceInfo;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;

public class DeviceSession {
    public static final Object lock = new Object();

    /**
     * Shared by every session and replaced by each new one under lock. fetchSpw, assignPort and
     * the erase step send on it, while sendRemoteMethod uses the instance's own transport.
     */
    public static ApiClient sharedTransport;

    public HashMap<String, String> params;
    public DeviceInfo deviceInfo;
    public String adminPassword;
    public String method;
    public String noticeIp;
    public String noticeSync;
    public ApiRequest task;

    public ApiClient transport;

    /**
     * reloadSpw is carried into EraseDeviceCallback: true leads on to port assignment, false to
     * erasing the device.
     */
    public static void fetchSpw(DeviceSession session, boolean reloadSpw) {
        SensorSettingHandler handler = new SensorSettingHandler();

        PropertyRequest request = new PropertyRequest();
        request.listener = new EraseDeviceCallback(session, reloadSpw);

        ApiRequestBody body = new ApiRequestBody();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", session.deviceInfo.id);
        request.properties.add("id");
        params.put("apw", session.deviceInfo.password);
        request.properties.add("apw");

        body.map = params;
        request.info = body;

        ApiClient transport = sharedTransport;
        handler.useSavedParams = false;
        handler.settings = request.listener;
        handler.connection = transport;
        handler.send(transport, "/common/get_spw", request, handler);
    }

    public static void assignPort(DeviceSession session) {
        ScheduleHandler handler = new ScheduleHandler();

        PropertyRequest request = new PropertyRequest();
        request.listener = new AccountCallback(session);

        ApiRequestBody body = new ApiRequestBody();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", session.deviceInfo.id);
        request.properties.add("id");
        params.put("spw", session.deviceInfo.spw);
        request.properties.add("spw");

        body.map = params;
        request.info = body;

        ApiClient transport = sharedTransport;
        handler.settings = request.listener;
        handler.connection = transport;
        handler.send(transport, "/common/port_assign", request, handler);
    }

    public static void sendRemoteMethod(DeviceSession session, ResponseListener callback) {
        RemoteMethodRequest settings = new RemoteMethodRequest();

        PropertyRequest request = new PropertyRequest();
        request.listener = callback;

        ApiRequestBody body = new ApiRequestBody();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", session.method);
        request.properties.add("method");
        params.put("notice_ip_int", session.noticeIp);
        request.properties.add("notice_ip_int");
        params.put("notice_sync_int", session.noticeSync);
        request.properties.add("notice_sync_int");

        body.map = params;
        request.info = body;

        ApiClient transport = session.transport;
        settings.useFixedParams = true;
        settings.settings = request.listener;
        settings.transport = transport;
        // The fixed params are the sent map itself, so the listener later sees method and the two
        // notice values in the response body instead of the reply fields.
        settings.fixedParams = body.getMap();
        settings.sendWithHeaders(transport, "/common/set_remote_method", request, settings);
    }

    /**
     * Creating a session overwrites sharedTransport for all existing sessions too.
     */
    public DeviceSession(ApiClient transport) {
        synchronized (lock) {
            sharedTransport = transport;
        }
        this.deviceInfo = new DeviceInfo();
    }
}

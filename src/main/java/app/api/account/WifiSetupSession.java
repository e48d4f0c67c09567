/*
 * Holds the state of a Wi-Fi setup run and sends its two requests. The constructor takes the
 * network values from the initial request. applyPermit sends session and rslt to
 * permit_wifi_connection with a NetworkSettingCallback. applyNetworkSettings sends the saved
 * network values and the session token to set_network_setting with a WifiConnectionCallback. The
 * session, index and mode fields are shared with those callbacks, which read and write them
 * between steps.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequest;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;

public class WifiSetupSession {
    public ApiClient connection;
    /**
     * Holds the last idx from a permit reply, or empty when the reply had none; it is compared
     * against mode.
     */
    public String index;
    public String mode;
    /**
     * Network values sent by applyNetworkSettings, read from the initial request's info map.
     */
    public HashMap<String, String> params;
    public OperationSettingHandler settings;
    /**
     * Reused for each permit request and never created here, so it must be set before applyPermit
     * runs.
     */
    public WifiPermitHandler sender;
    /**
     * Token set by SessionCallback and sent in both request bodies.
     */
    public String session;
    public ApiRequest wifiCallback;

    public WifiSetupSession(ApiClient connection, ApiRequest initial) {
        this.connection = connection;
        this.wifiCallback = initial;
        this.params = initial.info.getMap();
    }

    /**
     * The result also becomes the new callback's mode, so "1" makes the next reply apply the
     * network settings.
     */
    public static void applyPermit(WifiSetupSession session, String result) {
        PropertyRequest properties = new PropertyRequest();
        properties.listener = new NetworkSettingCallback(session, result);
        ApiRequestBody body = new ApiRequestBody();
        HashMap<String, String> params = new HashMap<>();
        params.put("session", session.session);
        properties.properties.add("session");
        params.put("rslt", result);
        properties.properties.add("rslt");
        body.map = params;
        properties.info = body;
        WifiPermitHandler wifiPermitHandler = session.sender;
        ApiClient apiClient = session.connection;
        // The flag routes the reply to handleRefresh, the only method NetworkSettingCallback
        // implements.
        wifiPermitHandler.useSavedParams = true;
        wifiPermitHandler.settings = properties.listener;
        wifiPermitHandler.connection = apiClient;
        wifiPermitHandler.sendWithHeaders(apiClient, "/common/permit_wifi_connection", properties, wifiPermitHandler);
    }

    /**
     * Keys missing from params are sent as null values, and each key is also added to
     * properties.properties in the same order.
     */
    public void applyNetworkSettings() {
        this.settings = new OperationSettingHandler();
        PropertyRequest properties = new PropertyRequest();
        properties.listener = new WifiConnectionCallback(this);
        ApiRequestBody body = new ApiRequestBody();
        HashMap<String, String> params = new HashMap<>();
        params.put("auto_ip", this.params.get("auto_ip"));
        properties.properties.add("auto_ip");
        params.put("auto_dns", this.params.get("auto_dns"));
        properties.properties.add("auto_dns");
        params.put("ipaddr", this.params.get("ipaddr"));
        properties.properties.add("ipaddr");
        params.put("netmask", this.params.get("netmask"));
        properties.properties.add("netmask");
        params.put("gateway", this.params.get("gateway"));
        properties.properties.add("gateway");
        params.put("dns1", this.params.get("dns1"));
        properties.properties.add("dns1");
        params.put("dns2", this.params.get("dns2"));
        properties.properties.add("dns2");
        params.put("use_proxy", this.params.get("use_proxy"));
        properties.properties.add("use_proxy");
        params.put("proxy", this.params.get("proxy"));
        properties.properties.add("proxy");
        params.put("proxy_port", this.params.get("proxy_port"));
        properties.properties.add("proxy_port");
        params.put("session", this.session);
        properties.properties.add("session");
        body.map = params;
        properties.info = body;
        OperationSettingHandler operationSettingHandler = this.settings;
        ApiClient apiClient = this.connection;
        // The saved body lets WifiConnectionCallback.handleRefresh, the route this flag selects,
        // see the values that were sent.
        operationSettingHandler.useSavedParams = true;
        operationSettingHandler.settings = properties.listener;
        operationSettingHandler.connection = apiClient;
        operationSettingHandler.savedParams = params;
        operationSettingHandler.sendWithHeaders(apiClient, "/common/set_network_setting", properties, operationSettingHandler);
    }
}

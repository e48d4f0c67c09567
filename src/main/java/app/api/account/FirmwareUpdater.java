/*
 * Uploads bundled firmware to a device adapter. startUpdate reads type, adp_kind, pv and ver from
 * the request body and picks an asset folder, file-name pattern and upload path for the adapter
 * kind. It collects matching asset paths into a map keyed app1, app2 or wlan. sendRequest then
 * uses the found keys and the device's chipset to choose either HTTPS through TrustRetryTask or a
 * plain multipart POST. onResult and onFailure turn a reply string into a Response2 and pass it to
 * the listener's handleRefresh; progress goes out at 10, 20 and 30 while preparing and at 90 when
 * onResult runs.
 */
package app.api.account;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ProgressListener;
import app.remote.dispatch.Message2;
import c.a.a.a.j.device.Progress;
import c.a.a.a.j.device.ProgressState;
import c.a.a.a.j.device.Response2;
import peldarel.client.request.ApiRequest;
import peldarel.client.request.TrustRetryTask;
import app.thermostat.codec.DeviceInfo;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.FirmwareUpdateRequest;
import app.thermostat.codec.PropertyRequest;
import app.util.text.TextHelper;

import java.io.IOException;
import java.util.HashMap;

public class FirmwareUpdater extends ApiRequest {
    public String version;
    public ApiClient transport;
    public ProgressListener listener;
    /**
     * Once startUpdate runs, this points to the request body's own map; onResult copies it into
     * the response so the listener sees the values that were sent.
     */
    public HashMap<String, String> params;
    public Context context;
    public FirmwareUpdateRequest responseBody;
    public PropertyRequest request;

    @Override
    public void onResult(String data) {
        reportProgress(90);

        HashMap res = parseQuery(data);
        Response2 result = TextHelper.buildParams(res);

        // The body is filled from the sent request params, not from the reply; the reply only
        // feeds TextHelper.buildParams.
        responseBody.putParams(this.params);

        result.info = responseBody;

        // Both outcomes are delivered through handleRefresh, so this class never calls the
        // listener's handleUpdate.
        listener.handleRefresh(transport, result);
    }

    public void onFailure(String reason) {
        HashMap results = parseQuery(reason);
        Response2 result = TextHelper.buildParams(results);

        // Unlike onResult, the parsed failure string itself fills the body here.
        responseBody.putParams(results);

        result.info = responseBody;

        listener.handleRefresh(transport, result);
    }

    public final void reportProgress(int progress) {
        Progress p = new Progress(ProgressState.Running, progress, request);
        listener.notifyStatus(transport, p);
    }

    public void startUpdate(ApiClient connection, PropertyRequest request) {
        // The request's listener must be a ProgressListener, or this cast throws
        // ClassCastException.
        this.listener = (ProgressListener)request.listener;
        transport = connection;
        this.request = request;

        if (listener != null) {
            reportProgress(10);
        }

        Message2 body = request.info;
        HashMap<String, String> params = body.getMap();
        this.params = params;

        String type = (String)params.get("type");
        String adp_kind = (String)params.get("adp_kind");
        String pv = (String)params.get("pv");
        this.version = (String)params.get("ver");

        HashMap<String, String> files = new HashMap<String, String>();

        if (listener != null) {
            reportProgress(20);
        }

        Uri.Builder builder = new Uri.Builder();
        // Only the authority comes from the connection's Host header; scheme and path are added
        // once the adapter kind is known.
        builder.encodedAuthority(connection.getHeaders().get("Host").toString());

        String uploadPath;

        String basePath;

        int retries;

        String assetPath;

        // adp_kind picks the asset folder prefix and the upload path. An unknown adp_kind returns
        // without calling the listener, and so does each branch below on an unsupported type or on
        // an IOException from listing assets. A null adp_kind makes the string switch throw
        // NullPointerException.
        switch(adp_kind) {
            case "1": {

                // Example: type "Water Heater" maps to 1, fails the check below and returns before
                // any asset is listed.
                switch(type) {
                    case "aircon": {
                        retries = 0;
                        break;
                    }
                    case "Water Heater": {
                        retries = 1;
                        break;
                    }
                    case "Floor Heater": {
                        retries = 2;
                        break;
                    }
                    default: {
                        retries = -1;
                        break;
                    }
                }

                // only air conditioners are updated over this adapter
                if (retries != 0) {
                    return;
                }

                // For example, ver "1.2" gives folder STMicroWired/1.2. Each listed name
                // containing "dkacstm-lan" becomes app1, so with several matches the last one
                // listed wins.
                basePath = TextHelper.newBuilder("STMicroWired/").append(version).toString();

                try {

                    AssetManager manager = context.getAssets();
                    String[] assets = manager.list(basePath);

                    if (assets.length > 0) {

                        for (String path : assets) {

                            if (path.indexOf("dkacstm-lan") != -1) {
                                assetPath = TextHelper.newBuilder(basePath).append("/").append(path).toString();

                                files.put("app1", assetPath);
                            }
                        }
                    }
                } catch (IOException exception) {
                    return;
                }

                uploadPath = "/dkac/system/fwupdate";
                break;
            }
            case "0": {
                // pv is upper-cased into the folder name: pv "a" and ver "2" give GainSpan/PVA/2,
                // and pv must be present or toUpperCase throws. This family has no type check and
                // may fill wlan, app1 and app2; one name can match more than one pattern.
                basePath = TextHelper.newBuilder("GainSpan/PV").append(pv.toUpperCase()).append("/").append(version).toString();

                try {
                    AssetManager manager = context.getAssets();
                    String[] assets = manager.list(basePath);

                    if (assets.length > 0) {

                        for (String path : assets) {

                            if (path.indexOf("WFW") != -1) {
                                assetPath = TextHelper.newBuilder(basePath).append("/").append(path).toString();

                                files.put("wlan", assetPath);
                            }

                            if (path.indexOf("app1") != -1) {
                                assetPath = TextHelper.newBuilder(basePath).append("/").append(path).toString();

                                files.put("app1", assetPath);
                            }

                            if (path.indexOf("app2") != -1) {
                                assetPath = TextHelper.newBuilder(basePath).append("/").append(path).toString();

                                files.put("app2", assetPath);
                            }
                        }
                    }
                } catch (IOException exception) {
                    return;
                }

                uploadPath = "/gainspan/system/fwuploc";
                break;
            }
            case "3": {

                // Only aircon (0) and common_adp (1) pass the check below; Floor Heater, Water
                // Heater and unknown types return.
                switch(type) {
                    case "Floor Heater": {
                        retries = 3;
                        break;
                    }
                    case "Water Heater": {
                        retries = 2;
                        break;
                    }
                    case "aircon": {
                        retries = 0;
                        break;
                    }
                    case "common_adp": {
                        retries = 1;
                        break;
                    }
                    default: {
                        retries = -1;
                        break;
                    }
                }

                if (retries != 0 && retries != 1) {
                    return;
                }

                basePath = TextHelper.newBuilder("MarvellWireless/").append(version).toString();

                try {

                    AssetManager manager = context.getAssets();
                    String[] assets = manager.list(basePath);

                    if (assets.length > 0) {

                        for (String path : assets) {

                            if (path.indexOf("DKWL3G_OTA") != -1) {
                                assetPath = TextHelper.newBuilder(basePath).append("/").append(path).toString();

                                files.put("app1", assetPath);
                            }
                        }
                    }
                } catch (IOException exception) {
                    return;
                }

                uploadPath = "/common/system/fwupdate";
                break;
            }
            case "4": {

                // Example: "GPF" maps to 2 and passes, while "Water Heater" maps to 4 and returns.
                // Codes 0 to 3, that is aircon, common_adp, GPF and UNKNOWN, go on.
                switch(type) {
                    case "Floor Heater": {
                        retries = 5;
                        break;
                    }
                    case "Water Heater": {
                        retries = 4;
                        break;
                    }
                    case "aircon": {
                        retries = 0;
                        break;
                    }
                    case "GPF": {
                        retries = 2;
                        break;
                    }
                    case "UNKNOWN": {
                        retries = 3;
                        break;
                    }
                    case "common_adp": {
                        retries = 1;
                        break;
                    }
                    default: {
                        retries = -1;
                        break;
                    }
                }

                if (retries != 0 && retries != 1 && retries != 2 && retries != 3) {
                    return;
                }

                basePath = TextHelper.newBuilder("Generation4/").append(version).toString();

                try {

                    AssetManager manager = context.getAssets();
                    String[] assets = manager.list(basePath);

                    if (assets.length > 0) {

                        for (String path : assets) {

                            if (path.indexOf("DKWL4G_OTA") != -1) {
                                assetPath = TextHelper.newBuilder(basePath).append("/").append(path).toString();

                                files.put("app1", assetPath);
                            }
                        }
                    }
                } catch (IOException exception) {
                    return;
                }

                uploadPath = "/config/firmware/update";
                break;
            }
            case "2": {

                switch(type) {
                    case "aircon": {
                        retries = 0;
                        break;
                    }
                    case "Water Heater": {
                        retries = 1;
                        break;
                    }
                    case "Floor Heater": {
                        retries = 2;
                        break;
                    }
                    default: {
                        retries = -1;
                        break;
                    }
                }

                // only air conditioners are updated over this adapter
                if (retries != 0) {
                    return;
                }

                // Same shape as the "1" branch but with the STMicroWireless folder and the
                // "dkacstm-wlan" name pattern; both branches share /dkac/system/fwupdate.
                basePath = TextHelper.newBuilder("STMicroWireless/").append(version).toString();

                try {

                    AssetManager manager = context.getAssets();
                    String[] assets = manager.list(basePath);

                    if (assets.length > 0) {

                        for (String path : assets) {

                            if (path.indexOf("dkacstm-wlan") != -1) {
                                assetPath = TextHelper.newBuilder(basePath).append("/").append(path).toString();

                                files.put("app1", assetPath);
                            }
                        }
                    }
                } catch (IOException exception) {
                    return;
                }

                uploadPath = "/dkac/system/fwupdate";
                break;
            }
            default: {
                return;
            }
        }

        // This point is reached only once an uploadPath has been chosen. files may still be empty
        // if no asset matched, and sendRequest reports that as a failure.
        builder.path(uploadPath);

        sendRequest(builder, files, connection);
    }

    /**
     * Sends the collected files according to which keys are present. app1 alone goes as a
     * single-file upload, and app1 with app2 and wlan goes as a three-file upload. Any other set,
     * including an empty map, ends in onFailure("ret=EXCEPTION").
     */
    public final void sendRequest(Uri.Builder builder, HashMap<String, String> files, ApiClient connection) {
        if (listener != null) {
            reportProgress(30);
        }

        AppSession session = AppSession.getInstance();

        // Hyphens are stripped, so a-b-c becomes abc, before the value goes into the
        // X-Peldarel-uuid header on every upload path.
        String uuid = session.uuid.replaceAll("-", "");

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-Peldarel-uuid", uuid);

        peldarel.client.request.ApiClient client = apiClient;
        Context context = this.context;

        ChipVendor vendor = ChipVendor.MarvellWireless;

        client.context = context;

        String app1 = (String)files.get("app1");
        String app2 = (String)files.get("app2");
        String wlan = (String)files.get("wlan");

        if ((((app1 != null) && (app2 == null)) && (wlan == null))) {

            // The single-file path requires the connection to be a DeviceNode, since the chipset
            // and the secure flag are read from its info.
            DeviceNode node = (DeviceNode)connection;
            DeviceInfo info = node.info;
            ChipVendor chipset = info.chipset;

            // Only a MarvellWireless chipset with secure set goes over HTTPS, handed to
            // TrustRetryTask on the client's serial executor; the method returns there without
            // posting.
            if (vendor == chipset) {
                try {
                    if (info.secure) {
                        builder.scheme("https");

                        String url = builder.build().toString();

                        TrustRetryTask task;
                        peldarel.client.request.ApiClient.serialExecutor.execute(task = new TrustRetryTask(client, true, app1, url, headers, this));
                        return;
                    }
                }
                catch (ClassCastException exception) {
                    exception.toString();
                    onResult("ret=EXCEPTION");
                }
            }

            builder.scheme("http");

            String url = builder.build().toString();

            boolean trusted = false;

            // The trusted flag passed to postMultipart is true for MarvellWireless and Generation4
            // chipsets; for example, a non-secure Marvell device is posted over HTTP with trusted
            // true.
            if ((vendor == chipset) || (ChipVendor.Generation4 == chipset)) {
                trusted = true;
            }

            client.postMultipart(url, headers, this, trusted, app1);
            return;
        }

        // The three-file upload always uses plain HTTP with trusted false, whatever the chipset.
        if ((((app1 != null)) && ((app2 != null))) && ((wlan != null))) {
            builder.scheme("http");

            String url = builder.build().toString();

            client.postMultipart(url, headers, this, false, app1, app2, wlan);
            return;
        }

        this.onFailure("ret=EXCEPTION");
    }

    /**
     * version starts empty and params as an empty map until startUpdate replaces them from the
     * request body.
     */
    public FirmwareUpdater(Context context) {
        this.context = context;
        this.responseBody = new FirmwareUpdateRequest();
        this.version = "";
        this.params = new HashMap<String, String>();
    }
}

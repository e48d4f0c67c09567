/*
 * Turns one parsed discovery reply into a DeviceNode that holds a DeviceInfo and a single
 * DeviceTask child, and reports it to the listener through onSynced. Missing keys read as empty
 * strings through getParam. Numeric or URL-encoded fields that fail to parse fall back to 0 or an
 * empty string. The constructor ties the handler to the shared AdapterDiscovery instance, which
 * also reads response and listener when it reports the final OK or NG status.
 */
package app.adapter.discovery;

import app.core.ResultListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceKind;
import c.a.a.a.j.device.DeviceTag;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.Vendor;
import peldarel.client.DeviceFilter;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceEndpoint;
import app.thermostat.codec.DeviceIdentity;
import app.thermostat.codec.DeviceInfo;
import app.thermostat.codec.DeviceLeaf;
import app.thermostat.codec.DeviceMode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.DeviceTask;
import app.thermostat.codec.FirmwareVersion;
import app.thermostat.codec.Region;
import app.thermostat.codec.TokenInfo;
import app.util.text.TextHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

/**
 * Builds a device from the key/value pairs of a UDP discovery reply.
 */
public class AdapterResponseHandler {

    public AdapterDiscovery discovery;
    public Response3 response;
    public ResultListener listener;
    public DeviceFilter filter;

    /**
     * Creates the shared AdapterDiscovery on first use; the lock on the class keeps two handlers
     * built at the same time from creating two instances.
     */
    public AdapterResponseHandler(ResultListener listener, DeviceFilter filter) {
        AdapterDiscovery current;
        synchronized (AdapterDiscovery.class) {
            if (AdapterDiscovery.instance == null) {
                AdapterDiscovery.instance = new AdapterDiscovery();
            }
            current = AdapterDiscovery.instance;
        }
        discovery = current;
        this.listener = listener;
        this.filter = filter;
    }

    public void buildDevice(HashMap<String, String> params) {
        // Without a reg key, the region is looked up by the code "default".
        Region region = Region.fromCode(params.containsKey("reg") ? getParam(params, "reg") : "default");

        DeviceType type = DeviceType.fromLabel(getParam(params, "type"));

        DeviceTag subtype = DeviceTag.Unknown;
        if (params.containsKey("subtype"))
            subtype = DeviceTag.fromString(getParam(params, "subtype"));

        String version = getParam(params, "ver");
        FirmwareVersion ver = new FirmwareVersion(version);

        ChipVendor chipvendor;
        // An adp_kind key names the chip vendor directly; otherwise the vendor is guessed from the
        // firmware version.
        if (params.containsKey("adp_kind")) {
            chipvendor = ChipVendor.fromCode(getParam(params, "adp_kind"));
        } else if (!params.containsKey("adp_kind")) {
            // without adp_kind, infer the chip vendor from the firmware version
            boolean isNewer = false;
            // Threshold version, split on underscores into major 1, minor 2 and patch 2.
            final String MAX_VER = "1_2_2";
            int major = 0;
            int minor = 0;
            int patch = 0;

            try {
                String[] idx = MAX_VER.split("_");
                if (idx.length == 3) {
                    major = Integer.parseInt(idx[0]);
                    minor = Integer.parseInt(idx[1]);
                    patch = Integer.parseInt(idx[2]);
                    // Parts are compared in order, major first, so 1.0.5 is not newer than 1_2_2
                    // while 2.0.0 counts as newer through its major.
                    isNewer = ver.major > major || (ver.major == major
                            && (ver.minor > minor || (ver.minor == minor && ver.patch > patch)));
                }
            } catch (PatternSyntaxException e) {
                e.toString();
            } catch (NumberFormatException e) {
                e.toString();
            }

            // Versions at or below 1_2_2 get one fixed vendor constant, and newer ones get Others.
            // For example, 1.2.2 is not newer because no part is greater, while 1.2.3 is newer
            // through its patch.
            if (!isNewer)
                chipvendor = ChipVendor.GainSpan;
            else
                chipvendor = ChipVendor.Others;
        } else {
            chipvendor = ChipVendor.Others;
        }

        String apiport = "";
        // Without api_port, apiport stays empty and only ip goes into the address built below.
        if (params.containsKey("api_port")) {
            apiport = TextHelper.newBuilder(":").append(getParam(params, "api_port")).toString();
        }
        String ip = getParam(params, "ip");

        /*
         * without an `adp_mode` entry, derive the mode from the chip vendor
         * (and, for STMicro, from the access point address)
         */
        DeviceMode mode = DeviceMode.Unknown;
        if (params.containsKey("adp_mode")) {
            String value = params.get("adp_mode");
            // An adp_mode value other than ap, ap_run or run leaves the mode Unknown.
            switch (value) {
                case "ap":
                    mode = DeviceMode.AP;
                    break;
                case "ap_run":
                    mode = DeviceMode.AP_RUN;
                    break;
                case "run":
                    mode = DeviceMode.RUN;
                    break;
            }
        } else if (chipvendor == ChipVendor.STMicroWirelss) {
            if (ip.equals("192.168.0.100")) {
                mode = DeviceMode.AP;
            } else {
                mode = DeviceMode.RUN;
            }
        } else if (chipvendor == ChipVendor.MarvellWireless || chipvendor == ChipVendor.Generation4) {
            mode = DeviceMode.AP_RUN;
        }

        String addr = TextHelper.concat(ip, apiport);

        DeviceIdentity identity = new DeviceIdentity(
                addr, DeviceKind.Adapter, Vendor.Peldarel, type, subtype);
        // en_secure, lpw_flag, led and en_grp count as true only for the exact string "1", and a
        // missing key reads as "" and gives false.
        boolean secure = getParam(params, "en_secure").equals("1");
        DeviceInfo devinfo = new DeviceInfo(
                identity, ver, region, chipvendor, mode, false, secure);

        // These fields, like reachable below, change only when their key is present; otherwise
        // they keep what the DeviceInfo constructor set. configured is true only for
        // method=polling.
        if (params.containsKey("lpw_flag"))
            devinfo.passwordSaved = getParam(params, "lpw_flag").equals("1");

        if (params.containsKey("led"))
            devinfo.visible = getParam(params, "led").equals("1");

        if (params.containsKey("method"))
            devinfo.configured = getParam(params, "method").equals("polling");

        /* set internal parameter for API protocol */
        String id = getParam(params, "id");
        String apw = getParam(params, "pw");
        String port = getParam(params, "port");
        // Values for the API protocol. Keys absent from the reply are stored as empty strings, and
        // lpw always starts empty.
        HashMap<String, String> dict = new HashMap<>();
        dict.put("id", id);
        dict.put("apw", apw);
        dict.put("port", port);
        dict.put("lpw", "");
        DeviceEndpoint endpoint = new DeviceEndpoint(dict);
        devinfo.endpoint = endpoint;

        DeviceNode node = new DeviceNode(devinfo, Vendor.Peldarel);

        String name = "";
        try {
            // URL-decoded as UTF-8, so "Living%20Room" becomes "Living Room"; a decoding failure
            // leaves the name empty.
            name = URLDecoder.decode(getParam(params, "name"), "UTF-8");
        } catch (Exception e) {
            e.toString();
        }

        int region_idx = 0;
        try {
            // location, icon and err default to 0 when missing or not numeric, since parseInt of
            // "" throws NumberFormatException.
            region_idx = Integer.parseInt(getParam(params, "location"));
        } catch (Exception e) {
            e.toString();
        }

        int index = 0;
        try {
            index = Integer.parseInt(getParam(params, "icon"));
        } catch (Exception e) {
            e.toString();
        }

        int error = 0;
        try {
            error = Integer.parseInt(getParam(params, "err"));
        } catch (Exception e) {
            e.toString();
        }

        String groupName = "";
        // en_grp also sets pending on the device info, and the group name is kept only when en_grp
        // is "1".
        boolean en_grp = getParam(params, "en_grp").equals("1");
        devinfo.pending = en_grp;
        try {
            groupName = URLDecoder.decode(getParam(params, "grp_name"), "UTF-8");
        } catch (Exception e) {
            e.toString();
        }
        if (groupName != null && en_grp)
            groupName = groupName;
        else
            groupName = "";

        if (params.containsKey("en_hol")) {
            devinfo.reachable = getParam(params, "en_hol").equals("1");
        }

        TokenInfo token = new TokenInfo("", region_idx, name, index,
                groupName, "", error);
        // The single child task is typed Aircon whatever the reply's type, takes the subtype from
        // the identity and keeps the full params map for the basic-info request.
        DeviceLeaf task = new DeviceTask(node, DeviceType.Aircon, devinfo.identity.subtype, token);
        task.holder.type = ApiRequestKind.DKBasicInfo;
        task.holder.putParams(params);
        node.children.add(task);
        // resp holds only this node and goes to onSynced; the shared response collects every
        // accepted node for the final onFinished call.
        Response3 resp = new Response3();
        resp.status = ResultCode.OK;
        resp.results.add(node);

        // The listener is called only when the filter accepts the node for its region; otherwise
        // the node is dropped.
        DeviceFilter filter = this.filter;
        if (!filter.isAcceptedForRegion(node))
            return;
        response.results.add(node);
        ResultListener l = listener;
        if (l != null)
            l.onSynced(resp);
    }

    /**
     * Returns the map's value, or an empty string when the key is missing or mapped to null or the
     * map itself is null, so callers can use equals and parse without null checks.
     */
    public final String getParam(HashMap<String, String> params, String key) {
        String value = "";
        try {
            value = params.get(key);
        } catch (NullPointerException e) {
        }
        if (value == null)
            value = "";
        return value;
    }
}

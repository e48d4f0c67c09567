/*
 * Turns a device-list reply into DeviceNode objects and reports them to a ResultListener. Each
 * node takes the sink's Host header as its address and carries the stored userId and password in
 * its endpoint headers. Each node also holds one Aircon DeviceTask with its timing values. A node
 * goes to onSynced on its own if the filter accepts its region, and all nodes go to onFinished
 * together at the end.
 */
package peldarel.client.request;

import app.core.ResultListener;
import c.a.a.a.j.device.DeviceKind;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.DeviceTag;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.Vendor;
import peldarel.client.DeviceFilter;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceEndpoint;
import app.thermostat.codec.DeviceIdentity;
import app.thermostat.codec.DeviceInfo;
import app.thermostat.codec.DeviceMode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.DeviceTask;
import app.thermostat.codec.FirmwareVersion;
import app.thermostat.codec.Region;
import app.thermostat.codec.ServerEndpoint;
import app.thermostat.codec.TokenInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

/**
 * Parses a comma-separated key=value response that lists devices.
 */
public class DeviceResponseHandler extends ApiRequest {
    public ResultListener listener;
    public DeviceFilter filter;
    public ServerEndpoint sink;
    /**
     * Both are copied into every device's endpoint headers as id and spw, so they must be set
     * before onResult runs; they default to empty strings.
     */
    public String userId = "";
    public String password = "";

    public DeviceResponseHandler(ServerEndpoint sink, ResultListener listener, DeviceFilter filter) {
        this.sink = sink;
        this.listener = listener;
        this.filter = filter;
    }

    @Override
    public void onResult(String value) {
        Response3 result = new Response3();
        try {
            // A reply such as "ret=OK,device=A/B" gives status OK and two device records, A and B.
            // Only the ret and device keys are used, and each of those entries must contain "=" so
            // that a value element exists.
            String[] params = value.split(",");
            for (String param : params) {
                // Limit -1 keeps trailing empty strings, so "device=" yields an empty value, which
                // is skipped below, instead of a one-element array.
                String[] keyValue = param.split("=", -1);
                if (keyValue[0].equals("ret")) {
                    result.status = ResultCode.fromLabel(keyValue[1]);
                }


                keyValue[0].equals("ip");

                if (keyValue[0].equals("device")) {
                    if (!keyValue[1].equals("")) {
                        String[] chips = keyValue[1].split("/");

                        for (String chip : chips) {
                            // Fields are split on colons with limit -1, and at least 16 are
                            // needed: 0 port, 3 device type, 4 firmware version, 6 expiration, 7
                            // command time, 8 URL-encoded text, 9 device time, 11 region, 14
                            // visibility flag, 15 chip vendor.
                            String[] chipValues = chip.split(":", -1);

                            Region region = Region.fromCode(chipValues[11]);

                            DeviceType deviceType = DeviceType.fromLabel(chipValues[3]);
                            DeviceTag subtype = DeviceTag.None;

                            ChipVendor fc = ChipVendor.fromCode(chipValues[15]);

                            FirmwareVersion fv = new FirmwareVersion(chipValues[4]);
                            HashMap<String, String> connHeaders = new HashMap<>();
                            connHeaders.put("id", userId);
                            connHeaders.put("spw", password);
                            connHeaders.put("port", chipValues[0]);
                            // The sink's headers must include Host, because its value becomes the
                            // device address in the identity.
                            HashMap headers = (HashMap) this.sink.getHeaders();
                            DeviceIdentity identity = new DeviceIdentity(
                                    headers.get("Host").toString(), DeviceKind.Adapter, Vendor.Peldarel, deviceType, subtype
                            );
                            DeviceInfo info = new DeviceInfo(
                                    identity,
                                    fv,
                                    region,
                                    fc,
                                    DeviceMode.RUN,
                                    true
                            );

                            info.endpoint = new DeviceEndpoint(connHeaders);
                            // Only the exact text "1" marks the device as visible.
                            info.visible = chipValues[14].equals("1");

                            DeviceNode deviceNode = new DeviceNode(
                                    info,
                                    Vendor.Peldarel
                            );

                            // A number that cannot be parsed falls back to 0 instead of dropping
                            // the device; for example, "" or "abc" in field 7 gives a commandTime
                            // of 0.
                            int commandTime;
                            try {
                                commandTime = Integer.parseInt(chipValues[7]);
                            } catch (NumberFormatException e) {
                                this.getClass().getSimpleName();
                                commandTime = 0;
                            }

                            int deviceTime;
                            try {
                                deviceTime = Integer.parseInt(chipValues[9]);
                            } catch (NumberFormatException e) {
                                this.getClass().getSimpleName();
                                deviceTime = 0;
                            }

                            int expiration;
                            try {
                                expiration = Integer.parseInt(chipValues[6]);
                            } catch (NumberFormatException e) {
                                this.getClass().getSimpleName();
                                expiration = 0;
                            }
                            String decodedField;
                            try {
                                // A value such as "a%20b" decodes to "a b".
                                decodedField = URLDecoder.decode(chipValues[8], "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                this.getClass().getSimpleName();
                                decodedField = "";
                            }
                            // TokenInfo receives the three numbers and the decoded text; its other
                            // string fields are left empty.
                            TokenInfo tokenInfo = new TokenInfo("", commandTime, decodedField, deviceTime, "", "", expiration);

                            DeviceTask task = new DeviceTask(
                                    deviceNode, DeviceType.Aircon, info.identity.subtype, tokenInfo
                            );
                            deviceNode.children.add(task);
                            // Each device gets its own single-node response, so onSynced sees
                            // devices one by one as they are parsed, while result collects all of
                            // them.
                            Response3 resultD = new Response3();
                            resultD.status = ResultCode.OK;
                            resultD.results.add(deviceNode);
                            result.results.add(deviceNode);

                            // The filter gates only onSynced; rejected devices still appear in the
                            // final onFinished result.
                            if (this.filter.isAcceptedForRegion(deviceNode)
                                    && this.listener != null) {
                                this.listener.onSynced(resultD);
                            }
                        }
                    }
                }
            }
            // Called once after all entries are parsed. Only PatternSyntaxException is caught, so
            // any other exception from an entry with missing fields propagates before this call is
            // reached.
            if (this.listener != null) {
                this.listener.onFinished(result);
            }
        } catch (PatternSyntaxException e) {
        }
    }
}

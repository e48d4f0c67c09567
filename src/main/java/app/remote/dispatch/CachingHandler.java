/*
 * Caching link in a listener chain: it records each update or refresh result and converted info in
 * the shared DeviceInfoStore, then passes the response on to next. The constructor does not set
 * the cache field inherited from HandlerBase, so it must be assigned before responses arrive. A
 * null cache throws a NullPointerException, which is caught, so nothing is cached but forwarding
 * still happens.
 */
package app.remote.dispatch;

import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.ResponseParser;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceTag;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.Progress;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import java.util.HashMap;

public class CachingHandler extends HandlerBase implements ProgressListener {
    public CachingHandler(ResponseListener next, Converter converter, Message2 info) {
        super(next, converter);
    }

    /**
     * next must be a ProgressListener, because the cast and the call are not guarded.
     */
    @Override
    public void notifyStatus(ApiClient object, Progress progress) {
        ((ProgressListener) next).notifyStatus(object, progress);
    }

    @Override
    public void handleUpdate(ApiClient object, Response2 response) {
        try {
            // When a basic-info response carries a subtype, it is set on the first child before
            // caching; for example, "qa" gives DeviceTag.Qa.
            if (response.info.getType() == ApiRequestKind.DKBasicInfo) {
                HashMap<String, String> map = response.info.getMap();

                if (map.containsKey("subtype")) {
                    DeviceTag subType = DeviceTag.fromString(map.get("subtype"));

                    if (((DeviceNode) object).children.size() > 0)
                        ((DeviceNode) object).children.get(0).subtype = subType;
                }
            }

            // The store merges entries of the same kind, so each new result updates the one
            // FlagState kept under the node's label.
            FlagState state = new FlagState(response.result);
            cache.put(((DeviceNode) object).getLabel(), state);

            // The converted copy is cached under the node id and the first child's label, then
            // replaces response.info. If response is not a ResponseParser, the cast throws after
            // the cache writes and info is left as received.
            ApiRequestBody request = converter.convert(response.info);
            cache.putQueried((DeviceNode) object, request);

            if (((DeviceNode) object).children.size() > 0)
                cache.putInfo(((DeviceNode) object).children.get(0), request);

            ((ResponseParser) response).info = request;
        } catch (ClassCastException | NullPointerException e) {}

        // Runs even when caching failed; a null next ends the chain.
        if (next != null) next.handleUpdate(object, response);
    }
    @Override
    public void handleRefresh(ApiClient object, Response2 response) {
        try {
            FlagState state = new FlagState(response.result);
            cache.put(((DeviceNode) object).getLabel(), state);

            // The status is always recorded, but converted info is cached only when the result is
            // OK.
            if (response.result.equals(ResultCode.OK)) {
                ApiRequestBody request = converter.convert(response.info);
                cache.putQueried((DeviceNode) object, request);

                if (((DeviceNode) object).children.size() > 0)
                    cache.putInfo(((DeviceNode) object).children.get(0), request);

                ((ResponseParser) response).info = request;
            }
        } catch (ClassCastException | NullPointerException e) {}

        if (next != null) next.handleRefresh(object, response);
    }
}

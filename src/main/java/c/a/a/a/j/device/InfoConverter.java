/*
 * Copies a message into a request body and back, so a cached copy shares no map with the message
 * it came from.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.Converter;
import app.remote.dispatch.Message2;
import app.thermostat.codec.DkSetting;

import java.util.HashMap;
import java.util.Map;

public class InfoConverter implements Converter {
    @Override
    public ApiRequestBody convert(Message2 message) {
        ApiRequestBody request;

        request = new ApiRequestBody();
        request.type = message.getType();
        // A fresh map, so later merges into the cached copy leave the source message's map
        // untouched.
        HashMap<String, String> relayed = new HashMap<>();

        if (relayed.containsKey("ret")) relayed.remove("ret");
        HashMap<String, String> params = message.getMap();

        // Entries are copied one by one; the key set of the source map is unchanged.
        for (Map.Entry<String, String> param : params.entrySet())
            relayed.put(param.getKey(), param.getValue());

        request.map = relayed;
        return request;
    }

    public Message2 reverse(ApiRequestBody request) {
        // reverse gives a DkSetting with the same kind and a copied map, set through setMap rather
        // than by direct assignment.
        DkSetting setting = new DkSetting();
        setting.type = request.type;
        HashMap<String, String> relayed = new HashMap<>();

        if (relayed.containsKey("ret")) relayed.remove("ret");
        HashMap<String, String> params = request.getMap();

        for (Map.Entry<String, String> param : params.entrySet())
            relayed.put(param.getKey(), param.getValue());

        setting.setMap(relayed);
        return setting;
    }
}

package app.thermostat.codec;

import java.util.HashMap;
import java.util.Map;

import app.climate.control.core.protocol.Message;
import c.a.a.a.j.device.ApiRequestKind;

/**
 * Base request body: a kind plus string params; subclasses set the kind.
 */
public class DkSetting implements Message {
    public ApiRequestKind type;
    public HashMap<String, String> params;

    public DkSetting() {
        this.params = new HashMap<String, String>();
    }

    @Override
    public void putParams(HashMap<String, String> params) {
        for (Map.Entry<String, String> item : params.entrySet()) {
            this.params.put(item.getKey(), item.getValue());
        }
    }

    @Override
    public void copyFrom(Message msg) {
        this.type = msg.getType();

        for (Map.Entry<String, String> item : msg.getParams().entrySet()) {
            this.params.put(item.getKey(), item.getValue());
        }
    }

    @Override
    public ApiRequestKind getType() { return this.type; }

    @Override
    public HashMap<String, String> getParams() { return this.params; }

}

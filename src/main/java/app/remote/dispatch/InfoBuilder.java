/*
 * Builds a unit's SettingsSource by reading its basic, model, sensor and control info from the
 * DeviceInfoStore by label and flattening them into one string map. buildInfo is synchronized
 * because it resets and fills the shared merged field before wrapping it in CameraSettings.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.ResultData;
import camera.settings.parser.CameraSettings;

import java.util.HashMap;
import java.util.Map;

public class InfoBuilder {
    public DeviceInfoStore cache;
    public HashMap merged = new HashMap();

    // the "type" keys of basic and model info are renamed so they don't overwrite each other
    public final void mergeMaps(HashMap<String, String> basic, HashMap<String, String> model, HashMap<String, String> sensor, HashMap<String, String> control) {
        // mergeMaps never clears merged, so a direct call adds to whatever is already there;
        // buildInfo resets it first.
        if (basic != null)
            for (Map.Entry<String, String> s : basic.entrySet())
                merged.put(s.getKey().equals("type") ? "basic_type" : s.getKey(), s.getValue());
        // For example, basic {type: a, name: x} and model {type: b} give basic_type=a,
        // model_type=b, name=x.
        if (model != null)
            for (Map.Entry<String, String> s : model.entrySet())
                merged.put(s.getKey().equals("type") ? "model_type" : s.getKey(), s.getValue());

        // Sensor and control keys are not renamed, and later maps win on shared keys: control over
        // sensor over model over basic.
        if (sensor != null)
            for (Map.Entry s : sensor.entrySet())
                merged.put(s.getKey(), s.getValue());

        if (control != null)
            for (Map.Entry s : control.entrySet())
                merged.put(s.getKey(), s.getValue());
    }

    public synchronized SettingsSource buildInfo(ResultData object) {
        merged = new HashMap();

        // All four lookups run before any merging. If the cache, the label or any one kind is
        // missing, the NullPointerException is caught and CameraSettings gets an empty map.
        try {
            HashMap<String, String> modelInfo = cache.lookup(object, ApiRequestKind.DKModelInfo).getMap();
            HashMap<String, String> basicInfo = cache.lookup(object, ApiRequestKind.DKBasicInfo).getMap();
            HashMap<String, String> sensorInfo = cache.lookup(object, ApiRequestKind.DKSensorInfo).getMap();
            HashMap<String, String> controlInfo = cache.lookup(object, ApiRequestKind.DKControlInfo).getMap();

            mergeMaps(basicInfo, modelInfo, sensorInfo, controlInfo);
        } catch (NullPointerException e) {}

        return new CameraSettings(merged);
    }
}

/*
 * Response listener that acts only on refresh replies. It takes the result code and posts an
 * ErrorResultTask, built with this callback, that code and the request, to
 * MainActivity.mainHandler. Update replies are ignored. The owner screen, image view, index and
 * device node are public fields, so the posted task can reach them through this callback.
 */
package app.ui.settings;

import android.widget.ImageView;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import us.peldarel.remoapp.MainActivity;

public class ImageResultCallback implements ResponseListener {
    public final ControlScreen owner;
    public final ImageView imageView;
    public final int index;
    public final DeviceNode item;

    public ImageResultCallback(ControlScreen owner, ImageView imageView, int index, DeviceNode item) {
        this.owner = owner;
        this.imageView = imageView;
        this.index = index;
        this.item = item;
    }

    @Override
    public void handleRefresh(ApiClient request, Response2 response) {
        ResultCode resultCode = response.result;
        MainActivity.mainHandler.post(new ErrorResultTask(this, resultCode, request));
    }

    @Override
    public void handleUpdate(ApiClient request, Response2 response) {
        // no-op
    }
}

package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.remote.dispatch.device.ApiResponse;

/**
 * Listener that ignores both the result and the failure; the fragment passed to the constructor is
 * not kept.
 */
public class NoOpCallback implements ResponseListener {

    public NoOpCallback(SsidPasswordFragment ssidPasswordFragment) {
    }

    @Override
    public void onResult(ApiClient client, ApiResponse response) {
    }

    @Override
    public void onFailure(ApiClient client, ApiResponse response) {
    }
}

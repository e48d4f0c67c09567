package app.remote.dispatch;

import app.remote.dispatch.device.ApiResponse;

/**
 * Listener that ignores all responses.
 */
public class NoOpListener implements ResponseListener {
    /**
     * The session argument is accepted but not kept.
     */
    public NoOpListener(AppSession session) {
    }

    @Override
    public void onFinished(ApiClient client, ApiResponse res) {
    }

    @Override
    public void onError(ApiClient client, ApiResponse res) {
    }
}

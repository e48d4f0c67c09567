/*
 * Update and refresh callbacks a handler chain passes along with the target client.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.Response2;

public interface ResponseListener {
    void handleUpdate(ApiClient object, Response2 response);
    void handleRefresh(ApiClient object, Response2 response);
}

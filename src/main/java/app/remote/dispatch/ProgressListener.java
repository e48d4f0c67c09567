/*
 * Response listener that also receives progress reports passed along the chain.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.Progress;

public interface ProgressListener extends ResponseListener{
    void notifyStatus(ApiClient object, Progress progress);
}

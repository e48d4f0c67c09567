/*
 * Pairs a request kind with its listener and optional info, which starts null.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.Message2;
import app.remote.dispatch.ResponseListener;

public class ApiRequest {
    public RequestType kind;
    public ResponseListener listener;
    public Message2 info = null;
}

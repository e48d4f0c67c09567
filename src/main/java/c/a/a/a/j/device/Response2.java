/*
 * A response's ResultCode, starting as UNKNOWN, and its info message.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.Message2;

public class Response2 {
    public ResultCode result = ResultCode.UNKNOWN;
    public Message2 info;
}

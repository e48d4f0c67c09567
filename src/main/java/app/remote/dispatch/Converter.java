/*
 * Turns a received message into an ApiRequestBody, as CachingHandler does before caching.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequestBody;

public interface Converter {
    public ApiRequestBody convert(Message2 message);
}

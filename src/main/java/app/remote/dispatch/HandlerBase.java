/*
 * Shared state for chained response handlers. The constructor sets next and converter but leaves
 * cache null, so cache must be assigned separately.
 */
package app.remote.dispatch;

public abstract class HandlerBase implements ResponseListener {
    public ResponseListener next;
    public Converter converter;
    public DeviceInfoStore cache;

    public HandlerBase(ResponseListener next, Converter converter) {
        this.next = next;
        this.converter = converter;
    }
}

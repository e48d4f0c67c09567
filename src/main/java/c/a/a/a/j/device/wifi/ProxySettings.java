/*
 * Carries no fields, so no proxy values are stored.
 */
package c.a.a.a.j.device.wifi;

public class ProxySettings {
}

/*
 * A plain three-constant enum whose constants carry no values or behaviour of their own.
 */
package c.a.a.a.j.device;

/**
 * The kind of node a request goes to: the wireless LAN adapter, a unit behind it, or the cloud
 * server. Put under "node_type" by the nodes' getAttributes.
 */
public enum DeviceKind {
    Adapter,
    Device,
    Server
}

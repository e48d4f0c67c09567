/*
 * Merges the device lists delivered by successive syncs into one running collection, and relays
 * the callbacks to an optional listener. Each onSynced gives every returned node the pending state
 * and refresh token of a matching node from the last committed round, then adds it to collected.
 * onFinished promotes collected to committed for the next round and clears the flag that allows
 * per-sync forwarding.
 */
package app.thermostat.codec;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.ResultListener;
import peldarel.client.DeviceFilter;
import peldarel.client.request.DeviceResponseHandler;
import c.a.a.a.j.device.Response3;

public class RequestBatch implements ResultListener {
    public ServerEndpoint endpoint;
    public DeviceFilter filter;
    public ArrayList<DeviceNode> committed = new ArrayList<>();
    public ArrayList<DeviceNode> collected = new ArrayList<>();
    public ResultListener listener;
    public DeviceResponseHandler responseHandler;
    public boolean notifyOnResult = false;

    public RequestBatch(ServerEndpoint inEndpoint, DeviceFilter inFilter) {
        this.endpoint = inEndpoint;
        this.filter = inFilter;
    }

    @Override
    public void onSynced(Response3 response) {
        // The results are treated as a list of DeviceNode; any other element type fails when the
        // iterator hands it back.
        Iterator<DeviceNode> it = ((ArrayList<DeviceNode>) response.results).iterator();
        while (it.hasNext()) {
            DeviceNode current = it.next();
            Iterator<DeviceNode> commitIt = this.committed.iterator();
            while (true) {
                if (commitIt.hasNext()) {
                    DeviceNode committedNode = commitIt.next();
                    // The first matching committed node supplies its pending state and its first
                    // child's refresh token, so a matched node must have at least one child;
                    // unmatched nodes are added unchanged.
                    if (current.matches(committedNode)) {
                        current.setStatus(committedNode.info.pending, committedNode.children.get(0).kind.refreshToken);
                        break;
                    }
                } else {
                    break;
                }
            }
            this.collected.add(current);
        }

        ResultListener handler = this.listener;
        // Forwarding happens only while notifyOnResult is set, and onFinished clears it, so a
        // caller must set it again for each round.
        if (handler != null && this.notifyOnResult) {
            handler.onSynced(response);
        }
    }

    @Override
    public void onFinished(Response3 response) {
        // Committed becomes a copy of collected, and collected is not cleared here, so later syncs
        // keep adding to the same list.
        this.committed = new ArrayList<>(this.collected);
        try {
            // Blocks the calling thread for one second before notifying; an interrupt ends the
            // wait early and is swallowed.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        this.notifyOnResult = false;
        ResultListener handler = this.listener;
        if (handler != null) {
            handler.onFinished(response);
        }
    }
}

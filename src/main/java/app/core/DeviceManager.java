/*
 * Loads and keeps the list of known devices, either by a local DeviceSearch when no SavedDevice is
 * given or by a RequestBatch that asks a server for the device list. Both paths report back
 * through this class's ResultListener methods. onSynced merges nodes into devices and
 * pendingDevices, and onFinished swaps in pendingDevices on success, then passes the end on to the
 * listener once isBusy is false. startLoad wraps the caller's listener in a DeviceSyncHandler fed
 * by the static sharedStore, and start schedules a RefreshTask that repeats the last load every
 * minute until stopPolling.
 */
package app.core;

import android.content.Context;

import app.remote.dispatch.DeviceInfoStore;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;
import peldarel.client.DeviceFilter;
import app.thermostat.codec.DeviceInfo;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.DeviceSearch;
import app.thermostat.codec.SavedDevice;
import app.thermostat.codec.RequestBatch;
import app.thermostat.codec.ServerEndpoint;
import peldarel.client.request.ApiClient;
import peldarel.client.request.DeviceResponseHandler;
import app.adapter.discovery.AdapterDiscovery;
import app.adapter.discovery.AdapterResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class DeviceManager implements ResultListener {

    /**
     * Null selects the search path; it holds the device of the most recent startLoad, which
     * RefreshTask passes back in.
     */
    public SavedDevice loadRequest;
    public DeviceFilter config;
    public ServerEndpoint clientFactory;
    public ResultListener listener;
    public Timer refreshTimer;
    public RequestBatch connection;
    public DeviceSearch session;
    /**
     * Static and shared by every instance; onSynced reads passwords from it and startLoad hands it
     * to each new DeviceSyncHandler.
     */
    public static DeviceInfoStore sharedStore;
    public ArrayList<DeviceNode> devices;
    /**
     * Collects only the nodes of the current load; startLoad clears it and onFinished copies it
     * into devices.
     */
    public ArrayList<DeviceNode> pendingDevices;
    public boolean polling;


    /**
     * Returns the params map of the first device with a non-empty "id" entry, or null when none
     * has one; a device whose check throws NullPointerException, such as an "id" mapped to null,
     * is skipped.
     */
    public HashMap<String, String> findDeviceInfo() {
        for (DeviceNode device : devices) {
            try {
                if (device.getParams().containsKey("id") && !((String) device.getParams().get("id")).equals("")) {
                    String id = (String) device.getParams().get("id");
                    return device.getParams();
                }
            } catch (NullPointerException e) {
            }
        }
        return null;
    }


    /**
     * Stops a running search. Clearing searching makes isBusy false on the search path, and the
     * discovery worker's executor is shut down and detached. With no session, nothing happens.
     */
    public void cancelSession() {
        if (session != null) {
            session.searching = false;
            session.listener = null;
            AdapterResponseHandler scanner = session.scanner;
            if (scanner != null) {
                AdapterDiscovery discovery = scanner.discovery;
                AdapterDiscovery.SearchWorker worker = discovery.worker;
                if (worker != null) {
                    worker.executor.shutdownNow();
                    worker.stopRequested = true;
                    worker.handler = null;
                    discovery.worker = null;
                }
            }
        }
    }

    @Override
    public void onSynced(Response3 res) {
        // Each synced node first gets its local password from the store, then replaces the first
        // earlier device it matches and is appended to both lists.
        for (DeviceNode node : (ArrayList<DeviceNode>) res.results) {
            DeviceInfo info = node.info;
            if (!info.useNodeIdName) {
                try {
                    // A saved password copies the store's note onto the node; otherwise both the
                    // note and the node's password are cleared. A null lookup throws
                    // NullPointerException, which leaves the node as it was.
                    if (info.passwordSaved) {
                        String localPassword = ((FlagState) sharedStore.lookupQueried(node,
                                ApiRequestKind.DKNetStatus)).note;
                        node.setLocalPassword(info.passwordSaved, localPassword);
                    } else {
                        ((FlagState) sharedStore.lookupQueried(node, ApiRequestKind.DKNetStatus)).note = "";
                        node.setLocalPassword(info.passwordSaved, "");
                    }
                } catch (NullPointerException e) {
                }
            }
            for (DeviceNode old : devices) {
                if (node.matches(old)) {
                    devices.remove(old);
                    // Breaking right after remove is required, since continuing a for-each over a
                    // list just modified would throw ConcurrentModificationException.
                    break;
                }
            }
            devices.add(node);
            pendingDevices.add(node);
        }
        if (listener != null) {
            listener.onSynced(res);
        }
    }

    @Override
    public void onFinished(Response3 r) {
        if (r.status == ResultCode.OK) {
            // A copy, so the next startLoad clearing pendingDevices leaves devices intact; on any
            // other status, devices keeps whatever onSynced merged into it.
            devices = new ArrayList(pendingDevices);
        }
        // The end of the load is reported only once the search or connection is no longer busy.
        if (listener != null && !isBusy()) {
            listener.onFinished(r);
        }
    }

    public boolean isBusy() {
        boolean busy = true;
        if (loadRequest == null) {
            // With no load request, being busy follows the search state; session must be set here
            // or this throws.
            busy = session.searching;
        } else {
            busy = connection.notifyOnResult;
        }
        return busy;
    }

    public void startLoad(ResultListener l, SavedDevice ndm) {
        // A listener that already is a DeviceSyncHandler, like the one RefreshTask passes back, is
        // kept as is, so repeated loads don't nest wrappers; a null l keeps the previous listener.
        if (l != null && !(l instanceof DeviceSyncHandler)) {
            listener = new DeviceSyncHandler(l);
            ((DeviceSyncHandler) listener).dataStore = sharedStore;
        }
        pendingDevices.clear();
        if (ndm == null) {
            session = new DeviceSearch(config);
            session.start(this);
        } else {
            // The previous batch and its response handler lose their listeners before a new batch
            // replaces it.
            if (connection != null) {
                connection.listener = null;
                if (connection.responseHandler != null) {
                    connection.responseHandler.listener = null;
                    // Each prefix test starts at index 2 of the Host header, so the host's first
                    // two characters are not compared.
                    String host = (String) ((HashMap) connection.responseHandler.sink.getHeaders()).get("Host");
                    // Requests to the cloud servers share one executor, which is stopped here
                    if (host.startsWith("db-main.example", 2) || host.startsWith("db-test.example", 2)
                            || host.startsWith("sha2.portal-main.example", 2)
                            || host.startsWith("gw1.staging.example", 2) || host.startsWith("gw.partner.example", 2)
                            || host.startsWith("gw4.staging.example", 2) || host.startsWith("gw.mesh-net.example", 2)
                            || host.startsWith("gw-us.staging.example", 2)) {
                        ApiClient.workers.shutdownNow();
                    }
                }
            }
            connection = new RequestBatch(clientFactory, config);
            // The new connection starts busy and asks for the device list right away.
            connection.notifyOnResult = true;
            connection.listener = this;
            // The fresh batch gets an empty collected list and a response handler built from its
            // own endpoint and filter, then the device-list request is sent with that handler as
            // its callback.
            connection.collected = new ArrayList<DeviceNode>();
            connection.responseHandler = new DeviceResponseHandler(connection.endpoint,
                    connection, connection.filter);
            connection.responseHandler.send(connection.responseHandler.sink,
                    "/common/device_list", null, connection.responseHandler);
        }
        // Set after the load starts, so isBusy chooses the path for this load.
        loadRequest = ndm;
    }


    /**
     * Starts with empty lists, no load request and polling off; listener, session and connection
     * stay unset until later calls.
     */
    public DeviceManager(ServerEndpoint conn, DeviceFilter filter) {
        devices = new ArrayList<DeviceNode>();
        loadRequest = null;
        pendingDevices = new ArrayList<DeviceNode>();
        polling = false;
        config = filter;
        clientFactory = conn;
    }


    /**
     * Reads a 4-byte little-endian number from the first asset listed in the directory and returns
     * it in decimal; a failed listing, an empty directory or any read error gives "0".
     */
    public static String readFirmwareVersion(Context context, String absolutePath) {
        String[] files = new String[0];
        try {
            files = context.getAssets().list(absolutePath);
        } catch (IOException e) {
        }
        long version = 0;
        if (files.length != 0) {
            InputStream fs = null;
            try {
                String fileName = absolutePath + "/" + files[0];
                fs = context.getAssets().open(fileName);
                byte[] bytes = new byte[4];
                int offset = fs.available();
                // Takes available() as the asset length and reads the field 12 bytes before the
                // end: for a 100-byte asset it skips 88 bytes and reads bytes 88 to 91.
                fs.skip(offset - 12);
                fs.read(bytes, 0, 4);
                version = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                version &= 0xFFFFFFFF;
            } catch (Exception e) {
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return Long.toString(version);
    }

    /**
     * Calling this with no timer only clears the flag, after which start can schedule a fresh
     * timer.
     */
    public void stopPolling() {
        this.polling = false;
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    /**
     * Starts a reload every 60 seconds, first after 60 seconds, unless polling already runs.
     */
    public void start() {
        if (!this.polling) {
            // A leftover timer is cancelled before it is replaced, so the old one stops firing
            // reloads.
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
            }
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new RefreshTask(this), 60000L, 60000L);
        }
        this.polling = true;
    }


}

/*
 * Runs a device scan through AdapterResponseHandler and AdapterDiscovery, and merges what they
 * report into this object's device lists. start resets the round and launches a fresh SearchWorker
 * on its own single-thread executor. onSynced then receives batches, and onFinished receives the
 * final result. Devices found in a round gather in foundDevices and only become devices when the
 * round finishes. A failed round is retried once before the failure is reported to the listener.
 */
package app.thermostat.codec;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executors;

import app.core.ResultListener;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.Response3;
import peldarel.client.DeviceFilter;
import app.adapter.discovery.AdapterDiscovery;
import app.adapter.discovery.AdapterResponseHandler;

public class DeviceSearch implements ResultListener {
    public DeviceFilter config;
    /**
     * Devices from the last finished round, used by onSynced to carry saved passwords over.
     */
    public ArrayList<DeviceNode> devices;
    public ArrayList<DeviceNode> foundDevices;
    /**
     * Progress batches are forwarded only while this is true.
     */
    public boolean searching;
    /**
     * Set after the one allowed retry, so a second failure is reported rather than retried again.
     */
    public boolean retried;
    public ResultListener listener;

    public AdapterResponseHandler scanner;

    /**
     * The scanner reports back to this object, so onSynced and onFinished receive its results.
     */
    public DeviceSearch(DeviceFilter config) {
        this.devices = new ArrayList<DeviceNode>();

        this.foundDevices = new ArrayList<DeviceNode>();
        this.searching = false;
        this.retried = false;

        this.config = config;
        this.scanner = new AdapterResponseHandler(this, this.config);
    }

    /**
     * Clears foundDevices but not devices, so earlier results can still be matched while the new
     * round runs.
     */
    public void start(ResultListener listener) {
        this.searching = true;
        this.listener = listener;

        // reset
        this.foundDevices = new ArrayList<DeviceNode>();
        AdapterResponseHandler scanner = this.scanner;
        Objects.requireNonNull(scanner);
        scanner.response = new Response3();
        AdapterDiscovery discovery = scanner.discovery;
        // The lock keeps the stop of the old worker and the setup of the new one from interleaving
        // with other code that locks the same discovery object.
        synchronized (discovery) {
            // stop the previous worker before starting a new one
            AdapterDiscovery.SearchWorker worker = discovery.worker;
            if (worker != null) {
                // The old worker is halted and unhooked from the handler, so its late results
                // cannot reach this round.
                worker.executor.shutdownNow();
                worker.stopRequested = true;
                worker.handler = null;
                discovery.worker = null;
            }
            AdapterDiscovery.SearchWorker newWorker = discovery.new SearchWorker(scanner);
            discovery.worker = newWorker;
            discovery.foundAddresses = new ArrayList<>();
            discovery.failCount = 0;
            (newWorker.executor = Executors.newSingleThreadExecutor()).execute(newWorker.new SearchRunnable());
        }
    }

    /**
     * Each node is added to foundDevices whether or not it matches a known device. Only the first
     * matching known device is used.
     */
    @Override
    public void onSynced(Response3 response) {
        // merge found devices set
        for (DeviceNode node : (ArrayList<DeviceNode>) response.results) {
            for (DeviceNode existing : this.devices) {

                // check if device existed in the list
                if (node.matches(existing)) {
                    // keep the saved local password
                    if (node.info.passwordSaved) {
                        // A node flagged as saving its password takes the "lpw" value from the
                        // matching earlier device, since the fresh scan result does not carry it.
                        String password = existing.getParams().get("lpw");
                        node.setLocalPassword(node.info.passwordSaved, password);
                    }

                    break;
                }
            }

            // add
            this.foundDevices.add(node);
        }

        // report
        if (this.listener != null && this.searching) {
            this.listener.onSynced(response);
        }
    }

    @Override
    public void onFinished(Response3 response) {
        // The round's results are published before the status is checked, so a failed round also
        // replaces the earlier list.
        this.devices = new ArrayList<DeviceNode>(this.foundDevices);

        if (response.status == ResultCode.OK) {
            // update state
            this.retried = false;
            this.searching = false;

            // report
            if (this.listener != null) {
                this.listener.onFinished(response);
            }

            return;
        }

        // retry
        if (!this.retried) {
            this.retried = true;

            // retry again
            this.start(this.listener);
            return;
        }

        // update state
        this.retried = false;
        this.searching = false;

        // report
        if (this.listener != null) {
            this.listener.onFinished(response);
        }
    }
}

package app.core;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.RequestDispatcher;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Reads the info blocks of each device one after another (basic, sensor, model
 * and control info). Each response triggers the next read in the sequence until
 * all four have been loaded.
 */
public abstract class CommandDispatcher implements ResultListener, DeviceCallback {
    public static final String TAG;

    public RequestDispatcher connection;

    static {
        TAG = "i";
    }

    public CommandDispatcher(RequestDispatcher client) {
        connection = client;
    }

    @Override
    public void onSynced(Response3 result) {
        for (DeviceNode auth : (ArrayList<DeviceNode>) result.results) {
            String nodeId = auth.nodeId;
            // Start the read sequence for this device; begin with device info
            CommandStep step = new CommandStep(connection, auth);
            step.listener = this;
            // Each device gets its own CommandStep, so several devices run their read sequences in
            // parallel and independently of each other.
            step.sendNext(null);
        }
    }

    /**
     * One step chain per device, in the order basic, sensor, model, control. The step passes
     * itself as the listener of each request, so each response advances the chain by one.
     */
    public static class CommandStep implements ResponseListener {
        public DeviceCallback listener;
        public RequestDispatcher connection;
        public DeviceNode command;

        public CommandStep(RequestDispatcher client, DeviceNode auth) {
            connection = client;
            command = auth;
        }

        /**
         * A null argument starts the chain. An unknown kind ends it silently, without sending a
         * request or notifying the listener.
         */
        public final void sendNext(ApiRequestKind lastCommand) {
            RequestType nextGet;
            ApiRequest mail = new PropertyRequest();

            if (lastCommand == null) {
                // The first read is always DKBasicInfo
                nextGet = RequestType.DKBasicInfo;
            } else {
                if (lastCommand == ApiRequestKind.DKBasicInfo) {
                    // Basic info → next fetch sensor data
                    nextGet = RequestType.DKSensorInfo;
                } else if (lastCommand == ApiRequestKind.DKSensorInfo) {
                    // Sensor info → next fetch model metadata
                    nextGet = RequestType.DKModelInfo;
                } else if (lastCommand == ApiRequestKind.DKModelInfo) {
                    // Model info → last in sequence is control settings
                    nextGet = RequestType.DKControlInfo;
                } else if (lastCommand == ApiRequestKind.DKControlInfo) {
                    // All four info blocks have been loaded; notify the listener
                    if (listener != null) {
                        listener.onDevice(command);
                    }
                    return;
                } else {
                    String tag = TAG;
                    String message = "not supported result type: " + lastCommand;
                    return;
                }
            }

            // Every step sends a fresh PropertyRequest, so one request object is never reused
            // across reads.
            mail.kind = nextGet;
            mail.listener = this;
            connection.processGet(command, mail);
        }

        @Override
        public void handleUpdate(ApiClient client, Response2 res) {
            ApiRequestKind lastCommand = res.info.getType();
            String tag = TAG;
            new StringBuilder().append("onGetFinished() -- ").append(client.getLabel()).append(" : ").append(lastCommand).toString();
            if (listener != null) {
                // Only specific result types are checked here
                int ordinal = lastCommand.ordinal();
                // This branch does not change control flow, because sendNext is always called
                // afterwards, whatever the ordinal is.
                if (ordinal == 1 || ordinal == 2 || ordinal == 3 || ordinal == 4) {
                    Objects.requireNonNull(listener);
                }
            }
            // The next read is chosen from the result type in the response body, not from the
            // request that was sent.
            sendNext(lastCommand);
        }

        @Override
        public void handleRefresh(ApiClient client, Response2 res) {
            String tag = TAG;
        }
    }
}

/*
 * Posted from onFinished once the unit list has arrived. It either swaps in the no-units
 * placeholder or sends one DKBasicInfo request per listed device. Each reply goes to a
 * ResultCallback bound to the fragment's controller and that device.
 */
package app.demand;

import android.view.View;

import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.RequestType;
import app.remote.dispatch.RequestDispatcher;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.ArrayList;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class PowerSavingLoader implements Runnable {
    public final Response3 response;
    public final PowerSavingFragment fragment;

    @Override
    public void run() {
        // unitCount was set from the same results in onFinished, so 0 here means the list is
        // empty.
        if (this.fragment.unitCount == 0) {
            this.fragment.activity.showLoadingBar(false);

            this.fragment.mainLinearLayout.setVisibility(View.GONE);
            this.fragment.nonUnitsScroll.setVisibility(View.VISIBLE);
            this.fragment.nonUnitsScroll.addView(this.fragment.pendingView.refreshView());
            return;
        }

        // Request the basic info of every listed unit
        for (DeviceNode device : (ArrayList<DeviceNode>) response.results) {
            DemandController controller = this.fragment.controller;
            String.valueOf(controller.sentCount);

            // Each device gets its own request and callback, so every reply can be matched to its
            // device.
            ApiRequest request = new PropertyRequest();
            request.kind = RequestType.DKBasicInfo;
            request.listener = new ResultCallback(controller, device);
            // A controller without an activity sends nothing, and that device gets no basic-info
            // request.
            if (controller.activity != null) {
                Objects.requireNonNull(MainActivity.appState);
                MainActivity.appState.connection.processGet(device, request);
            }
        }

    }

    public PowerSavingLoader(PowerSavingFragment fragment, Response3 response) {
        this.fragment = fragment;
        this.response = response;
    }
}

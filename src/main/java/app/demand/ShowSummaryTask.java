/*
 * Builds a newline-separated list of unit names, one for each node in settingList, by looking up
 * each node's card by nodeId in the card snapshot. It then shows the list in the multiple-units
 * error dialog. A node with no card in the snapshot throws NullPointerException on lookup.
 */
package app.demand;

import app.dialog.ErrorDialogManager;
import app.thermostat.codec.DeviceNode;

import java.util.HashMap;

public class ShowSummaryTask implements Runnable {
    public final DemandController controller;
    public final HashMap views;

    @Override
    public void run() {
        StringBuilder text  = new StringBuilder();
        for (DeviceNode deviceNode : this.controller.settingList) {
            text.append(((DemandUnitCard)this.views.get(deviceNode.nodeId)).unitName.getText().toString());
            // Each name, including the last, is followed by a newline.
            text.append("\n");
        }
        String text2 = text.toString();
        ErrorDialogManager.getInstance().showMultipleUnitsError(0, text2);

    }

    public ShowSummaryTask(DemandController controller, HashMap views) {
        this.controller = controller;
        this.views = views;
    }
}

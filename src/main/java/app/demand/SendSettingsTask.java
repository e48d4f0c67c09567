/*
 * Timer task that sends a demand set request for each card in the list. Each card is stamped with
 * the token, and its timer parameters and its callback's settings map are merged and passed to
 * sendDemandSetting. A card without a parseable mode or max_pow is skipped through the
 * NumberFormatException catch, and the remaining cards are still sent.
 */
package app.demand;

import app.thermostat.codec.DeviceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

public class SendSettingsTask extends TimerTask {
    public final ArrayList settingList;
    public final RefreshScheduler scheduler;
    public final String token;
    public SendSettingsTask(RefreshScheduler settings, ArrayList settingList, String token) {
        this.scheduler = settings;
        this.settingList = settingList;
        this.token = token;
    }

    @Override
    public void run() {
        for(int i=0;i<settingList.size();i++ ) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Every element must be a DemandUnitCard; any other type throws ClassCastException,
            // which is not caught and ends the loop.
            DemandUnitCard card = (DemandUnitCard)settingList.get(i);
            DeviceNode node = card.unitInfo;
            card.demandEnabled = token;
            HashMap<String, String> timerParams = card.buildRequestParams();
            HashMap<String, String> settingParams = card.callback.toSettingsMap();
            params.putAll(timerParams);
            // This map is merged second, so where a key appears in both maps its value replaces
            // the timer value.
            params.putAll(settingParams);
            try {
                this.scheduler.controller.sendDemandSetting(node,params);
            }catch (NumberFormatException e ){
                continue;
            }
        }
    }
}

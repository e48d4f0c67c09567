/*
 * Each refresh reply first increments the owner's shared setNum counter while holding the owner's
 * lock, then branches on the result code. OK stores the new status on the device and puts the
 * device node into every matching unit of the remote-control list. AUTH_NG, TRUST_NG, and EXPIRE
 * or ACCOUNT_NG each post their own task to the main handler. Any other code adds the device's
 * display name to the owner's errorDevices.
 */
package app.ui.settings;

import java.util.Iterator;

import app.util.AppUtils;
import app.devicesync.UnitView;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;

import us.peldarel.remoapp.MainActivity;

/**
 * Handles the result of one status-change request sent on behalf of an EditGroupFragment; one
 * instance per device.
 */
public class RequestCallback implements ResponseListener {
   public final EditGroupFragment owner;
   /**
    * Only the exact string "1" means enabled. Any other value, including an empty string, means
    * disabled.
    */
   public final String enabledFlag;
   public final DeviceNode device;
   public final String deviceId;


   @Override
   public void handleUpdate(ApiClient client, Response2 response) {
   }

   @Override
   public void handleRefresh(ApiClient client, Response2 response) {
      ResultCode result = response.result;
      synchronized (this.owner) {
         // The counter is bumped before the result is checked, so failures count too. Locking on
         // the owner keeps concurrent replies for different devices from losing increments.
         ++this.owner.setNum;
      }

      if (result == ResultCode.OK) {
         boolean enabled = this.enabledFlag.equals("1");
         this.device.setStatus(enabled, this.deviceId);
         Iterator iterator = MainActivity.remoteControlFragment.units.iterator();

         while(iterator.hasNext()) {
            UnitView unit = (UnitView)iterator.next();
            // Units are matched by nodeId, so every unit showing this node gets the updated
            // object.
            if (unit.unitData.nodeId.equals(this.device.nodeId)) {
               unit.unitData = this.device;
            }
         }
      } else if (result == ResultCode.AUTH_NG) {
         MainActivity.mainHandler.post(new HomeScreen(this, client));
      } else if (result != ResultCode.TRUST_NG) {
         if (result != ResultCode.EXPIRE && result != ResultCode.ACCOUNT_NG) {
            String unitName = AppUtils.getUnitName(this.device);
            this.owner.errorDevices.add(unitName);
         } else {
            MainActivity.mainHandler.post(new ApplyNetworkTask(this));
         }
      } else {
         MainActivity.mainHandler.post(new ShowNoticeRunnable(this));
      }
   }
   

   public RequestCallback(EditGroupFragment owner, String enabledFlag, DeviceNode device, String deviceId) {
      this.owner = owner;
      this.enabledFlag = enabledFlag;
      this.device = device;
      this.deviceId = deviceId;
   }
}

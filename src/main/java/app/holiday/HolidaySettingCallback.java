/*
 * Handles the reply to a unit's holiday-setting read during loading. On OK the en_hol value
 * decides the unit's checkbox and may turn the fragment's holidayOn on, then the unit joins the
 * list through addUnit.
 */
package app.holiday;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.dialog.ErrorDialogManager;

public class HolidaySettingCallback implements ResponseListener {
    public final HolidayFragment fragment;
    public final HolidayUnit unit;

    public HolidaySettingCallback(HolidayFragment fragment, HolidayUnit unit) {
        this.fragment = fragment;
        this.unit = unit;
    }

    @Override
    public void handleUpdate(ApiClient result, Response2 response) {
        if (response.result == ResultCode.OK) {
            if (response.info.getMap().get("en_hol") != null) {
                // Only the exact string "1" counts as on; a missing key or any other value hides
                // the checkbox.
                if (response.info.getMap().get("en_hol").equals("1")) {
                    unit.setCheckboxShown(true);
                    fragment.holidayOn = true;
                } else {
                    unit.setCheckboxShown(false);
                }
            } else {
                unit.setCheckboxShown(false);
            }
            fragment.addUnit(unit);
        } else if (response.result == ResultCode.TRUST_NG) {
            HolidayFragment.showError(fragment);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        }
    }

    /**
     * Only handleUpdate carries the read reply.
     */
    @Override
    public void handleRefresh(ApiClient result, Response2 response) {
    }
}

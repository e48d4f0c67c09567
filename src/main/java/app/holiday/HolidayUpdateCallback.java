/*
 * Handles the reply to one unit's holiday write sent from onCheckedChanged. Every reply raises the
 * fragment's responseCount, and the reply that makes it equal units.size() ends the round, hiding
 * the loading bar and reporting failed units through CollectNamesRunnable.
 */
package app.holiday;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.dialog.ErrorDialogManager;

import us.peldarel.remoapp.MainActivity;

public class HolidayUpdateCallback implements ResponseListener {
    public final HolidayFragment fragment;
    public final HolidayUnit unit;
    public final boolean enable;

    public HolidayUpdateCallback(HolidayFragment fragment, HolidayUnit unit, boolean enable) {
        this.fragment = fragment;
        this.unit = unit;
        this.enable = enable;
    }
    @Override
    public void handleUpdate(ApiClient result, Response2 response) {

    }

    @Override
    public void handleRefresh(ApiClient result, Response2 response) {
        // Counted before checking the result so failures and successes both move the round toward
        // completion.
        fragment.responseCount++;
        if (response.result == ResultCode.OK) {
            MainActivity.mainHandler.post(new UnitCheckRunnable(this));
        } else if (response.result == ResultCode.TRUST_NG) {
            MainActivity.mainHandler.post(new ShowErrorRunnable(fragment));
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            // Returns before the completion check, so this reply ends no round.
            ErrorDialogManager.getInstance().showServerTimeoutError();
            return;
        } else {
            // Any other code marks the unit as failed for the report.
            fragment.dirtyUnits.add(unit);
        }
        // All units answered: stop loading and report the failed ones
        if (fragment.responseCount == fragment.units.size()) {
            MainActivity.mainHandler.post(new LoadingOffRunnable(this));
            fragment.loading = false;
            if (fragment.dirtyUnits.size() > 0) {
                MainActivity.mainHandler.post(new CollectNamesRunnable(this));
            }
        }
    }
}

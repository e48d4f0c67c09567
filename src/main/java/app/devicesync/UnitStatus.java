/*
 * Maps a device node's cached query results to a single UnitStatus for that unit. Both resolvers
 * read the DKNetStatus entry from AppSession.deviceRegistry and test, in a fixed order, failed
 * authentication, the saved-password condition and the firmware-update need. resolveStatusDetailed
 * adds a result-code check first, then the error code, reachability, the 10000 flag and the
 * en_demand value. Reaching the locked case has side effects: it calls setLocalPassword(true, "")
 * and blanks the status note.
 */
package app.devicesync;

import app.thermostat.codec.DeviceNode;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.ResultCode;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;


public enum UnitStatus {
    NETWORK_ERROR,
    UNIT_UNAUTHENTICATED,
    UNIT_LOCKED,
    FW_UPDATE,
    UNIT_ERROR,
    COM_ERROR,
    HOLIDAY,
    MODE_BATTING,
    DEMAND,
    NORMAL,
    /**
     * resolveStatus returns COMMON_DEFAULT when none of its checks match; resolveStatusDetailed
     * never returns it.
     */
    COMMON_DEFAULT;


    /**
     * Returns only COMMON_DEFAULT, UNIT_UNAUTHENTICATED, UNIT_LOCKED or FW_UPDATE, and a missing
     * or non-FlagState status entry yields COMMON_DEFAULT at once.
     */
    public static UnitStatus resolveStatus(MainActivity parent, DeviceNode root) {
        Objects.requireNonNull(parent);
        UnitStatus res = COMMON_DEFAULT;

        Objects.requireNonNull(MainActivity.appState);
        Message2 entry = AppSession.deviceRegistry.lookupQueried(root, ApiRequestKind.DKNetStatus);
        if (entry == null || !(entry instanceof FlagState)) {
            return res;
        }

        FlagState status = (FlagState) entry;

        ResultCode result = status.result;
        // Only a decided, failed authentication stops here; an undecided state falls through to
        // the password check.
        if (status.isAuthDecided() && !status.isAuthenticated()) {
            return UNIT_UNAUTHENTICATED;
        }

        boolean hasPassword = root.info.endpoint.params.containsKey("lpw");
        // A missing lpw key makes hasPassword false, so this is true without calling get; a
        // present but empty value is also true.
        boolean notYetLoaded = !hasPassword || root.info.endpoint.params.get("lpw").equals("");
        // Locked either when the device answered LPW_NG or when passwordSaved is set but no
        // non-empty lpw is present.
        boolean needsPassword = result == ResultCode.LPW_NG || (root.info.passwordSaved && notYetLoaded);

        if (needsPassword) {
            // These side effects run on every call that reaches this branch, including repeated
            // calls.
            root.setLocalPassword(true, "");
            status.note = "";
            return UNIT_LOCKED;
        }

        boolean demoIsNow = MainActivity.appState.demoState.demoEnabled;
        // With demo enabled, short-circuiting means needsFirmwareUpdate is never called.
        boolean needFWUpdate = (!demoIsNow && MainActivity.appState.needsFirmwareUpdate(root));
        if (needFWUpdate) {
            return FW_UPDATE;
        }

        return res;
    }

    /**
     * queryErrorCheck set to true turns off the firmware branch, and any NullPointerException
     * inside, such as from a missing registry entry, becomes NETWORK_ERROR.
     */
    public static UnitStatus resolveStatusDetailed(MainActivity parent, DeviceNode root, boolean queryErrorCheck) {
        ResultCode result;
        String roomTempS;

        try {
            Objects.requireNonNull(parent);
            Objects.requireNonNull(MainActivity.appState);
            FlagState status = (FlagState) AppSession.deviceRegistry.lookupQueried(root, ApiRequestKind.DKNetStatus);
            // The result is discarded, but a missing status entry throws here, so the outer catch
            // reports NETWORK_ERROR before anything else is read.
            status.isAuthDecided();

            // Stays "0" unless the DKControlInfo map has en_demand; only the value "1" later
            // yields DEMAND.
            roomTempS = "0";
            Objects.requireNonNull(MainActivity.appState);
            if (AppSession.deviceRegistry.lookupQueried(root, ApiRequestKind.DKControlInfo).getMap().containsKey("en_demand")) {
                Objects.requireNonNull(MainActivity.appState);
                roomTempS = (String) AppSession.deviceRegistry.lookupQueried(root, ApiRequestKind.DKControlInfo).getMap().get("en_demand");
            }
            // Values of 10000 and above are split into a flag and a remainder: 10255 becomes 255
            // with modeBatting set, yet still returns COM_ERROR because error codes are tested
            // before the flag.
            int errorCode = root.children.get(0).kind.status;
            boolean modeBatting = false;
            if (errorCode >= 10000) {
                errorCode %= 10000;
                modeBatting = true;
            }

            // result codesを精査
            result = status.result;
            // Any other result, including null, is treated as a network failure.
            boolean isAccessible = result == ResultCode.OK || result == ResultCode.LPW_NG
                    || result == ResultCode.ACCOUNT_NG
                    || result == ResultCode.INTERNAL_NG
                    || result == ResultCode.AUTH_NG;

            if (!isAccessible) {
                return NETWORK_ERROR;
            }

            if (status.isAuthDecided() && !status.isAuthenticated()) {
                return UNIT_UNAUTHENTICATED;
            }

            // Same lock rule as in resolveStatus.
            if (status.result == ResultCode.LPW_NG || (root.info.passwordSaved && (!root.info.endpoint.params.containsKey("lpw") || root.info.endpoint.params.get("lpw").equals("")))) {
                root.setLocalPassword(true, "");
                // The entry is looked up again and a missing one is ignored, so UNIT_LOCKED is
                // returned either way.
                try {
                    Objects.requireNonNull(MainActivity.appState);
                    FlagState fldSta = (FlagState) AppSession.deviceRegistry.lookupQueried(root, ApiRequestKind.DKNetStatus);
                    fldSta.note = "";
                } catch (NullPointerException e) {
                    // no status to clear
                }
                return UNIT_LOCKED;
            }

            boolean demoIsNow = MainActivity.appState.demoState.demoEnabled;
            boolean needFWUpdate = (!demoIsNow && MainActivity.appState.needsFirmwareUpdate(root) && !queryErrorCheck);
            if (needFWUpdate) {
                return FW_UPDATE;
            }

            // Only 1 to 255 count as errors: 255 gives COM_ERROR, the rest UNIT_ERROR; zero,
            // negatives and remainders such as 300 fall through.
            if (errorCode > 0 && errorCode <= 255) {
                if (errorCode == 255) {
                    return COM_ERROR;
                }
                else {
                    return UNIT_ERROR;
                }
            }
            else if (root.info.reachable) {
                return HOLIDAY;
            }

            else if (modeBatting) {
                return MODE_BATTING;
            }
            else if (roomTempS.equals("1")) {
                return DEMAND;
            }
            else {
                return NORMAL;
            }
        } catch (NullPointerException e) {
            return NETWORK_ERROR;
        }
    }
}

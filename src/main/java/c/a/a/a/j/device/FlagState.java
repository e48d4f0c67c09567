/*
 * Status record of kind DKNetStatus holding a ResultCode and an authentication state.
 * DeviceInfoStore merges each new status into the stored record, so the auth state carries over
 * between results.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.Message2;
import app.util.text.TextHelper;

public class FlagState extends ApiRequestBody {
    public ResultCode result;
    public String note = "";
    public boolean verified = false;
    public AuthState authState = AuthState.Unknown;

    /**
     * Only Authenticated and Unauthenticated count as decided; Unknown and Unnecessary do not.
     */
    public boolean isAuthDecided() {
        return authState == AuthState.Authenticated || authState == AuthState.Unauthenticated;
    }
    public boolean isAuthenticated() {
        return authState == AuthState.Authenticated;
    }

    @Override
    public void merge(Message2 other) {
        super.merge(other);

        if (other instanceof FlagState) {
            FlagState state = (FlagState) other;

            result = state.result;
            // A stored Unknown takes the incoming auth state; any other stored state is kept for
            // the rule below.
            if (authState == AuthState.Unknown) authState = state.authState;

            // Once auth is decided and the result is neither UNKNOWN nor TRUST_NG, AUTH_NG sets
            // Unauthenticated and any other result sets Authenticated. For example, Authenticated
            // merged with AUTH_NG becomes Unauthenticated.
            if (isAuthDecided()
                    && result != ResultCode.UNKNOWN
                    && result != ResultCode.TRUST_NG) {
                TextHelper.newBuilder("result: ").append(result).toString();
                authState = (result != ResultCode.AUTH_NG) ? AuthState.Authenticated : AuthState.Unauthenticated;
            }
        }
    }

    /**
     * Starts with Unknown auth, so merging it into a stored record never decides auth through the
     * first rule.
     */
    public FlagState(ResultCode result) {
        type = ApiRequestKind.DKNetStatus;
        this.result = result;
    }
}

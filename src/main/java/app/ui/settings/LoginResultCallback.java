/*
 * Handles the reply to a request started from a PinEntryFragment. Each update first posts
 * ResetPinIconsTask. An OK result then hides the keyboard, records userId as the note of the
 * controller's DKNetStatus entry, and replaces the content frame with a ChangeLockFragment for the
 * same device. Any other result posts exactly one error runnable to the main handler, chosen by
 * the result code.
 */
package app.ui.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class LoginResultCallback implements ResponseListener {
    public final PinEntryFragment page;
    public final String userId;

    public LoginResultCallback(PinEntryFragment page, String userId) {
        this.page = page;
        this.userId = userId;
    }

    @Override
    public void handleUpdate(ApiClient request, Response2 response) {
        MainActivity.mainHandler.post(new ResetPinIconsTask(this));
        if (response.result == ResultCode.OK) {
            InputMethodManager service = (InputMethodManager) this.page.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service != null) {
                service.hideSoftInputFromWindow(this.page.pinView4.getWindowToken(), 2);
            }
            // If this throws NullPointerException, for example when lookup returns null, the
            // exception is ignored and navigation still proceeds.
            try {
                ((FlagState) AppSession.deviceRegistry.lookup(this.page.controller, ApiRequestKind.DKNetStatus)).note = this.userId;
            } catch (NullPointerException e) {
            }
            ChangeLockFragment changePinFragment = new ChangeLockFragment();
            changePinFragment.device = this.page.controller;
            a.i.a.i fragmentNavigator = (a.i.a.i) this.page.navigator;
            a.i.a.a_2 transaction = new a.i.a.a_2(fragmentNavigator);
            transaction.h(R.anim.enter, R.anim.pop_exit, R.anim.pop_enter, R.anim.exit);
            transaction.p(this.page.navigator.a(R.id.content_frame));
            transaction.f(R.id.content_frame, changePinFragment, null, 1);
            transaction.e();
            // This return keeps an OK result from also posting an error runnable.
            return;
        }
        Runnable runnable = null;
        // UNKNOWN picks the server-communication or the adapter error depending on
        // controller.info.useNodeIdName. AUTH_NG posts NoopErrorTask and TRUST_NG posts the
        // server-unverified message. Any other code resets the PIN views and shows the mismatch
        // text.
        if (response.result == ResultCode.UNKNOWN) {
            if (this.page.controller.info.useNodeIdName) {
                runnable = new ServerCommErrorRunnable(this);
            } else {
                runnable = new AdapterErrorTask(this);
            }
        } else if (response.result == ResultCode.AUTH_NG) {
            runnable = new NoopErrorTask(this);
        } else if (response.result == ResultCode.TRUST_NG) {
            runnable = new ShowMessageRunnable(this);
        } else {
            runnable = new ResetLockCodeViewsRunnable(this);
        }
        MainActivity.mainHandler.post(runnable);
    }

    @Override
    public void handleRefresh(ApiClient request, Response2 response) {
        // no-op
    }
}

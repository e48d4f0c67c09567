/*
 * Handles the reply to the basic-info request made from ChangeLockFragment, and acts only in
 * handleUpdate. AUTH_NG posts DisconnectRunnable and still goes on to the removal step. TRUST_NG
 * runs NavigateRunnable on the UI thread and stops, and every other code goes straight to removal.
 * Removal happens only when fragmentManager.d() is above zero: the content-frame fragment is
 * removed in a committed transaction, then fragmentManager.e() is called.
 */
package app.ui.settings;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.util.text.TextHelper;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class LoginCallback implements ResponseListener {
  public final ChangeLockFragment fragment;

  public LoginCallback(ChangeLockFragment paramChangeLockFragment) {
    this.fragment = paramChangeLockFragment;
  }

  @Override
  public void handleUpdate(ApiClient paramApiClient, Response2 paramResponse2) {
    ResultCode resultCode = paramResponse2.result;
    if (resultCode == ResultCode.AUTH_NG) {
      MainActivity.mainHandler.post(new DisconnectRunnable(this));
    } else if (resultCode == ResultCode.TRUST_NG) {
      this.fragment.activity.runOnUiThread(new NavigateRunnable(this.fragment));
      return;
    } 
    if (this.fragment.fragmentManager.d() > 0) {
      a.i.a.a_2 transaction = new a.i.a.a_2((a.i.a.i)this.fragment.fragmentManager);
      TextHelper.newBuilder("Current fragment : ").append(this.fragment.fragmentManager.a(R.id.content_frame)).toString();
      transaction.p(this.fragment.fragmentManager.a(R.id.content_frame));
      transaction.e();
      this.fragment.fragmentManager.e();
    } 
  }

  @Override
  public void handleRefresh(ApiClient paramApiClient, Response2 paramResponse2) {}
}

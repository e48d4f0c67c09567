/*
 * Shows the terms of use in a custom WebView, in one of two modes chosen by scrolledToBottom
 * before the view is created. When the flag is false, which is the default, the bottom button bar
 * is removed and the screen is read-only. When it is true, Accept and Cancel are wired up. Accept
 * sets termsAccepted in the account store and builds a transaction on the activity's fragment
 * manager that targets the content frame with the shared remote-control fragment. Cancel only
 * shows an alert that cannot be dismissed without pressing OK. The document is chosen by region
 * ordinal, and once it loads, a script recolours its body text.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.peldarel.wwapp.view.common.CustomWebView;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class TermsOfUseFragment extends Fragment implements View.OnClickListener {
   public MainActivity activity;
   /**
    * Selects button mode when true. The constructor sets it to false, so it must be changed before
    * onCreateView for the buttons to appear.
    */
   public boolean scrolledToBottom;
   public LinearLayout bottomLayout;
   public Button acceptButton;
   public Button cancelButton;

   public TermsOfUseFragment() {
      this.scrolledToBottom = false;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.term_of_use, container, false);
      this.activity = (MainActivity)this.getActivity();
      CustomWebView webView = (CustomWebView)view.findViewById(R.id.termsWeb);
      webView.getSettings().setJavaScriptEnabled(true);
      Object[] formatArgs = new Object[1];
      Context context = this.activity.getApplicationContext();
      Object compatLock = ((a.f.b.a_2) null).a;
      // Masking with 0xffffff drops the alpha byte and keeps RGB. For example, 0xFF333333 becomes
      // 0x333333, and %06X pads it to "#333333" for the CSS colour.
      formatArgs[0] = Integer.valueOf(context.getColor(R.color.gray_base_text1_100) & 0xffffff);
      String script = "document.body.style.color = '" + String.format("#%06X", formatArgs) + "'";
      // Colour 0 is fully transparent, so whatever is behind the WebView shows through.
      webView.setBackgroundColor(0);
      if(this.activity != null) {
         ArrayList<a.p.a_2.c_2> matchers = new ArrayList<>();
         a.p.a_2.a_3 assetsHandler = new a.p.a_2.a_3(this.activity);
         matchers.add(new a.p.a_2.c_2("appassets.androidplatform.net", "/assets/", false, assetsHandler));
         a.p.a_2 assetLoader = new a.p.a_2(matchers);
         webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
               // The colour script is run after every page load, once the document's body exists
               // for it to act on.
               webView.evaluateJavascript(script, null);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
               // Each request is handed to the same one-entry asset handler used by the manual
               // screen, and its answer is returned.
               return assetLoader.a(request.getUrl());
            }
         });
         MainActivity mainActivity = this.activity;
         Objects.requireNonNull(mainActivity);
         int ordinal = MainActivity.appState.region.ordinal();
         String url;
         if(ordinal != 3) {
            if(ordinal != 4) {
               url = "https://appassets.androidplatform.net/assets/license_ao.htm";
            } else {
               url = "https://appassets.androidplatform.net/assets/PeldarelClick-WrapLicense.htm";
            }
         } else {
            url = "file:///android_res/raw/terms_of_use.htm";
         }

         webView.loadUrl(url);
      }

      this.bottomLayout = (LinearLayout)view.findViewById(R.id.bottom_layout);
      byte headerMode;
      if(this.scrolledToBottom) {
         webView.setOnScrollListener(new CustomWebView.OnScrollListener() {
         });
         this.bottomLayout.setVisibility(View.VISIBLE);
         this.acceptButton = (Button)view.findViewById(R.id.accept);
         this.acceptButton.setOnClickListener(this);
         Button button = this.acceptButton;
         // Each button gets its own touch listener, built from this fragment and that button.
         button.setOnTouchListener(new ButtonHighlightListener(this, button));
         this.cancelButton = (Button)view.findViewById(R.id.cancel);
         this.cancelButton.setOnClickListener(this);
         button = this.cancelButton;
         button.setOnTouchListener(new ButtonHighlightListener(this, button));
         // The header mode passed to updateActionBar is 0 in button mode and 2 in read-only mode.
         headerMode = 0;
         MainActivity mainActivity = this.activity;
         String title = this.getString(R.string.terms_of_use_title);
         mainActivity.updateActionBar(title, headerMode);
      } else {
         // The buttons take no space in read-only mode.
         this.bottomLayout.setVisibility(View.GONE);
         headerMode = 2;
         this.activity.updateActionBar(this.getString(R.string.terms_of_use_title), headerMode);
      }

      return view;
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      // Views other than accept and cancel are ignored.
      if(id != R.id.accept) {
         if(id == R.id.cancel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setPositiveButton(R.string.common_ok, null);
            builder.setMessage(R.string.terms_of_uset_alert_msg);
            // Cancel only informs the user. The terms screen stays in place, and nothing is
            // stored.
            builder.setCancelable(false);
            builder.show();
         }

      } else {
         MainActivity mainActivity = this.activity;
         Objects.requireNonNull(mainActivity);
         // The acceptance flag is set on the account store before the fragment transaction is
         // built and run.
         MainActivity.appState.accountStore.termsAccepted = true;
         a.i.a.i manager = (a.i.a.i)mainActivity.fragmentManager;
         Objects.requireNonNull(manager);
         mainActivity.fragmentTransaction = new a.i.a.a_2(manager);
         mainActivity.fragmentTransaction.g(R.id.content_frame, MainActivity.remoteControlFragment);
         mainActivity.fragmentTransaction.e();
      }
   }
}

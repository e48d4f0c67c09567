/*
 * Shows the app's manual in a WebView, picking a Thai or a US edition from the session region.
 * Every resource request from the page is passed to one handler object, built from a single
 * host-and-path entry for appassets.androidplatform.net under /assets/, and that object's answer
 * is returned as the response. Once the page is set up, the action bar title is set to the manual
 * menu label.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.thermostat.codec.Region;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ManualFragment extends Fragment {
   public MainActivity activity;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.manual_layout, container, false);
      this.activity = (MainActivity)this.getActivity();
      WebView webView = (WebView)view.findViewById(R.id.manualWeb);
      webView.getSettings().setJavaScriptEnabled(true);
      ArrayList<a.p.a_2.c_2> matchers = new ArrayList<>();
      a.p.a_2.a_3 assetsHandler = new a.p.a_2.a_3(this.activity);
      matchers.add(new a.p.a_2.c_2("appassets.androidplatform.net", "/assets/", false, assetsHandler));
      a.p.a_2 assetLoader = new a.p.a_2(matchers);
      // WebView loads a request on its own whenever this method returns null, so only requests the
      // handler answers are served by it.
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return assetLoader.a(request.getUrl());
         }
      });
      boolean thai;
      // Without a host activity, the page is not loaded.
      if(this.activity != null) {
         // Only Region.th selects the Thai manual. Every other region, including any added later,
         // gets the US one.
         if(MainActivity.appState.region == Region.th) {
            thai = true;
         } else {
            thai = false;
         }

         String url;
         if(thai) {
            url = "https://appassets.androidplatform.net/assets/ManualTH/index.html";
         } else {
            url = "https://appassets.androidplatform.net/assets/ManualUS/index.html";
         }

         webView.loadUrl(url);
      }

      this.activity.updateActionBar(this.getString(R.string.mainmenu_items_manual), 2);
      return view;
   }
}

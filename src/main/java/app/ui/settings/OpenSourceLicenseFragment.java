/*
 * Shows the bundled open-source license page in a WebView with a transparent background and, once
 * the page has loaded, recolors its body text to the app's text color. The context given to the
 * constructor is used only to resolve that color.
 */
package app.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class OpenSourceLicenseFragment extends Fragment {
    public final Context context;

    public OpenSourceLicenseFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.open_source_license, container, false);
        WebView webView = rootView.findViewById(R.id.open_source_license);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.loadUrl("file:///android_asset/open_source.html");

        // getColor returns ARGB, the mask drops the alpha byte and %06X pads to six hex digits, so
        // 0xFF0A0B0C becomes "#0A0B0C".
        String textColor = String.format("#%06X", (0xFFFFFF & context.getColor(R.color.gray_base_text1_100)));
        String script = "document.body.style.color = '" + textColor + "'";
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after loading because the body exists only then, and it runs again on every
                // later page finish.
                webView.evaluateJavascript(script, null);
            }
        });

        MainActivity mainActivity = (MainActivity) o();
        mainActivity.updateActionBar(G(R.string.open_source_license_title), 2);
        return rootView;
    }
}

// Stand-in for androidx.webkit.WebViewAssetLoader (AndroidX webkit library, obfuscated a_2) with its
// PathMatcher (c_2) and AssetsPathHandler (a_3): serves the app's assets to a WebView under
// https://appassets.androidplatform.net/assets/...
package a.p;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;

public class a_2 {
    private final List<c_2> matchers;

    public a_2(List<c_2> matchers) {
        this.matchers = matchers;
    }

    /** shouldInterceptRequest: the response for a matched URL, else null */
    public WebResourceResponse a(Uri url) {
        for (c_2 matcher : matchers) {
            if (matcher.matches(url)) {
                return matcher.handler.handle(url.getPath().substring(matcher.path.length()));
            }
        }
        return null;
    }

    /** PathMatcher */
    public static class c_2 {
        final String authority;
        final String path;
        final boolean httpEnabled;
        final a_3 handler;

        public c_2(String authority, String path, boolean httpEnabled, a_3 handler) {
            if (!path.startsWith("/") || !path.endsWith("/")) {
                throw new IllegalArgumentException("Path should start and end with a slash '/'");
            }
            this.authority = authority;
            this.path = path;
            this.httpEnabled = httpEnabled;
            this.handler = handler;
        }

        boolean matches(Uri uri) {
            return ("https".equals(uri.getScheme()) || httpEnabled && "http".equals(uri.getScheme()))
                    && authority.equals(uri.getAuthority()) && uri.getPath() != null && uri.getPath().startsWith(path);
        }
    }

    /** AssetsPathHandler */
    public static class a_3 {
        final Context context;

        public a_3(Context context) {
            this.context = context;
        }

        public WebResourceResponse handle(String path) {
            try {
                // Opens the asset as stored; the library's handler also unzips .svgz files.
                InputStream in = context.getAssets().open(path);
                String mimeType = URLConnection.guessContentTypeFromName(path);
                return new WebResourceResponse(mimeType != null ? mimeType : "text/plain", null, in);
            } catch (IOException e) {
                return new WebResourceResponse(null, null, null);
            }
        }
    }
}

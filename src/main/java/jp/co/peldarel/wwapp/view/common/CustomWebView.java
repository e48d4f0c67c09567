/*
 * Extends WebView only to forward each scroll change, after the WebView has handled it, to one
 * optional listener. Setting a new listener replaces the old one, and setting null turns
 * forwarding off.
 */
package jp.co.peldarel.wwapp.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the terms-of-use screen (R.id.termsWeb) that passes its scrolling to an
 * OnScrollListener.
 */
public class CustomWebView extends WebView {
    public OnScrollListener onScrollListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The field starts null, so without a listener scrolling behaves as in a plain WebView.
        if (this.onScrollListener != null) {
            this.onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Told of every scroll of the page; nothing is done unless overridden.
     */
    public interface OnScrollListener {
        /**
         * Because this is a default method, the interface has no abstract method and cannot be
         * given as a lambda; implementers override it instead.
         */
        default void onScrollChanged(int l, int t, int oldl, int oldt) {
        }
    }
}

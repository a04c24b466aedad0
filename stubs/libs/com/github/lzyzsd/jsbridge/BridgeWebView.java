// Stand-in for JsBridge 1.0.4 BridgeWebView (com.github.lzyzsd:jsbridge): a plain WebView; no page here calls the bridge, so its default handler is not kept.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    /**
     * Ignores the handler; JsBridge keeps it for page messages no named handler takes.
     */
    public void setDefaultHandler(BridgeHandler handler) {
    }
}

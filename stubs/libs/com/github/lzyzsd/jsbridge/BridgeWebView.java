// Stand-in for JsBridge 1.0.4 BridgeWebView (com.github.lzyzsd:jsbridge): a WebView holding the default handler the code sets.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }
}

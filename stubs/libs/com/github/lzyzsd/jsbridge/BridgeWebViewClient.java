// Stand-in for JsBridge 1.0.4 BridgeWebViewClient (com.github.lzyzsd:jsbridge): a plain WebViewClient made for a BridgeWebView.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * Ignores the view; JsBridge's client keeps it to handle bridge URLs.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}

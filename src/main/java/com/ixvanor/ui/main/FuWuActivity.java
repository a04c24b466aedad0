/*
 * Shows the service agreement as a bundled HTML asset inside a WebView, reusing the privacy page
 * layout and replacing its title text. onCreate sets up the immersive status bar, then builds the
 * WebView in code and attaches it to a container. onDestroy detaches the WebView from that
 * container and then destroys it.
 */
package com.ixvanor.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.ixvanor.R;

public class FuWuActivity extends Activity {

    private WebView web_view;
    private FrameLayout web_view_container;
    private final String LANGUAGE_CN = "zh-CN";
    TextView text_privacy_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yinsi);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .addTag("tag")
                .init();
        initView();

        text_privacy_title = this.findViewById(R.id.text_privacy_title);
        text_privacy_title.setText("服务协议");

    }

    private void initView() {
        web_view_container = findViewById(R.id.web_view_container);
        // Built with the application context instead of the activity, then added to the layout
        // container by hand rather than declared in the layout.
        web_view = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        web_view.setLayoutParams(layoutParams);

        // A plain WebViewClient makes links load inside this WebView instead of being passed to
        // another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view_container.addView(web_view);

        web_view.loadUrl("file:///android_asset/fuwu.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_view_container.removeAllViews();
        web_view.destroy();
    }
}

/*
 * Reuses FuWuActivity's screen. After FuWuActivity's onCreate has set the layout, it retitles the
 * page and loads the bundled yinsi.html into the first child of web_view_container, which must be
 * a WebView or the cast fails.
 */
package com.ixvanor.ui.yinsi;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvanor.R;
import com.ixvanor.ui.main.FuWuActivity;

// 隐私政策: the terms page's screen, showing the privacy page of the assets
public class YinsiActivity extends FuWuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.text_privacy_title)).setText("隐私政策");
        FrameLayout container = findViewById(R.id.web_view_container);
        ((WebView) container.getChildAt(0)).loadUrl("file:///android_asset/yinsi.html");
    }
}

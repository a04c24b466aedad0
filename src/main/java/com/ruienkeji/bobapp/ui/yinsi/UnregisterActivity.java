package com.ruienkeji.bobapp.ui.yinsi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvanor.R;

// 注销账号: the backend offers no call for it, so the page tells the user how to have it done
public class UnregisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yinsi);

        ((TextView) findViewById(R.id.text_privacy_title)).setText("注销账号");

        // The tip takes the container's first child, the place the terms and privacy pages give
        // their web view. The account test reads it from there.
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setText("如需注销账号，请联系管理员办理。");
        ((FrameLayout) findViewById(R.id.web_view_container)).addView(tip);
    }
}

/*
 * When the isAgree preference is already set, it skips its layout and goes straight to start().
 * Otherwise it waits on the agreement screen, where agreeing stores the flag and continues and
 * declining closes the activity. start() sends a logged-in user to MainActivity and anyone else to
 * the login page.
 */
package com.ixvanor.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.SPUtils
import com.ixvanor.R
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.main.FuWuActivity
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.yinsi.YinsiActivity
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 启动页：同意服务协议与隐私政策后进入首页或登录页
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SPUtils.getInstance().getBoolean("isAgree")) {
            start()
            return
        }
        setContentView(R.layout.activity_splash)
        tv_fuwu.setOnClickListener {
            startActivity(Intent(this, FuWuActivity::class.java))
        }
        tv_yinsi.setOnClickListener {
            startActivity(Intent(this, YinsiActivity::class.java))
        }
        tv_agree.setOnClickListener {
            SPUtils.getInstance().put("isAgree", true)
            start()
        }
        tv_disagree.setOnClickListener {
            finish()
        }
    }

    private fun start() {
        // Runs before isLogin() is read, so any login state it changes already counts for the
        // choice below.
        UserInfoManager.versionLogout(this, true)
        if (UserInfoManager.isLogin()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            UserInfoManager.startLoginPage(this)
        }
    }
}

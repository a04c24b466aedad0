/*
 * Shows a web page in a bridge-enabled WebView placed inside the fl container, with the title and
 * URL read from the launching intent. init creates the view, applies settings through setWebview,
 * adds it to the layout and loads the URL. The toolbar back button finishes the activity at once,
 * while the system back key steps back through the page history first. Telephone links become
 * direct call intents once the call permission is held, and the view is detached and destroyed
 * when the activity ends.
 */
package com.ixvanor.ui.common.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.app.ActivityCompat

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.utils.LogUtil
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {

    private val TAG = "WebViewActivity"
    var title: String = ""
    var url: String = ""


    override fun setContentView(): Int {
        return R.layout.activity_web_view
    }

    override fun init() {

        dialog.show()

        // The view must be assigned before setWebview runs, because setWebview reads the lateinit
        // field and would throw if it were still unset.
        webview = BridgeWebView(this)
        fl.removeAllViews()
        setWebview()
        fl.addView(webview)

        // A missing or empty extra keeps the default title, so the toolbar is still given a value.
        intent.getStringExtra("title")?.let {
            if (it.isNotEmpty()) {
                title = it
            }
        }
        toolbar.setTitle(title)

        intent.getStringExtra("url")?.let {
            if (it.isNotEmpty()) {
                url = it
            }
        }

        LogUtil.d(TAG, "title->$title")
        LogUtil.d(TAG, "url->$url")
        // The URL is loaded even when no url extra was passed, in which case the field's default
        // is used.
        webview.loadUrl(url)

        dialog.dismiss()

    }

    override fun setListener() {
        super.setListener()

        toolbar.setOnBackClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is removed from its parent before destroy is called on it.
        fl.removeAllViews()
        webview.destroy()
    }

    override fun onBackPressed() {
        // Walks back through the page history and only leaves the activity when there is nothing
        // left to go back to.
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    lateinit var webview: BridgeWebView

    /**
     * 设置WebView属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebview() {
        //取消滚动条白边效果
        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER)
        webview.setWebChromeClient(WebChromeClient())
        webview.getSettings().setJavaScriptEnabled(true)
        webview.getSettings().setDomStorageEnabled(true)
        webview.getSettings().cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上禁止混合内容加载
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webview.settings.blockNetworkImage = false
        webview.setWebViewClient(object : BridgeWebViewClient(webview) {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String?
            ): Boolean {
                // The !! means a null URL throws here instead of reaching the bridge client.
                if (url!!.startsWith("tel:")) {
                    val intent =
                        Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse(url)
                    //检查授权
                    if (ActivityCompat.checkSelfPermission(
                            this@WebViewActivity,
                            Manifest.permission.CALL_PHONE
                        ) !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
                        // The permission is requested with code 1 and true is returned, so the
                        // link is not loaded and no call is started on this pass.
                        ActivityCompat.requestPermissions(
                            this@WebViewActivity,
                            permissions,
                            1
                        )
                        return true
                    }
                    startActivity(intent) //拨打电话
                    return true
                }
                // Every URL that is not a tel: link goes to BridgeWebViewClient's own handling.
                return super.shouldOverrideUrlLoading(view, url)
            }
        })
        webview.setDefaultHandler(DefaultHandler())
        webview.webChromeClient = WebChromeClient()
    }
}

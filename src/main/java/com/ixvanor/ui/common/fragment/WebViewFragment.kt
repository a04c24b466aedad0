/*
 * Shows a price-lookup web page inside a fragment. initData builds a fresh BridgeWebView,
 * configures it, puts it in the layout container and sets the title and URL, then requests the
 * province list. The page loads only from that request's observer, which first appends the
 * JSON-encoded province list to the URL when the response succeeds. The bridge client catches tel:
 * links to place a call. It forwards page start, finish and error events to the separate
 * webViewClient field, which drives the loading state and shows a failure toast. onDestroy
 * detaches the web view and destroys it.
 */
package com.ixvanor.ui.common.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.Gson
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.config.H5Config
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.home.entity.GetProvinceRequestBean
import com.ixvanor.ui.home.viewmodel.HomeViewModel
import com.ixvanor.utils.LogUtil
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_web_view.*

class WebViewFragment: BaseFragment() {
    lateinit var webview : BridgeWebView
    private val homeViewModel: HomeViewModel by lazy { HomeViewModel() }

    private val TAG="WebViewFragment"
    var title: String = ""
    // Filled by setData, then extended in getProvinceList with the province parameter before it is
    // loaded.
    var url: String = ""
    override fun setContentView() = R.layout.fragment_web_view

    override fun initData() {
        toolbar.setOnBackClickListener {
            requireActivity().finish()
        }

        dialog.show()

        webview = BridgeWebView(activity)
        // Clears any earlier view so the new web view is the container's only child.
        fl.removeAllViews()

        // Settings and clients are applied before the view is attached and before any URL is
        // loaded.
        setWebview()

        fl.addView(webview)

        // Must run before getProvinceList, because the observer appends to the url this sets.
        setData("价格查询",H5Config.getCheckPriceH5Url(UserInfoManager.getUserId()))

        LogUtil.d(TAG,"title->"+title)
        LogUtil.d(TAG,"url->"+url)
        dialog.dismiss();

        // The page load waits on this request's response rather than starting here.
        getProvinceList();
    }

    /**
     * 获取省份 城市列表
     *
     *
     * */
    fun getProvinceList(){
        // The fragment is the lifecycle owner, so emissions arrive only while it is active.
        homeViewModel.getProvinceList(GetProvinceRequestBean(UserInfoManager.getUserId())).observe(this, Observer {
            try {

                // Only code "0000" counts as success; any other code, or a null response, leaves
                // url unchanged.
                if (it?.code.equals("0000")) {

                  //拼接省市区字段


                    if  (it?.data!=null){
                        if  (!it?.data!!.shengList.isNullOrEmpty()){
                            // Gson turns the list into a JSON array, and Uri.encode
                            // percent-escapes it so it travels as one query value; a leading "["
                            // becomes "%5B".
                            url=url+"&province="+ Uri.encode(Gson().toJson(it?.data!!.shengList))

                        }
                    }

                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            // Sits outside the try, so the page still loads with the base URL if building the
            // parameter throws.
            webview.loadUrl(url);
        })
    }

    override fun setListener() {
        super.setListener()

    }

    override fun onDestroy() {
        super.onDestroy()
        try{
            if (fl!=null) {
                fl.removeAllViews()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        // Destroyed only after it has been removed from the container.
        webview.destroy()
    }

    fun setData(title: String, url: String) {
        this.title = title
        this.url = url
    }

    private fun setWebview() {
        webview.overScrollMode = WebView.OVER_SCROLL_NEVER
        webview.setWebChromeClient(WebChromeClient())
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.settings.cacheMode = WebSettings.LOAD_DEFAULT

        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webview.settings.blockNetworkImage = false

        //拦截 tel: 链接拨打电话
        webview.webViewClient = object : BridgeWebViewClient(webview) {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url!!.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse(url)

                    //检查权限 启动打电话
                    val callPhonePermission = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE)
                    if (callPhonePermission == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent)
                    } else { //申请拨打电话权限
                        ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CALL_PHONE), 1)
                    }
                    // Returning true stops the WebView from navigating to the tel: URL. When
                    // permission is missing, the tap only triggers the request with code 1 and
                    // places no call.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            //加载状态交给 webViewClient
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The bridge client's own handling runs first, then the event is forwarded to the
                // webViewClient field.
                super.onPageStarted(view, url, favicon)
                webViewClient.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webViewClient.onPageFinished(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // There is no super call here, so only the forwarded handler reacts to the error.
                webViewClient.onReceivedError(view, request, error)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                webViewClient.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
        // Handles bridge messages that name no registered handler.
        webview.setDefaultHandler(DefaultHandler())
        webview.setWebChromeClient(WebChromeClient())
    }

    // Never installed on the web view directly; it receives events only through the bridge client
    // above. It is initialized with the instance, before setWebview reads it.
    var webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Pairs with finishLoading in onPageFinished and both error callbacks, so each started
            // page clears the loading state.
            loading()
        }

        override fun onPageFinished(view: WebView, url: String) {
            finishLoading()
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            finishLoading()
            ToastUtils.showShort("加载失败，请重试")
        }

        // Legacy overload for API levels below 23; it behaves the same as the request-based
        // version.
        override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                     failingUrl: String) {
            finishLoading()
            ToastUtils.showShort("加载失败，请重试")
        }
    }
}

/*
 * Hosts the main screen: a bottom navigation bar whose menu and fragment list depend on the user's
 * role, plus a side drawer with account, legal and push-toggle actions. On init it registers with
 * EventBus, refreshes the user profile when saved credentials exist, builds the navigation, wires
 * the drawer and fetches the office tree for ShopInfoManager. Tab switches go through
 * setFragmentPosition, which hides the fragment at lastIndex and shows the one at the requested
 * index. The listener's item-to-index mapping must therefore follow the order in which fragments
 * were added for each role. EventBus events toggle the drawer or show a message, and registration
 * is undone in onDestroy.
 */
package com.ixvanor.ui.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem

import androidx.lifecycle.Observer

import com.ruienkeji.bobapp.ui.yinsi.UnregisterActivity
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.base.BaseFragment
import com.ixvanor.entity.MessageEvent
import com.ixvanor.manager.MonitorManager
import com.ixvanor.manager.ShopInfoAreaManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.StatusBarManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.goods.fragment.GoodsRankingFragment
import com.ixvanor.ui.home.fragment.HomeFragment
import com.ixvanor.ui.homeperson.fragment.HomePersonFragment
import com.ixvanor.ui.pk.fragment.PkFragment
import com.ixvanor.ui.shop.fragment.ShopRankingFragment
import com.ixvanor.ui.shopperson.fragment.ShopPersonRankingFragment
import com.ixvanor.ui.shoppingguide.fragment.ShoppingGuideFragment
import com.ixvanor.ui.shoppingguideperson.fragment.ShoppingGuidePersonFragment
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel
import com.ixvanor.ui.splash.SplashActivity
import com.ixvanor.ui.user.activity.ChangePasswordActivity
import com.ixvanor.ui.user.entity.UserInfoBean
import com.ixvanor.ui.user.viewmodel.UserViewModel
import com.ixvanor.ui.yinsi.FeedBackActivity
import com.ixvanor.ui.yinsi.YinsiActivity
import com.ixvanor.utils.DialogUtil
import com.ixvanor.utils.SPUtils
import com.ixvanor.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class MainActivity : BaseActivity() {
    private val viewModel by lazy { UserViewModel() }
    private val shopSelectViewModel by lazy { ShopSelectViewModel() }
    /**
     * Menu item id of the selected tab, compared in the navigation listener so that reselecting
     * the same tab does nothing.
     */
    var currentId = R.id.navigation_home;

    /**
     * Fragments for the current role, in the order their indexes are used by setFragmentPosition
     * and the navigation listener.
     */
    var mFragments: ArrayList<BaseFragment> = ArrayList()
    var permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Index in mFragments of the fragment now shown; setFragmentPosition hides it before showing
     * the next one.
     */
    var lastIndex = 0
    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private var mExitTime: Long = 0
    /**
     * Push switch state read at construction, defaulting to on, and shown in the drawer.
     */
    var isOpenPullPush = SPUtils.getInstance().getBoolean("isOpenPullPush",true);


    override fun setContentView() = R.layout.activity_main

    override fun init() {
        // Registered here and unregistered in onDestroy, so the subscriber methods below receive
        // events only while the activity exists.
        EventBus.getDefault().register(this)
        // The profile is refreshed only when both a saved account name and a saved password are
        // non-empty.
        if (UserInfoManager.getAccountName().isNotEmpty() && UserInfoManager.getAccountPassword()
                .isNotEmpty()
        ) {
            getUserInfo()
        }
        initNavigation()
        setDrawerInfo()
        officeTtree()
    }

    private fun requestPermision() {
        if (!hasAllPermissions(this)) {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, 1, *permissions)
                    .setRationale("请开启相关权限")
                    .setNegativeButtonText("")
                    .build()
            )
        }
    }

    fun hasAllPermissions(context: Context): Boolean {
        return EasyPermissions.hasPermissions(
            context, *permissions
        )
    }

    override fun onResume() {
        super.onResume()
        checkPwdIsSimple()
    }

    private fun checkPwdIsSimple() {
        val password = SPUtils.getInstance().getString("account_password", "")
        // Checked on every resume, so the change-password dialog reappears each time the screen
        // returns until the stored password no longer equals this value.
        if(password=="123456"){
            DialogUtil().showChengePwdDialog()
        }
    }

    private fun initNavigation() {
        mFragments.clear();
        // Role checks run in this order, so a user matching several roles gets the first match;
        // each branch pairs one menu resource with its own fragment list.
        if (UserInfoManager.isProcurementManager()) {
            nav_view.inflateMenu(R.menu.bottom_nav_menu_2)
            mFragments.add(GoodsRankingFragment())
        } else if (UserInfoManager.isCompanyBigManager()) {
            nav_view.inflateMenu(R.menu.buttom_nan_menu_3)
            mFragments.add(HomeFragment())
            mFragments.add(ShopRankingFragment())
            mFragments.add(PkFragment())
            mFragments.add(GoodsRankingFragment())
            mFragments.add(ShoppingGuideFragment())
        } else if (UserInfoManager.isCompanyManager()) {
            nav_view.inflateMenu(R.menu.bottom_nav_menu)
            mFragments.add(HomeFragment())
            mFragments.add(ShopRankingFragment())
            mFragments.add(GoodsRankingFragment())
            mFragments.add(ShoppingGuideFragment())
        } else {
            nav_view.inflateMenu(R.menu.bottom_nav_menu_1)
            mFragments.add(HomePersonFragment())
            mFragments.add(ShopPersonRankingFragment())
            mFragments.add(GoodsRankingFragment())
            mFragments.add(ShoppingGuidePersonFragment())
        }
        // Shows the first fragment of the chosen list; lastIndex is still 0 here, so it hides and
        // then shows that same fragment.
        setFragmentPosition(0)

        nav_view.setOnNavigationItemSelectedListener { item: MenuItem ->
            var isHandlerItem = false
            // Returning false for a reselected tab leaves the selection unchanged and skips the
            // fragment switch.
            if (item.itemId != currentId) {
                currentId = item.itemId
                isHandlerItem = true
                when (item.itemId) {
                    R.id.navigation_home -> {
                        setFragmentPosition(0);//首页(采购经理跳转到商品排行)
                    }
                    // The goods tab sits at a different index for each role: for example, a
                    // company big manager's list is Home, Shop, Pk, Goods, Guide, so Goods is
                    // index 3, while a company manager's list has no Pk, so it is index 2.
                    R.id.navigation_goods -> {//商品排行
                        if (UserInfoManager.isProcurementManager()) {
                            setFragmentPosition(0);
                        } else if (UserInfoManager.isCompanyBigManager()) {
                            setFragmentPosition(3);
                        } else if (UserInfoManager.isCompanyManager()) {
                            setFragmentPosition(2);
                        } else {
                            setFragmentPosition(2);
                        }
                    }
                    R.id.navigation_shop -> {//门店排行
                        setFragmentPosition(1);
                    }
                    R.id.navigation_pk -> {//pk
                        setFragmentPosition(2);
                    }
                    // A procurement manager's list holds only GoodsRankingFragment, so this tab
                    // maps to index 0 for that role.
                    R.id.navigation_shopping_guide -> {//导购排行 采购经理跳转到商品排行
                        if (UserInfoManager.isCompanyBigManager()) {
                            setFragmentPosition(4);
                        } else if(UserInfoManager.isProcurementManager()){
                            setFragmentPosition(0);
                        } else if(UserInfoManager.isCompanyManager()){
                            setFragmentPosition(3);
                        } else {
                            setFragmentPosition(3);
                        }
                    }
                }
            }
            return@setOnNavigationItemSelectedListener isHandlerItem;
        }
        // Clearing the tint list lets menu icons show their own drawable colours instead of the
        // bar's tint.
        nav_view.itemIconTintList = null
    }

    private fun setFragmentPosition(position: Int) {
        // Only the first tab can get a white status bar, and only when UserInfoManager asks for
        // it; every other case uses the theme colour.
        if(position==0&&UserInfoManager.isStatusBarColorWhite()){
            StatusBarManager.setStatusBarColor(this, R.color.white)
        }else{
            StatusBarManager.setStatusBarColor(this, R.color.app_theme)
        }
        val ft = supportFragmentManager.beginTransaction()
        val currentFragment = mFragments.get(position)

//         隐藏旧fragment,显示新fragment
        val fm = mFragments.get(lastIndex)
        // Updated before the commit so the next call hides the fragment being shown now.
        lastIndex = position
        ft.hide(fm)

        //        /*添加mFragments中的fragment*/
        if (!currentFragment.isAdded) {
            //            /*删除当前fragment*/
            supportFragmentManager.beginTransaction().remove(currentFragment).commit()
            // A fragment is added to the container only the first time it is shown; later calls
            // just hide and show it, which keeps its view and state.
            ft.add(R.id.ff_container, currentFragment)
        }
        ft.show(currentFragment)
        // The state-loss variant lets the switch commit even after the instance state has been
        // saved.
        ft.commitAllowingStateLoss()

    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    private fun getUserInfo() {
        // finishLoading runs whenever the observer fires, including with a null result, so the
        // loading indicator is closed on every response.
        loading()
        viewModel.getUserInfo(
            UserInfoBean()
        ).observe(this, Observer {
            it?.let {
                // "0000" marks success; the user section of the response is stored, and any other
                // code shows the server message.
                if (it.code == "0000") {
                    UserInfoManager.saveUserInfo(data = it.data!!.user)
                } else {
                    ToastUtils.showShort(it.msg)
                }
            }
            finishLoading()
        })
    }

    private fun officeTtree(){
        // The response is stored only when the code is "0000" and both data and officeTree are
        // present; any exception thrown while handling it is printed and ignored.
        shopSelectViewModel.officeTtree(
            ShopListBean(
                userId = UserInfoManager.getUserId()
            )
        ).observe(this, Observer {
            try {
                if (it != null) {
                    if (it.code == "0000") {
                        if(it.data!=null){
                            if(it.data!!.officeTree!=null){
                                ShopInfoManager.saveShopInfo(officeTree = it.data!!.officeTree)
                            }
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        })
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit: a press at 0 ms shows the toast, a press at 1500 ms
        // exits, but a press at 2500 ms only restarts the window. The first press always toasts
        // because mExitTime starts at 0.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            super.onBackPressed()
        } else {
            mExitTime = System.currentTimeMillis()
            ToastUtils.showShort("再按一次返回键退出应用")
        }
    }

    private fun setDrawerInfo() {
        iv_kaiguan.setImageResource(
            if (isOpenPullPush) {
                R.mipmap.ic_open
            } else {
                R.mipmap.ic_close
            }
        )
        tv_user_name.text = UserInfoManager.getNickname()
        // The version label is read from the installed package's own metadata.
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        tv_version_name.text = "版本号：v$versionName"
        iv_close.setOnClickListener {
            drawer.closeDrawers()
        }
        ll_change_password.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }
        ll_logout.setOnClickListener {
            UserInfoManager.logout(this)
        }
        ll_fedback.setOnClickListener {
            startActivity(Intent(this, FeedBackActivity::class.java))
        }

        //服务条款
        ll_fuwu.setOnClickListener {
            val intent = Intent(
                this,
                FuWuActivity::class.java
            )
            startActivity(intent)
        }

        //个人信息授权
        ll_yinsi.setOnClickListener {
            val intent = Intent(
                this,
                YinsiActivity::class.java
            )
            startActivity(intent)
        }

        //注销账号
        ll_unregister.setOnClickListener {
            val intent = Intent(
                this,
                UnregisterActivity::class.java
            )
            startActivity(intent)
        }

        // 撤销授权
        ll_chexiao.setOnClickListener {
            // Withdrawing consent clears the agreement flag and every cached manager, then
            // restarts at the splash screen; finish removes this screen so Back cannot return to
            // it.
            com.blankj.utilcode.util.SPUtils.getInstance().put("isAgree",false)
            // 清除数据
            UserInfoManager.clearUserInfo()
            ShopInfoManager.clearShopInfo()
            ShopInfoAreaManager.clearShopInfo()
            MonitorManager.clearShopInfo()
            startActivity(Intent(this@MainActivity, SplashActivity::class.java))
            finish()
        }

        //消息推送
        iv_kaiguan.setOnClickListener {
            // The toggle flips the in-memory flag, updates the toast and icon, then saves the new
            // value so later launches read it.
            isOpenPullPush = !isOpenPullPush
            if (isOpenPullPush) {
                ToastUtils.showShort("开启推送成功")
            } else {
                ToastUtils.showShort("关闭推送成功")
            }
            iv_kaiguan.setImageResource(
                if (isOpenPullPush) {
                    R.mipmap.ic_open
                } else {
                    R.mipmap.ic_close
                }
            )
            com.blankj.utilcode.util.SPUtils.getInstance().put("isOpenPullPush",isOpenPullPush)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only code 0 is handled here: it closes the drawer when the mine panel is open and opens
        // it from the left otherwise.
        if (messageEvent.code == 0) {
            if (drawer.isDrawerOpen(layout_drawer_mine)) {
                drawer.closeDrawers()
            } else {
                drawer.openDrawer(Gravity.LEFT)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logOut(message: String) {
        ToastUtils.showShort(message)
    }

}

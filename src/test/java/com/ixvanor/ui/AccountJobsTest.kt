/*
 * Drives the account screens through Robolectric against the test backend that TestSupport starts:
 * the splash agreement, login, the main screen for each role, the side drawer, password change,
 * feedback, the agreement pages, the unregister tip and the offline dialog for a refused token.
 * Most tests begin with TestSupport.fresh or TestSupport.login, which clear the shared preferences
 * and App's flags. The private helpers click and then idle the main looper, so work a click posts
 * has run before the next assertion. Backend answers arrive on OkHttp threads, so anything that
 * depends on them goes through waitFor or follow, which poll the looper.
 */
package com.ixvanor.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvanor.App
import com.ixvanor.R
import com.ixvanor.TestSupport
import com.ixvanor.TestSupport.follow
import com.ixvanor.TestSupport.waitFor
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.goods.fragment.GoodsRankingFragment
import com.ixvanor.ui.home.fragment.HomeFragment
import com.ixvanor.ui.homeperson.fragment.HomePersonFragment
import com.ixvanor.ui.main.FuWuActivity
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.pk.fragment.PkFragment
import com.ixvanor.ui.shop.fragment.ShopRankingFragment
import com.ixvanor.ui.shopperson.fragment.ShopPersonRankingFragment
import com.ixvanor.ui.shoppingguide.fragment.ShoppingGuideFragment
import com.ixvanor.ui.shoppingguideperson.fragment.ShoppingGuidePersonFragment
import com.ixvanor.ui.splash.SplashActivity
import com.ixvanor.ui.user.activity.ChangePasswordActivity
import com.ixvanor.ui.user.activity.LoginPasswordActivity
import com.ixvanor.ui.user.entity.ChangePasswordBean
import com.ixvanor.ui.user.viewmodel.UserViewModel
import com.ixvanor.ui.yinsi.FeedBackActivity
import com.ixvanor.ui.yinsi.YinsiActivity
import com.ruienkeji.bobapp.ui.yinsi.UnregisterActivity
import com.timmy.tdialog.TDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 1-8 and 23: start, log in, main by role, drawer, change password, feedback, terms, unregister, session ended. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Runs the tasks posted to the paused main looper so far; nothing a click posts happens until
     * this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // the app's own ToastUtils sets the toast's text, blankj's (feedback) shows it in a view of its own
    private fun toast() = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * Returns performClick's result, but only after idling, so callers can assert on what the
     * click started right away.
     */
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick().also { idle() }
    /**
     * Only sets the text and does not idle, so anything the field's listeners post waits until the
     * next click or idle.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    /**
     * A login screen built to the resumed state with no intent extras.
     */
    private fun loginScreen() = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
    private fun menu(main: MainActivity) = main.findViewById<BottomNavigationView>(R.id.nav_view).menu
    /**
     * Classes of the fragments in mFragments that are visible; with one menu item selected the
     * tests expect exactly one.
     */
    private fun shown(main: MainActivity) = main.mFragments.filter { it.isVisible }.map { it.javaClass }
    // the frames Robolectric does not draw: the drawer slides on computeScroll()
    private fun settle(drawer: DrawerLayout) = repeat(20) {
        // Twenty steps of 20 ms move the clock by 400 ms in all, long enough for the drawer to
        // finish sliding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Called after each time step so the slide advances by the time just elapsed.
        drawer.computeScroll()
    }
    /**
     * Asserts the menu icon is shown before clicking it, because performClick on a hidden view
     * would still run its listener.
     */
    private fun openDrawer(main: MainActivity) {
        assertTrue(main.findViewById<View>(R.id.iv_left).isShown)
        click(main, R.id.iv_left)
        settle(main.findViewById(R.id.drawer))
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(GravityCompat.START))
    }
    /**
     * The weak-password prompt and the offline dialog are both TDialog fragments, so both tests
     * find them this way.
     */
    private fun dialogs(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<TDialog>()

    /**
     * The two links each start their page while the splash stays; agreeing saves isAgree and leads
     * to login, and later a splash with isAgree set goes straight to main.
     */
    @Test
    fun startShowsTheAgreementThenLoginOrMain() {
        TestSupport.fresh()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(splash, R.id.tv_fuwu)
        // nextStartedActivity removes the intent it returns, so each check sees only what the
        // latest click started.
        assertEquals(FuWuActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        click(splash, R.id.tv_yinsi)
        assertEquals(YinsiActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        click(splash, R.id.tv_agree)
        assertTrue(SPUtils.getInstance().getBoolean("isAgree"))
        follow(splash, LoginPasswordActivity::class.java)

        TestSupport.login("jingli")
        // login() ran fresh(), which cleared the isAgree saved above, so it is set again; without
        // it the splash would wait for agreement as the first one did.
        SPUtils.getInstance().put("isAgree", true)
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        follow(again, MainActivity::class.java)
    }

    /**
     * Disagreeing finishes the splash, and a stored user id with no other login data ends on the
     * login screen with no user logged in.
     */
    @Test
    fun startRefusalsAndTheVersionLogout() {
        TestSupport.fresh()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(splash, R.id.tv_disagree)
        assertTrue(splash.isFinishing)

        // a user saved by an older version of the app is logged out at start
        SPUtils.getInstance().put("isAgree", true)
        // Only user_id is stored; the assertion below shows the splash clears it instead of
        // treating it as a login.
        SPUtils.getInstance().put("user_id", "u01")
        follow(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), LoginPasswordActivity::class.java)
        assertFalse(UserInfoManager.isLogin())
    }

    @Test
    fun logInSavesTheUserAndFillsInTheSavedPassword() {
        val main = TestSupport.login("quyu")
        // These values come from the backend's record for this account and are saved when the
        // login succeeds.
        assertEquals("5", UserInfoManager.getUserType())
        assertEquals("孙区域", UserInfoManager.getNickname())
        assertTrue(SPUtils.getInstance().getString("token").isNotEmpty())
        // The shop name arrives after the login, so the test polls; ifEmpty turns the empty name
        // into null so waitFor keeps waiting.
        waitFor { ShopInfoManager.getShopName().ifEmpty { null } }
        assertEquals("长春小区", ShopInfoManager.getShopName())
        main.finish()

        // A new login screen reads what the earlier login saved: typing the saved name fills in
        // its password, and another name empties the field.
        val login = loginScreen()
        type(login, R.id.edt_user_name, "quyu")
        assertEquals("a123456", login.findViewById<EditText>(R.id.edt_password).text.toString())
        type(login, R.id.edt_user_name, "jingli")
        assertEquals("", login.findViewById<EditText>(R.id.edt_password).text.toString())
    }

    /**
     * Checks run in order: empty name, then empty password, both refused locally, then the
     * backend's refusal of a wrong password, then a valid account whose user type the app does not
     * let in.
     */
    @Test
    fun logInRefusesEmptyFieldsAWrongPasswordAndTheTallyClerk() {
        TestSupport.fresh()
        val login = loginScreen()
        click(login, R.id.tv_login_password)
        assertEquals("用户名不能为空", toast())
        type(login, R.id.edt_user_name, "admin")
        type(login, R.id.edt_password, "")
        click(login, R.id.tv_login_password)
        assertEquals("密码不能为空", toast())

        type(login, R.id.edt_password, "wrong")
        click(login, R.id.tv_login_password)
        // The backend answers asynchronously, so the test waits for the toast to change; reading
        // at once would see the previous toast.
        TestSupport.waitUntil { toast() != "密码不能为空" }
        assertEquals("用户名或密码错误", toast())

        type(login, R.id.edt_user_name, "lihuo")
        type(login, R.id.edt_password, "a123456")
        click(login, R.id.tv_login_password)
        TestSupport.waitUntil { toast() != "用户名或密码错误" }
        assertEquals("当前登录用户为理货员，功能暂未开放", toast())
        // Nothing is saved and no activity is started for the refused user type.
        assertFalse(UserInfoManager.isLogin())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun mainShowsTheMenuAndFragmentsOfEachRole() {
        // one user for each branch of MainActivity's role switch
        val roles = mapOf(
            "caigou" to listOf(GoodsRankingFragment::class.java),
            "admin" to listOf(HomeFragment::class.java, ShopRankingFragment::class.java, PkFragment::class.java,
                GoodsRankingFragment::class.java, ShoppingGuideFragment::class.java),
            "jingli" to listOf(HomeFragment::class.java, ShopRankingFragment::class.java, GoodsRankingFragment::class.java, ShoppingGuideFragment::class.java),
            "dianzhang" to listOf(HomePersonFragment::class.java, ShopPersonRankingFragment::class.java, GoodsRankingFragment::class.java,
                ShoppingGuidePersonFragment::class.java)
        )
        // Only these two roles have their own titles; the others fall back to the default string
        // in the assertion below.
        val titles = mapOf("caigou" to "商品排行", "admin" to "首页 门店排行 PK 商品排行 导购排行")
        for ((user, fragments) in roles) {
            val main = TestSupport.login(user)
            val menu = menu(main)
            // The user name is the assertion message, so a failure names the role.
            assertEquals(user, titles[user] ?: "首页 门店排行 商品排行 导购排行", (0 until menu.size()).joinToString(" ") { menu.getItem(it).title })
            // Right after login, only the fragment of the first menu item is shown.
            assertEquals(user, listOf(fragments[0]), shown(main))
            for (i in 0 until menu.size()) {
                // Setting selectedItemId runs the same selection listener a tap does; the idle
                // lets the fragment switch commit.
                main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = menu.getItem(i).itemId
                idle()
                // fragments[i] is listed in menu order, so item i must show fragment i.
                assertEquals(user + " " + menu.getItem(i).title, listOf(fragments[i]), shown(main))
            }
            // Finished before the next role logs in, so each loop starts from a new main screen.
            main.finish()
        }
    }

    @Test
    fun aWeakPasswordPromptsToChangeItAndBackTwiceLeaves() {
        // 123456 is a password the change-password screen refuses as too simple, and logging in
        // with it makes main show a single TDialog prompt.
        val main = TestSupport.login("daogou", "123456")
        // single() fails if there is no dialog or more than one.
        val prompt = dialogs(main).single()
        prompt.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        follow(main, ChangePasswordActivity::class.java)

        // The first back press only shows the toast and keeps main open; the second one right
        // after finishes it.
        main.onBackPressed()
        assertEquals("再按一次返回键退出应用", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theDrawerShowsTheUserAndOpensItsScreens() {
        val main = TestSupport.login("admin")
        openDrawer(main)
        assertEquals("王总", main.findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertEquals("版本号：v3.8.2", main.findViewById<TextView>(R.id.tv_version_name).text.toString())

        // The push setting outlives the activity: a new MainActivity clicked once turns push back
        // on, so the first click's state was stored, not kept in the view.
        click(main, R.id.iv_kaiguan)
        assertEquals("关闭推送成功", toast())
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(second, R.id.iv_kaiguan)
        assertEquals("开启推送成功", toast())

        // Each drawer entry must start its own screen; follow also builds that screen to the
        // resumed state.
        val screens = mapOf(R.id.ll_change_password to ChangePasswordActivity::class.java, R.id.ll_fedback to FeedBackActivity::class.java,
            R.id.ll_fuwu to FuWuActivity::class.java, R.id.ll_yinsi to YinsiActivity::class.java, R.id.ll_unregister to UnregisterActivity::class.java)
        for ((id, screen) in screens) {
            click(main, id)
            follow(main, screen)
        }

        // Logging out opens the login screen and clears the saved login.
        click(main, R.id.ll_logout)
        follow(main, LoginPasswordActivity::class.java)
        assertFalse(UserInfoManager.isLogin())

        // the procurement manager opens it from the goods ranking, shop staff from their home page
        TestSupport.login("caigou").also { openDrawer(it) }.finish()
        val third = TestSupport.login("dianzhang")
        openDrawer(third)
        click(third, R.id.iv_close)
        // Closing slides too, so the drawer is settled again before checking it is shut.
        settle(third.findViewById(R.id.drawer))
        assertFalse(third.findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(GravityCompat.START))
        // Set here so the check below proves that withdrawing consent clears it.
        SPUtils.getInstance().put("isAgree", true)
        click(third, R.id.ll_chexiao)
        follow(third, SplashActivity::class.java)
        assertFalse(SPUtils.getInstance().getBoolean("isAgree"))
        assertFalse(UserInfoManager.isLogin())
    }

    @Test
    fun changePasswordRefusesThenChangesItAtTheBackend() {
        // A separate account is used because its password is changed here; only its saved user id
        // is needed, so main is finished.
        TestSupport.login("dianzhang2").finish()
        val id = UserInfoManager.getUserId()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // Pairs of new and confirmed password, refused in this order: empty new, empty confirm,
        // mismatch, too simple; toasts[i] is the message for refusals[i].
        val refusals = listOf("" to "", "b654321" to "", "b654321" to "b654322", "123456" to "123456")
        val toasts = listOf("请输入新密码", "请输入确认密码", "两次输入的密码不相同", "您的密码过于简单,请重新设置")
        for ((i, entry) in refusals.withIndex()) {
            type(screen, R.id.edt_password, entry.first)
            type(screen, R.id.edt_password_again, entry.second)
            click(screen, R.id.tv_confirm)
            assertEquals(toasts[i], toast())
        }
        type(screen, R.id.edt_password, "b654321")
        type(screen, R.id.edt_password_again, "b654321")
        // A valid pair ends the session and opens the login screen.
        click(screen, R.id.tv_confirm)
        follow(screen, LoginPasswordActivity::class.java)
        assertEquals("密码修改成功", toast())
        assertFalse(UserInfoManager.isLogin())
        // The finally block sets the password back to a123456 through UserViewModel, so later
        // logins that assume the default password still work even if this login fails.
        try {
            TestSupport.login("dianzhang2", "b654321")
        } finally {
            var answer: Any? = null
            // observeForever because no lifecycle owner is at hand; answer stays null until the
            // LiveData emits, and waitFor polls for that.
            UserViewModel().changePassword(ChangePasswordBean(id, "a123456")).observeForever { answer = it }
            waitFor { answer }
        }
    }

    @Test
    fun feedbackRefusesEmptyTextThenSubmits() {
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        click(screen, R.id.bt_commit)
        assertEquals("内容不能为空", toast())
        // An empty text keeps the screen open; only a successful submit finishes it.
        assertFalse(screen.isFinishing)
        type(screen, R.id.et_content, "排行页加载慢")
        click(screen, R.id.bt_commit)
        assertEquals("提交成功", toast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun termsAndPrivacyShowTheAgreementPagesFromTheAssets() {
        // Each agreement screen loads its page from the assets, and its title must appear as the
        // h1 of that same file.
        for ((type, page) in listOf(FuWuActivity::class.java to "fuwu.html", YinsiActivity::class.java to "yinsi.html")) {
            val screen = Robolectric.buildActivity(type).setup().get()
            val title = screen.findViewById<TextView>(R.id.text_privacy_title).text.toString()
            // The WebView is expected as the container's first child; the cast fails otherwise.
            val web = screen.findViewById<FrameLayout>(R.id.web_view_container).getChildAt(0) as WebView
            assertEquals("file:///android_asset/$page", shadowOf(web).lastLoadedUrl)
            assertTrue(screen.assets.open(page).reader().readText().contains("<h1>$title</h1>"))
        }
    }

    @Test
    fun unregisterTellsHowToHaveTheAccountClosed() {
        val screen = Robolectric.buildActivity(UnregisterActivity::class.java).setup().get()
        assertEquals("注销账号", screen.findViewById<TextView>(R.id.text_privacy_title).text.toString())
        // The unregister screen uses the same layout ids but holds a TextView in the container
        // instead of a WebView.
        val tip = screen.findViewById<FrameLayout>(R.id.web_view_container).getChildAt(0) as TextView
        assertTrue(tip.text.contains("注销"))
    }

    @Test
    fun aRefusedTokenEndsInTheOfflineDialogAndBackToLogin() {
        // The login saves a token and user; main is finished so a new main screen starts from the
        // saved data.
        TestSupport.login("jingli").finish()
        // The backend refuses this token, so the new main screen's first request brings up the
        // offline dialog.
        SPUtils.getInstance().put("token", "refused")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // singleOrNull stays null until exactly one dialog is attached, so waitFor keeps polling
        // until then.
        val offline = waitFor { dialogs(main).singleOrNull() }
        offline.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginPasswordActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK is set, so confirming empties the back stack instead of
        // stacking login on main; the login is cleared and App.isShowing is false again.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(UserInfoManager.isLogin())
        assertFalse(App.isShowing)
    }
}

/*
 * Keeps the logged-in user's details and saved account in SPUtils, and derives role checks by
 * comparing the stored user type text. isLogin treats the user as logged in while user_id is
 * non-empty; clearUserInfo ends that by writing empty strings. logout(activity) also empties the
 * three shop stores and opens the login page. versionLogout forces one logout per user and app
 * version.
 */
package com.ixvanor.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.ixvanor.ui.user.activity.LoginPasswordActivity
import com.ixvanor.ui.user.entity.LoginPasswordEntity
import com.ixvanor.ui.user.entity.UserInfoEntity
import com.ixvanor.utils.PackageUtils
import com.ixvanor.utils.SPUtils

object UserInfoManager {

    /**
     * Writes the user fields plus the token from a login response; a null or empty user number is
     * stored as empty text.
     */
    fun saveUserInfo(data: LoginPasswordEntity.Data) {
        val user = data.user
        SPUtils.getInstance().put("user_id", user.id)
        SPUtils.getInstance().put("user_name", user.name)
        SPUtils.getInstance().put("user_no", if (!TextUtils.isEmpty(user.no)) user.no else "")
        SPUtils.getInstance().put("user_type", user.newUserType)
        SPUtils.getInstance().put("token", data.token)
    }

    /**
     * Refreshes the same four user fields but leaves the stored token and account values
     * untouched.
     */
    fun saveUserInfo(data: UserInfoEntity.UserData.InnerUser) {
        data.let {
            SPUtils.getInstance().put("user_id", it.id)
            SPUtils.getInstance().put("user_name", it.name)
            SPUtils.getInstance().put("user_no", if (!TextUtils.isEmpty(it.no)) it.no else "")
            SPUtils.getInstance().put("user_type", it.newUserType)
        }
    }

    fun savePhone(name: String, password: String) {
        SPUtils.getInstance().put("account_name", name)
        SPUtils.getInstance().put("account_password", password)
    }

    fun getUserId(): String {
        return SPUtils.getInstance().getString("user_id").toString()
    }

    fun getNickname(): String {
        return SPUtils.getInstance().getString("user_name").toString()
    }

    fun getUserType(): String {
        return SPUtils.getInstance().getString("user_type").toString()
    }

    fun getUserNo(): String {
        return SPUtils.getInstance().getString("user_no").toString()
    }

    fun getAccountName(): String {
        return SPUtils.getInstance().getString("account_name").toString()
    }

    fun getAccountPassword(): String {
        return SPUtils.getInstance().getString("account_password").toString()
    }

    fun clearUserInfo() {
        SPUtils.getInstance().put("user_id", "")
        SPUtils.getInstance().put("user_name", "")
        SPUtils.getInstance().put("user_no", "")
        SPUtils.getInstance().put("user_type", "")
        SPUtils.getInstance().put("account_name", "")
        SPUtils.getInstance().put("account_password", "")
    }

    fun isLogin(): Boolean {
        val userId = SPUtils.getInstance().getString("user_id")
        return userId!!.isNotEmpty()
    }

    //是否大管家
    fun isCompanyManager(): Boolean {
        // True for user type "3", and also for "4" or "5" through the city and area checks.
        return (getUserType() == "3" || isCityManager() || isAreaManager())
    }

    fun isStatusBarColorWhite(): Boolean {
        // True for user types "1" through "5".
        return (isCompanyBigManager() || isCompanyManager())
    }

    fun isCompanyBigManager(): Boolean {
        return (getUserType() == "1" || getUserType() == "2")
    }

    //是否管理员用户
    fun isAdminUser(): Boolean {
        // True for user type "2" or "12".
        return (getUserType() == "2" || isProcurementManager())
    }

    fun isShopManager(): Boolean {
        return getUserType() == "6"
    }

    fun isCityManager(): Boolean {
        return getUserType() == "4"
    }

    fun isAreaManager(): Boolean {
        return getUserType() == "5"
    }

    fun isShopMember(): Boolean {
        return (getUserType() == "7" || getUserType() == "8")
    }

    fun isProcurementManager(): Boolean {
        return getUserType() == "12"
    }

    /**
     * Clears only the user and account keys; the shop stores are kept and no screen change
     * happens.
     */
    fun logout() {
        clearUserInfo()
    }

    fun startLoginPage(activity: Activity) {
        val intent = Intent(activity, LoginPasswordActivity::class.java)
        // Finishing the current activity removes it from the back stack behind the login page.
        activity!!.startActivity(intent)
        activity.finish()
    }

    /**
     * Navigation runs last, after every store is emptied, so the login page starts with no user or
     * shop selected.
     */
    fun logout(activity: Activity) {
        clearUserInfo()
        ShopInfoManager.clearShopInfo()
        ShopInfoAreaManager.clearShopInfo()
        MonitorManager.clearShopInfo()
        startLoginPage(activity)
    }

    fun versionLogout(context: Context, isNeedLogout: Boolean) {

        if (!isNeedLogout) return

        // The flag key is built before any logout, because logout empties user_id; for example,
        // user "u1" on version 12 gives "version_logout_u1_12".
        val userId = SPUtils.getInstance().getString("user_id", "")
        val versionCode = PackageUtils.getVersionCode(context!!)
        val versionLogout = "version_logout_$userId" + "_" + "$versionCode"

        // With no one logged in, the flag is set without logging out.
        if (!isLogin()) {
            SPUtils.getInstance().put(versionLogout, true)
            return
        }

        // Logs out once per key; after the flag is set, later calls for the same user and version
        // do nothing.
        if (!SPUtils.getInstance().getBoolean(versionLogout)) {
            logout()
            SPUtils.getInstance().put(versionLogout, true)
        }
    }

}

/*
 * Lets the signed-in user set a new password: the confirm click checks both fields, then
 * changePassword sends the user id and new password through UserViewModel and observes the reply
 * with this activity's lifecycle. A reply whose code is "0000" shows a toast and logs the user out
 * through UserInfoManager; any other reply shows its msg, if present.
 */
package com.ixvanor.ui.user.activity

import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.shop.entity.ShopRankingEntity
import com.ixvanor.ui.user.entity.ChangePasswordBean
import com.ixvanor.ui.user.viewmodel.UserViewModel
import com.ixvanor.utils.ToastUtils
import com.ixvanor.views.ToolBar

class ChangePasswordActivity : BaseActivity() {
    /**
     * Built on first access by calling the constructor directly, then reused for every later
     * password change from this activity.
     */
    private val viewModel: UserViewModel by lazy {
        UserViewModel()
    }

    override fun init() {

    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val password =findViewById<EditText>(R.id.edt_password).text.toString()
            val passwordAgain =findViewById<EditText>(R.id.edt_password_again).text.toString()
            // The checks run in order, and the first failure shows a toast and stops: empty new
            // password, empty confirmation, mismatch, then the literal "123456"; for example "abc"
            // against "abd" stops at the mismatch.
            if (password.isEmpty()) {
                ToastUtils.showShort("请输入新密码")
                return@setOnClickListener
            }
            if (passwordAgain.isEmpty()) {
                ToastUtils.showShort("请输入确认密码")
                return@setOnClickListener
            }
            if(password!=passwordAgain){
                ToastUtils.showShort("两次输入的密码不相同")
                return@setOnClickListener
            }

            if(password=="123456"){
                ToastUtils.showShort("您的密码过于简单,请重新设置")
                return@setOnClickListener
            }
            changePassword(password)
        }
    }

    private fun changePassword(newPassword:String) {
        // A null entity fails the "0000" test and has no msg, so it shows nothing.
        viewModel.changePassword(ChangePasswordBean(UserInfoManager.getUserId(), newPassword)).observe(this,
            Observer<ShopRankingEntity> { entity ->
                try {
                    if ("0000" == entity?.code) {
                         ToastUtils.showShort("密码修改成功")
                        // Force a fresh login with the new password
                        UserInfoManager.logout(this)
                    } else {
                        entity?.msg?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions raised while handling the reply are printed, not rethrown.
                    e.printStackTrace()
                }
            })
    }

    override fun setContentView(): Int {
        return R.layout.activity_change_password
    }

}

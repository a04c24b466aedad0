/*
 * Signs a user in with a user name and password: the login click rejects empty fields, then
 * loginPassword shows a loading state, sends both values through UserViewModel and observes the
 * reply. On a "0000" reply the user data is saved, a per-user-and-version flag and the password go
 * into SPUtils, and MainActivity opens while this screen finishes, unless newUserType is "9",
 * which only shows a toast. A watcher on the user name field reads the password saved under "pwd"
 * plus that name, so a name that logged in before refills its password.
 */
package com.ixvanor.ui.user.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.StatusBarManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.user.entity.LoginPasswordBean
import com.ixvanor.ui.user.entity.LoginPasswordEntity
import com.ixvanor.ui.user.viewmodel.UserViewModel
import com.ixvanor.utils.PackageUtils
import com.ixvanor.utils.SPUtils
import com.ixvanor.utils.ToastUtils

class LoginPasswordActivity : BaseActivity() {
    private val viewModel: UserViewModel by lazy {
        UserViewModel()
    }

    override fun init() {
        StatusBarManager.setStatusBarColor(this, R.color.white)
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_login_password).setOnClickListener {
            val userName =
                findViewById<EditText>(R.id.edt_user_name).text.toString()

            val password = findViewById<EditText>(R.id.edt_password).text.toString()

            // The user name is checked first, so with both fields empty only its toast appears.
            if (userName.isEmpty()) {
                ToastUtils.showShort("用户名不能为空")
                return@setOnClickListener
            }

            if (password.isEmpty()) {
                ToastUtils.showShort("密码不能为空")
                return@setOnClickListener
            }

            loginPassword(userName, password)
        }

        findViewById<EditText>(R.id.edt_user_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, so each keystroke looks up a new key; typing "ab" checks
            // "pwda" then "pwdab", and the password field is cleared whenever the current name has
            // nothing stored.
            override fun afterTextChanged(editable: Editable?) {
                // Fill in the password saved for this user name, if any
                val pwd = SPUtils.getInstance().getString("pwd" + findViewById<EditText>(R.id.edt_user_name).text.toString())
                if (!pwd.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.edt_password).setText(pwd)
                } else {
                    findViewById<EditText>(R.id.edt_password).setText("")
                }
            }
        })
    }

    private fun loginPassword(userName: String, password: String) {
        loading()
        viewModel.loginPassword(LoginPasswordBean(userName, password)).observe(this,
            Observer<LoginPasswordEntity> { entity ->
                finishLoading()
                try {
                    dialog.dismiss()
                    if ("0000" == entity?.code) {
                        // Type "9" stops here: nothing is saved and the activity stays open.
                        if ("9" == entity.data.user.newUserType) {
                            ToastUtils.showShort("当前登录用户为理货员，功能暂未开放")
                        } else {
                            UserInfoManager.saveUserInfo(entity.data)
                            // The key joins the "user_id" preference, read after saveUserInfo,
                            // with the app version code; user id "42" at version 7 gives
                            // "version_logout_42_7".
                            SPUtils.getInstance().put(
                                "version_logout_" + SPUtils.getInstance()
                                    .getString("user_id", "") + "_" + PackageUtils.getVersionCode(
                                    this
                                ), true
                            )
                            // Stored under "pwd" plus the typed name, the same key the user-name
                            // watcher reads back.
                            SPUtils.getInstance().put("pwd" + userName, password)
                            UserInfoManager.savePhone(userName, password)
                            // Finishing after starting MainActivity removes this screen, so back
                            // does not return to it.
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()
                        }
                    } else {
                        entity?.msg?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    override fun setContentView(): Int {
        return R.layout.activity_login_password
    }

}

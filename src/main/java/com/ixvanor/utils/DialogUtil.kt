/*
 * Shows three TDialog popups over App.currentActivity: a prompt to change password, an offline
 * notice that sends the user back to login, and a wait-for-request notice. The first two use flags
 * on App (isChengePwd, isShowing), so a call made while that dialog is up returns at once. Confirm
 * clears the flag. Each dialog is 70% of screen width and swallows the back key.
 * App.currentActivity must be a non-null AppCompatActivity or the cast throws.
 */
package com.ixvanor.utils

import android.content.Intent
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.ixvanor.App
import com.ixvanor.R
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.user.activity.ChangePasswordActivity
import com.ixvanor.ui.user.activity.LoginPasswordActivity
import com.timmy.tdialog.TDialog

class DialogUtil {
    fun showChengePwdDialog(){
        // While the flag is true this returns without building a second dialog.
        if (App.isChengePwd){
            return
        }
        App.isChengePwd=true
        // This throws if currentActivity is null or is not an AppCompatActivity.
        val supportFragmentManager =(App.currentActivity as AppCompatActivity).supportFragmentManager
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_chenge_pwd)
            .setScreenWidthAspect(App.context, 0.7f)
            .addOnClickListener(R.id.tv_confirm)
            .setCancelableOutside(false)
            .setDialogAnimationRes(R.style.animate_dialog_scale)
            .setOnKeyListener { dialog, keyCode, event ->
                // Swallow the back key so the dialog can't be dismissed with it
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                false
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.tv_confirm -> {
                        // Clearing the flag before leaving lets a later call show this prompt
                        // again.
                        App.isChengePwd=false
                        val intent= Intent(App.currentActivity,ChangePasswordActivity::class.java)
                        App.currentActivity!!.startActivity(intent)
                        tDialog.dismiss()
                    }
                    R.id.tv_cancel -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()

    }
    /**
     * This works like the password prompt but is guarded by App.isShowing instead.
     */
    fun showOffLine(){
        if (App.isShowing){
            return
        }
        App.isShowing=true
        val supportFragmentManager =(App.currentActivity as AppCompatActivity).supportFragmentManager
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_offline)
            .setScreenWidthAspect(App.context, 0.7f)
            .addOnClickListener(R.id.tv_confirm)
            .setCancelableOutside(false)
            .setDialogAnimationRes(R.style.animate_dialog_scale)
            .setOnKeyListener { dialog, keyCode, event ->
                // Swallow the back key so the dialog can't be dismissed with it
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                false
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.tv_confirm -> {
                        App.isShowing=false
                        val intent=Intent(App.currentActivity,LoginPasswordActivity::class.java)
                        // CLEAR_TASK needs NEW_TASK. Together they empty the task, so login
                        // becomes the only screen and back cannot return to screens that needed a
                        // login.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        App.currentActivity!!.startActivity(intent)
                        // Stored user info is cleared only after the login screen has been
                        // launched.
                        UserInfoManager.clearUserInfo()
                        tDialog.dismiss()
                    }
                    R.id.tv_cancel -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()

    }

    /**
     * This has no guard flag, so each call builds a new dialog. Tapping outside dismisses it, but
     * the back key is still ignored.
     */
    fun showWaitRequestDialog(){
        val supportFragmentManager =(App.currentActivity as AppCompatActivity).supportFragmentManager
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_wait_request)
            .setScreenWidthAspect(App.context, 0.7f)
            .addOnClickListener(R.id.tv_confirm)
            .setCancelableOutside(true)
            .setDialogAnimationRes(R.style.animate_dialog_scale)
            .setOnKeyListener { dialog, keyCode, event ->
                // Swallow the back key so the dialog can't be dismissed with it
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                false
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.tv_confirm -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()

    }
}

/*
 * Shows short centered toasts by reusing one lazily created Toast, so a new message replaces the
 * current text.
 */
package com.ixvanor.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ixvanor.App

object ToastUtils {
    var toast: Toast? = null

    fun showShort(s: String) {
        try {
            if (toast == null) {
                toast = Toast.makeText(App.getContext(), "", Toast.LENGTH_SHORT)
            }
            toast?.setText(s)
            toast?.duration = Toast.LENGTH_SHORT
            toast?.setGravity(android.view.Gravity.CENTER, 0, 0)
            toast?.show()
        } catch (e:Exception) {
            // If any step throws, a fresh toast is posted to the main looper instead.
            Handler(Looper.getMainLooper()).post { Toast.makeText(App.getContext(), s, Toast.LENGTH_SHORT).show() }
        }

    }

}

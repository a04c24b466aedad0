/*
 * Single shared click listener that ignores every click it receives.
 */
package com.ixvanor.ui.home.fragment

import android.view.View

/** 空点击监听，不做任何操作。 */
internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

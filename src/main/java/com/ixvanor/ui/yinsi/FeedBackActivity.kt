/*
 * Feedback screen: tapping the commit button checks that the text field has content, then shows a
 * toast and closes the activity.
 */
package com.ixvanor.ui.yinsi

import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.ixvanor.R
import com.ixvanor.base.BaseActivity

class FeedBackActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_feed_back
    }

    override fun init() {
        val bt_commit=findViewById<Button>(R.id.bt_commit)
        bt_commit.setOnClickListener {
            val et_content=findViewById<EditText>(R.id.et_content)
            // Null or zero-length text shows an error toast and keeps the screen open. Text made
            // only of spaces passes this check.
            if (et_content.text.isNullOrEmpty()){
                ToastUtils.showLong("内容不能为空")
                return@setOnClickListener
            }
            ToastUtils.showLong("提交成功")
            finish()
        }
    }
}

/*
 * Binds one penalty line item: a three-level project path, fine and point chips with tinted
 * rounded backgrounds, the penalty target and the reason.
 */
package com.ixvanor.ui.administrator.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.administrator.entity.OrderDetail
import com.ixvanor.utils.setRoundRectBg

class CollectDetailedAdapter : BaseQuickAdapter<OrderDetail, BaseViewHolder>(R.layout.item_add_task_next) {
    override fun convert(helper: BaseViewHolder?, item: OrderDetail?) {
        // Null names print as "null" in the template. For example, names A, B and null give
        // "A-B-null".
        helper?.setText(R.id.tv_punish_project, "${item?.name1}-${item?.name2}-${item?.name3}")
        val moneyStyle = helper?.getView<TextView>(R.id.tv_punish_money)
        val pointStyle = helper?.getView<TextView>(R.id.tv_punish_point)
        val peopleStyle = helper?.getView<TextView>(R.id.tv_punish_people)
        // The chip backgrounds are applied again on each bind, and only the colour differs between
        // the fine chip and the point chip.
        moneyStyle?.setRoundRectBg(ContextCompat.getColor(mContext, R.color.color_FFF8E0), 15)
        pointStyle?.setRoundRectBg(ContextCompat.getColor(mContext, R.color.color_FFE8E8), 15)
        pointStyle?.text = "扣分：${item?.deductMarks}分"
        moneyStyle?.text = "罚款：${item?.forfeit}元"
        // reservedField2 alone falls back to an empty string, so a missing target shows "处罚对象："
        // and not "null".
        val obj: String = item?.reservedField2 ?: ""
        peopleStyle?.text = "处罚对象：$obj"
        helper?.setText(R.id.tv_punish_reason, "处罚原因：${item?.remark}")
    }
}

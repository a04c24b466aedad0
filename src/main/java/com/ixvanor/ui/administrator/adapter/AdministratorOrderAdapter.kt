/*
 * Binds one penalty order into item_store_front_order: station, fine, deducted points, creation
 * time formatted by TimeUtils, and a status label. The label and its colour come from the state
 * code. Taps on the delete icon are registered with addOnClickListener, so they reach the
 * adapter's child-click listener instead of the row click.
 */
package com.ixvanor.ui.administrator.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.administrator.entity.AdministratorsOrder
import com.ixvanor.utils.TimeUtils

class AdministratorOrderAdapter : BaseQuickAdapter<AdministratorsOrder, BaseViewHolder>(R.layout.item_store_front_order) {
    override fun convert(helper: BaseViewHolder?, item: AdministratorsOrder?) {
        helper?.setText(R.id.tv_shop_name, item?.stationName)
        helper?.setText(R.id.tv_punish_money, "罚款：${item?.forfeit}元")
        helper?.setText(R.id.tv_punish_point, "扣分：${item?.deductMarks}分")
        helper?.setText(R.id.tv_update_date, TimeUtils.timeToTime(item?.createTime))
        // The click is registered on every bind, so it keeps working for recycled holders.
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.setGone(R.id.iv_delete, false)
        // A state other than "10", "20", "30" or "40", including null, sets no text or colour. The
        // status view then keeps whatever the layout or an earlier bind left in it.
        when (item?.state) {
            "10" -> {
                helper?.setText(R.id.tv_order_status, "待提交")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_F0735A))
            }
            "20" -> {
                helper?.setText(R.id.tv_order_status, "待确认")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_5955C1))
            }
            "30" -> {
                helper?.setText(R.id.tv_order_status, "已退回")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_808080))
            }
            "40" -> {
                helper?.setText(R.id.tv_order_status, "已确认")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_45BA73))
            }
        }
    }
}

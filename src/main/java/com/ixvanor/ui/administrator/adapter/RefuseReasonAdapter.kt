/*
 * Labels each history entry as a numbered refusal (type "20") or reply (type "10") and shows its
 * reservedField1 text. Entries of any other type set neither view.
 */
package com.ixvanor.ui.administrator.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.administrator.entity.OrderHistoryList

class RefuseReasonAdapter : BaseQuickAdapter<OrderHistoryList, BaseViewHolder>(R.layout.item_admin_refuse) {
    override fun convert(helper: BaseViewHolder?, item: OrderHistoryList?) {
        if (item?.type == "20") {
            // The formula expects refusals at even positions. Positions 0 and 2 give (0+2)/2=1 and
            // (2+2)/2=2.
            helper?.setText(R.id.tv_refuse_reason, "拒绝原因${(helper.adapterPosition + 2) / 2}")
            helper?.setText(R.id.tv_result_problem, item?.reservedField1)
        } else if (item?.type == "10") {
            // The formula expects replies at odd positions. Positions 1 and 3 give (1+1)/2=1 and
            // (3+1)/2=2, so each reply matches the refusal just before it.
            helper?.setText(R.id.tv_refuse_reason, "回复原因${(helper.adapterPosition + 1) / 2}")
            helper?.setText(R.id.tv_result_problem, item?.reservedField1)
        }
    }
}

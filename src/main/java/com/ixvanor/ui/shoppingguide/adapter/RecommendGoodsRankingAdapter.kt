/*
 * Binds each DataRankingBean into a ranking row showing rank, name, quantity, percentage and
 * field. The name is registered as a clickable child view, and a full-name line appears only for
 * rows flagged isFull.
 */
package com.ixvanor.ui.shoppingguide.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.common.entity.DataRankingBean

class RecommendGoodsRankingAdapter : BaseQuickAdapter<DataRankingBean, BaseViewHolder>(R.layout.item_recommend_goods_ranking) {
    override fun convert(helper: BaseViewHolder?, item: DataRankingBean?) {
        helper?.setText(R.id.tv_rank, item?.ranking)
        helper?.setText(R.id.tv_name, item?.name)
        helper?.setText(R.id.tv_profit, item?.saleQty)

        //百分比，保留两位小数
        try {
            // A fraction such as "0.5" becomes "50.00%". A null or unparsable percentage falls
            // back to "--".
            helper?.setText(R.id.tv_amount, "${String.format("%.2f", (item?.percentage!!.toFloat() * 100))}%")
        } catch (e: Exception) {
            e.printStackTrace()
            helper?.setText(R.id.tv_amount, "--")
        }

        helper?.setText(R.id.tv_ranking, item?.field)
        helper?.setText(R.id.tv_name_full, item?.name)
        // Shows the full name only when isFull is true, which requires a non-null item and isFull.
        helper?.setGone(R.id.tv_name_full,item?.isFull!!)
        helper?.addOnClickListener(R.id.tv_name)
    }
}

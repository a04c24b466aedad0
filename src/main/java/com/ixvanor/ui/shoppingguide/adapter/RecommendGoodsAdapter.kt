/*
 * Fills each recommended-goods row with the commodity name in tv_name, the sale target in
 * tv_data_1 and the sold number in tv_data_2, copied as text with no formatting or click handling.
 */
package com.ixvanor.ui.shoppingguide.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.shoppingguide.entity.RecommendGoodsEntity

class RecommendGoodsAdapter : BaseQuickAdapter<RecommendGoodsEntity.Data.Result, BaseViewHolder>(R.layout.item_recommend_goods) {

    override fun convert(helper: BaseViewHolder?, item: RecommendGoodsEntity.Data.Result?) {
        helper?.setText(R.id.tv_name, item?.commName)
        helper?.setText(R.id.tv_data_1,item?.saleTargets)
        helper?.setText(R.id.tv_data_2,item?.saleNum)
    }
}

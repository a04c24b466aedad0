/*
 * Binds one goods-ranking row per GoodsRankingEntity.Data.Result for a BaseQuickAdapter list using
 * the item_shop_goods_ranking layout. convert shows a medal image for ranks "1" to "3" and the
 * plain rank text for any other rank. It then fills the name, sales profit, sales volume and
 * remaining stock, and shows or hides the full-name line from the item's isFull flag.
 */
package com.ixvanor.ui.shop.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.goods.entity.GoodsRankingEntity

/**
 * 商品排行
 */
class ShopGoodsRankingAdapter :
    BaseQuickAdapter<GoodsRankingEntity.Data.Result, BaseViewHolder>(R.layout.item_shop_goods_ranking) {
    override fun convert(helper: BaseViewHolder, item: GoodsRankingEntity.Data.Result?) {

        // Ranking is compared as a string, so "1" gets the first medal while "10" or "01" fall to
        // else. Every branch sets the visibility of both iv_rank and tv_rank because view holders
        // are reused. INVISIBLE rather than GONE keeps the rank column's width.
        when (item?.ranking) {
            "1" -> {
                helper.getView<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.icon_rank_1)
                helper.getView<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility = View.INVISIBLE
            }
            "2" -> {
                helper.getView<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.icon_rank_2)
                helper.getView<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility = View.INVISIBLE
            }
            "3" -> {
                helper.getView<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.icon_rank_3)
                helper.getView<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility = View.INVISIBLE
            }
            else -> {
                helper.setText(R.id.tv_rank, item?.ranking.toString())
                helper.getView<ImageView>(R.id.iv_rank).visibility = View.INVISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility = View.VISIBLE
            }
        }

        helper.setText(R.id.tv_name, item?.commodityName) //商品名称
        helper.setText(R.id.tv_profit, item?.xstotal) //销售利润
        helper.setText(R.id.tv_amount, item?.xsqty) //销售量
        helper.setText(R.id.tv_count, item?.syqty) //剩余库存量
        helper.setText(R.id.tv_name_full, item?.commodityName) //名字全显示
        // In this library setGone(id, true) makes the view VISIBLE and false makes it GONE. The !!
        // requires a non-null item whose isFull is set.
        helper.setGone(R.id.tv_name_full, item?.isFull!!)
        // Registers taps on the short name as child clicks for whatever listener is attached to
        // this adapter.
        helper.addOnClickListener(R.id.tv_name)
    }
}

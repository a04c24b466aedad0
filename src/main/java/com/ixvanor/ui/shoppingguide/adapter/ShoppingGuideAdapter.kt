/*
 * Binds each ranking result to a row: the rank column shows a medal image for ranks 1 to 3 and
 * plain text for any other rank, followed by the name, total and quantity texts. A second
 * full-name view is shown or hidden by the row's isFull flag, and taps on the name are passed to
 * the adapter's child-click listener.
 */
package com.ixvanor.ui.shoppingguide.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.goods.entity.GoodsRankingEntity

/**
 * 商品对美销售排名 排名数据适配器
 */
class ShoppingGuideAdapter :
    BaseQuickAdapter<GoodsRankingEntity.Data.Result, BaseViewHolder>(R.layout.item_shopping_guide) {

    override fun convert(helper: BaseViewHolder?, item: GoodsRankingEntity.Data.Result?) {
        // Each branch sets the visibility of both rank views because recycled rows keep the
        // previous row's state, and INVISIBLE keeps the hidden text view's space so the columns
        // stay aligned.
        when(item?.ranking){
            "1"->{
                (helper?.getView<View>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_1)
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility=View.VISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility=View.INVISIBLE
            }
            "2"->{
                (helper?.getView<View>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_2)
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility=View.VISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility=View.INVISIBLE
            }
            "3"->{
                (helper?.getView<View>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_3)
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility=View.VISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility=View.INVISIBLE
            }
            else->{
                // For example, ranking "7" shows the text 7 and hides the medal image.
                helper?.setText(R.id.tv_rank,item?.ranking.toString())
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility=View.INVISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility=View.VISIBLE
            }
        }
        helper?.setText(R.id.tv_name, item?.commodityName)
        helper?.setText(R.id.tv_profit, item?.xstotal)
        helper?.setText(R.id.tv_amount, item?.xsqty)
        helper?.setText(R.id.tv_name_full, item?.commodityName)
        // setGone shows the view when isFull is true and makes it GONE otherwise.
        helper?.setGone(R.id.tv_name_full,item?.isFull!!)
        helper?.addOnClickListener(R.id.tv_name)
    }


}

/*
 * Binds each goods ranking result to a row: ranks "1" to "3" get a medal image and any other rank
 * is shown as a number. Name, sales and count texts are then filled in, with the shop count field
 * chosen by the user's role. A loading flag swaps the count columns for progress bars on later
 * binds.
 */
package com.ixvanor.ui.goods.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.goods.entity.GoodsRankingEntity

class GoodsRankingAdapter : BaseQuickAdapter<GoodsRankingEntity.Data.Result, BaseViewHolder>(R.layout.item_goods_ranking) {
    private var isLoadingColumn: Boolean = false

    override fun convert(helper: BaseViewHolder?, item: GoodsRankingEntity.Data.Result?) {
        // Ranking is compared as a string, so only exactly "1", "2" or "3" get an image. Each
        // branch sets both visibilities because recycled rows keep the state of their previous
        // item.
        when (item?.ranking) {
            "1" -> {
                (helper?.getView<View>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_1)
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility = View.VISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility = View.INVISIBLE
            }
            "2" -> {
                (helper?.getView<View>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_2)
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility = View.VISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility = View.INVISIBLE
            }
            "3" -> {
                (helper?.getView<View>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_3)
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility = View.VISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility = View.INVISIBLE
            }
            else -> {
                helper?.setText(R.id.tv_rank, item?.ranking.toString())
                (helper?.getView<View>(R.id.iv_rank) as ImageView).visibility = View.INVISIBLE
                (helper?.getView<View>(R.id.tv_rank) as TextView).visibility = View.VISIBLE
            }
        }
        helper?.setText(R.id.tv_name, item?.commodityName)
        helper?.setText(R.id.tv_profit, item?.xstotal)
        helper?.setText(R.id.tv_amount, item?.xsqty)
        helper?.setText(R.id.tv_name_full, item?.commodityName)
        if (item != null) {
            // Shows the full name when isFull is true and makes it GONE otherwise. A null item
            // leaves whatever state the recycled row had.
            helper?.setGone(R.id.tv_name_full, item.isFull)
        }
        helper?.addOnClickListener(R.id.tv_name)

        // While loading, both progress bars show and both count texts are gone; when false it is
        // the reverse.
        helper!!.setGone(R.id.pb_count, isLoadingColumn)
        helper.setGone(R.id.pb_count1, isLoadingColumn)
        helper.setGone(R.id.tv_count, !isLoadingColumn)
        helper.setGone(R.id.tv_shop_count, !isLoadingColumn)
        helper?.setText(R.id.tv_count, item?.wareQty)
        if (UserInfoManager.isShopManager() or UserInfoManager.isShopMember()) {
            helper?.setText(R.id.tv_shop_count, item?.syqty)
        } else {
            helper?.setText(R.id.tv_shop_count, item?.stzyQty)
        }
    }


    /**
     * 是否显示加载动画
     */
    fun setIsLoadingColumn(isLoadingColumn: Boolean) {
        // This takes effect only when rows are next bound, so visible rows change only after the
        // list is refreshed.
        this.isLoadingColumn = isLoadingColumn
    }
}

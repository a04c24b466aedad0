/*
 * Binds one store-ranking row per ShopRankingEntity.Data.Result, with the shown fields chosen by
 * the sort code held in type. A caller sets that code through setType, and convert reads it for
 * every row it binds. Ranks "1" to "3" get medal images and other ranks show as text. The code
 * decides which name and figures fill the columns and whether the third, percentage column is
 * visible.
 */
package com.ixvanor.ui.shop.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.shop.entity.ShopRankingEntity

/**
 * 门店排行
 */
class ShopRankingAdapter :
    BaseQuickAdapter<ShopRankingEntity.Data.Result, BaseViewHolder>(R.layout.item_shop_ranking) {
    /**
     * Sort-type codes in display order. Index 0 is the default, and indexes 0 to 2 select the
     * branches in convert.
     */
    private val orderByIds: ArrayList<String> = arrayListOf(
        "2",  //销售额
        "1",  //毛利
        "3" //毛利率
    )
    private var type = orderByIds[0] //默认排序类型

    /**
     * Only stores the code, so rows already on screen keep their old columns until they are bound
     * again. A code not in orderByIds makes convert skip all of the name and column filling.
     */
    fun setType(type: String) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder, item: ShopRankingEntity.Data.Result?) {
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
        // Codes "2" and "1" bind the same fields and hide the third column. Code "3" reads name,
        // saleAmount and marginAmount instead.
        if (type == orderByIds[0]) {
            helper.setText(R.id.tv_name, item?.shopName)
            helper.setText(R.id.tv_data_1, item?.sale)
            helper.setText(R.id.tv_data_2, item?.salesMargin)
            helper.setGone(R.id.tv_data_3, false)
        } else if (type == orderByIds[1]) {
            helper.setText(R.id.tv_name, item?.shopName)
            helper.setText(R.id.tv_data_1, item?.sale)
            helper.setText(R.id.tv_data_2, item?.salesMargin)
            helper.setGone(R.id.tv_data_3, false)
        } else if (type == orderByIds[2]) {
            helper.setText(R.id.tv_name, item?.name)
            helper.setText(R.id.tv_data_1, item?.saleAmount)
            helper.setText(R.id.tv_data_2, item?.marginAmount)
            helper.setGone(R.id.tv_data_3, true)
            // percentage is a fraction held as text: for example "0.1234" times 100 formats as
            // "12.34%". A null or non-numeric value lands in the catch and shows "--".
            try {
                helper.setText(
                    R.id.tv_data_3,
                    String.format("%.2f", (item?.percentage!!.toFloat() * 100)) + '%'
                )
            } catch (e: Exception) {
                e.printStackTrace()
                helper.setText(R.id.tv_data_3, "--")
            }
        }
        // Uses the same name field that tv_name got for the current type.
        helper.setText(R.id.tv_name_full, if (type == orderByIds[2]) item?.name else item?.shopName) //名字全显示
        helper.setGone(R.id.tv_name_full, item?.isFull!!)
        helper.addOnClickListener(R.id.tv_name)
    }
}

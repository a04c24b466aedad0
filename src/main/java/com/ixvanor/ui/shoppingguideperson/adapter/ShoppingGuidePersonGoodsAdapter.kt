/*
 * Binds each row of a goods ranking list: the rank badge, the name, the commPrice, syqty and
 * commLevel columns, and an optional full-name line. Ranks "1" to "3" show a medal image, and any
 * other rank shows as text. The value passed to setCommType decides whether the commLevel column
 * appears in rows bound after the call.
 */
package com.ixvanor.ui.shoppingguideperson.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonGoodsEntity

class ShoppingGuidePersonGoodsAdapter  :
    BaseQuickAdapter<ShoppingGuidePersonGoodsEntity.Data.Result, BaseViewHolder>(R.layout.item_shopping_guide_person_goods) {
    /**
     * Defaults to "1". Only "2" makes the third data column visible.
     */
    private var commType="1"
    override fun convert(helper: BaseViewHolder?, item: ShoppingGuidePersonGoodsEntity.Data.Result?) {
        // Ranks "1" to "3" show an image and hide the number with INVISIBLE, which keeps its space
        // so the columns stay aligned. Other ranks do the reverse.
        when (item?.ranking) {
            "1" -> {helper!!.getView<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.icon_rank_1)
                helper.getView<ImageView>(R.id.iv_rank).visibility=View.VISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility=View.INVISIBLE
            }
            "2" -> {
                helper!!.getView<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.icon_rank_2)
                helper.getView<ImageView>(R.id.iv_rank).visibility=View.VISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility=View.INVISIBLE
            }
            "3" -> {
                helper!!.getView<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.icon_rank_3)
                helper.getView<ImageView>(R.id.iv_rank).visibility=View.VISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility=View.INVISIBLE
            }
            else
            -> {helper!!.setText(R.id.tv_rank,item?.ranking.toString())
                helper.getView<ImageView>(R.id.iv_rank).visibility=View.INVISIBLE
                helper.getView<TextView>(R.id.tv_rank).visibility=View.VISIBLE
            }
        }
        helper!!.setText(R.id.tv_name,item?.commName)
        helper.setText(R.id.tv_data_1,item?.commPrice)
        helper.setText(R.id.tv_data_2,item?.syqty)
        helper.setText(R.id.tv_data_3,item?.commLevel)
        // setGone shows the view when its flag is true and removes it with GONE otherwise, so
        // tv_data_3 appears only when commType is "2".
        helper.setGone(R.id.tv_data_3,commType=="2")

        helper.setText(R.id.tv_name_full,item?.commName)
        // The full-name line appears only when isFull is true.
        helper.setGone(R.id.tv_name_full,item?.isFull!!)
        // Taps on the name go to the adapter's item-child click listener rather than to the row
        // click.
        helper.addOnClickListener(R.id.tv_name)

    }

    fun setCommType(commType: String) {
        this.commType = commType
    }
}

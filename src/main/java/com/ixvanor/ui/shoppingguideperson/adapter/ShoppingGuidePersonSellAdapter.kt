/*
 * Binds each row of a sales ranking list from a DataRankingBean: the rank badge, the name, the
 * sale quantity, the percentage, the start and finish dates and an optional full-name line. Ranks
 * "1" to "3" show a medal image, and other ranks show as text. The percentage is turned into a
 * percent string with two decimals. The value passed to setCommType hides the percentage column
 * when it is "1".
 */
package com.ixvanor.ui.shoppingguideperson.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.common.entity.DataRankingBean

class ShoppingGuidePersonSellAdapter  :
    BaseQuickAdapter<DataRankingBean, BaseViewHolder>(R.layout.item_shopping_guide_person_sell) {
    /**
     * Empty by default, so the percentage column shows until setCommType passes "1".
     */
    private var commType=""
    override fun convert(helper: BaseViewHolder?, item: DataRankingBean?) {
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
        helper!!.setText(R.id.tv_name,item?.name)
        helper.setText(R.id.tv_data_1,item?.saleQty)
        // This placeholder stays when percentage is null or converting it throws, because the
        // exception below is caught and only printed.
        helper.setText(R.id.tv_data_2, "--")
        try {
            // For a percentage of 0.1234 the text becomes "12.34%".
            val format=  "%.2f"
            val data= item!!.percentage
            if (data!=null){
                // percentage is a fraction, shown as a percent with two decimals
                helper.setText(R.id.tv_data_2,format.format (data.toFloat()*100) +"%")
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        // A null or empty start or finish time becomes an empty string, so the label still renders
        // with a bare dash between the dates.
        var sd=  if(item?.startTime.isNullOrEmpty()){""} else{item?.startTime}
        var fd=  if(item?.finishTime.isNullOrEmpty()){""} else{item?.finishTime}
        helper.setText(R.id.tv_start_end_date,"起止日期："+sd+" — "+fd)
        // tv_data_2 stays visible unless commType is "1".
        helper.setGone(R.id.tv_data_2,commType=="1")

        helper.setText(R.id.tv_name_full,item?.name)
        // The full-name line shows only when isFull is true.
        helper.setGone(R.id.tv_name_full,item?.isFull!!)
        // Taps on the name reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_name)

    }

    fun setCommType(commType: String) {
        this.commType = commType
    }
}

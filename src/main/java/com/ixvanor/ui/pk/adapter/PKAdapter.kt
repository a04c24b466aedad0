/*
 * Binds each PKItemEntity to an item_pk row. Ranks "1" to "3" show a matching rank icon and hide
 * the rank text; any other rank shows its text and hides the icon. The type stored by setType
 * decides whether the area-manager text is hidden, and it is read on every bind. Amounts go
 * through Utils.getRound, and percentage is formatted as a percent with two decimals.
 */
package com.ixvanor.ui.pk.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.pk.entity.PKItemEntity
import com.ixvanor.utils.Utils
import java.math.BigDecimal
import java.text.DecimalFormat

class PKAdapter : BaseQuickAdapter<PKItemEntity, BaseViewHolder>(R.layout.item_pk) {
    /**
     * The percent pattern multiplies by 100, so a percentage of "0.1234" is shown as "12.34%".
     */
    private val decimalFormat  = DecimalFormat("0.00%")
    /**
     * Starts empty, so the area-manager text stays visible until setType("2") is called.
     */
    private var type = ""
    override fun convert(helper: BaseViewHolder?, item: PKItemEntity?) {
        when (item?.ranking) {
            "1" -> {
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_1)
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).visibility = View.VISIBLE
                (helper?.getView<TextView>(R.id.tv_rank) as TextView).visibility = View.INVISIBLE
            }
            "2" -> {
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_2)
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).visibility = View.VISIBLE
                (helper?.getView<TextView>(R.id.tv_rank) as TextView).visibility = View.INVISIBLE
            }
            "3" -> {
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).setImageResource(R.mipmap.icon_rank_3)
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).visibility = View.VISIBLE
                (helper?.getView<TextView>(R.id.tv_rank) as TextView).visibility = View.INVISIBLE
            }
            else ->{
                // Covers every rank above 3, and also a null item or rank, because the when checks
                // the nullable value.
                helper?.setText(R.id.tv_rank,item?.ranking.toString())
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).visibility = View.INVISIBLE
                (helper?.getView<TextView>(R.id.tv_rank) as TextView).visibility = View.VISIBLE
            }
        }
        // Passing true to setGone hides the view. Its text is still set below but isn't seen.
        if (type == "2"){
            helper?.setGone(R.id.tv_area_manage,true)
        }else{
            helper?.setGone(R.id.tv_area_manage,false)
        }
        helper?.setText(R.id.tv_name, item?.stationName)
        helper?.setText(R.id.tv_area_manage, item?.name)
        helper?.setText(R.id.tv_data_1, Utils.getRound(item?.saleAmount).toString())
        helper?.setText(R.id.tv_data_2, Utils.getRound(item?.marginAmount).toString())
        // BigDecimal keeps the exact decimal value of the string. A percentage that isn't a number
        // throws NumberFormatException.
        item?.percentage?.let {
            val decimal = BigDecimal(it)
            val s = decimalFormat.format(decimal)
            helper?.setText(R.id.tv_data_3, s)
        }
        helper?.setText(R.id.tv_name_full, item?.stationName)
        // When isFull is true the full-name view is hidden. The non-null assertion throws if item
        // is null.
        helper?.setGone(R.id.tv_name_full, item?.isFull!!)
        // A tap on tv_name goes to the adapter's child-click listener, not the row click.
        helper?.addOnClickListener(R.id.tv_name)
    }

    /**
     * Only stores the value. Rows already on screen change only when they are bound again.
     */
    fun setType(type: String) {
        this.type = type
    }
}

/*
 * Binds each FranchiseeResult to an item_franchisee row in a BaseQuickAdapter list. The ranking
 * string decides the rank display: the top three get a medal image, and every other value is shown
 * as a number. The station name and the task, sale and margin figures fill the text views. A
 * second full-name view is switched by isFull, and taps on the name go to the adapter's
 * child-click listener.
 */
package com.ixvanor.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.home.entity.FranchiseeResult

class FranchsieeAdapter: BaseQuickAdapter<FranchiseeResult, BaseViewHolder>(R.layout.item_franchisee) {
    override fun convert(helper: BaseViewHolder?, item: FranchiseeResult?) {
        // Ranking is matched as a string. "1" to "3" set the matching icon in iv_rank and hide
        // tv_rank with INVISIBLE, so the rank slot keeps its width. A value such as "4" falls
        // through to the else branch.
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
            else -> {
                // Any other ranking is written into tv_rank via toString, and the medal icon is
                // hidden instead.
                helper?.setText(R.id.tv_rank, item?.ranking.toString())
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).visibility = View.INVISIBLE
                (helper?.getView<TextView>(R.id.tv_rank) as TextView).visibility = View.VISIBLE
            }
        }
        helper?.setText(R.id.tv_name, item?.stationName)
        helper?.setText(R.id.tv_data_1, item?.saleTaskQty)
        helper?.setText(R.id.tv_data_2, item?.saleAmount)
        helper?.setText(R.id.tv_data_3, item?.marginAmount)
        helper?.setText(R.id.tv_name_full, item?.stationName)
        // Throws if item is null. tv_name_full stays visible only while isFull is true and is GONE
        // otherwise.
        helper?.setGone(R.id.tv_name_full, item!!.isFull)
        // Makes tv_name report taps through the adapter's item-child click callback instead of the
        // whole-row click.
        helper?.addOnClickListener(R.id.tv_name)
    }
}

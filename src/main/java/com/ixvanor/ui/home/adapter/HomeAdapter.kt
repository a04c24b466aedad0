/*
 * Binds each HomeInfoEntity.Data.Result to an item_home row. Glide loads iconResId into the icon,
 * the sales figures fill the text views, and isOpen drives the row's expand and collapse state.
 */
package com.ixvanor.ui.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.home.entity.HomeInfoEntity

class HomeAdapter: BaseQuickAdapter<HomeInfoEntity.Data.Result, BaseViewHolder>(R.layout.item_home) {
    override fun convert(helper: BaseViewHolder?, item: HomeInfoEntity.Data.Result?) {
        Glide.with(mContext)
            .load(item?.iconResId)
            .into(helper?.getView<ImageView>(R.id.icon) as ImageView)

        helper.setText(R.id.tv_title,item?.saleTypeName)
            .setText(R.id.tv_total_amount,item?.sale)
            .setText(R.id.tv_profit,item?.margin)
            .setText(R.id.tv_user_profit,item?.per_customer_transaction)
            .setText(R.id.tv_user_order_count,item?.ordersNum)
            .setImageResource(R.id.iv_right,if(item!!.isOpen) R.mipmap.icon_main_list_down else R.mipmap.icon_main_list_right)
            .setText(R.id.tv_open,(if(item.isOpen) "收起" else "展开"))
            .setGone(R.id.ll_content,item.isOpen)
            .addOnClickListener(R.id.tv_open)
    }
}

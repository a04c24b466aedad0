/*
 * Same binding as ShopSelectAdapter, on the item_shop_select_type layout: only the node's name is
 * written, into tv_name.
 */
package com.ixvanor.ui.shopselect.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity

class ShopSelectTypeAdapter :
    BaseQuickAdapter<ShopSelectEntity.Data.OfficeTree, BaseViewHolder>(R.layout.item_shop_select_type) {
    override fun convert(helper: BaseViewHolder?, item: ShopSelectEntity.Data.OfficeTree?) {
        helper?.setText(R.id.tv_name, item?.name)
    }
}

/*
 * Fills each row with a type name. When the user is a company big manager, it collapses the fifth
 * row (layout position 4) to zero size, and every other row is restored to full size so recycled
 * views do not stay hidden.
 */
package com.ixvanor.ui.shoppingguide.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.manager.UserInfoManager

/**
 * 商品对美销售排名 左侧商品类型指引适配器
 */
class ShoppingGuideTypeAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shopping_guide_type) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_type_name, item)
        val position: Int? = helper?.layoutPosition
        if (UserInfoManager.isCompanyBigManager()&& position!=null&& position == 4) {
            //隐藏适配器的第五位
            setVisibility(helper!!.itemView, false)
        } else if (helper != null) {
            setVisibility(helper.itemView, true)
        }
    }


    //设置itemView属性
    private fun setVisibility(view: View, isVisible: Boolean) {
        // Collapsing a row needs both GONE and a zero width and height, and reassigning the params
        // at the end makes the row be laid out again.
        val param = view.layoutParams as RecyclerView.LayoutParams
        if (isVisible) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            param.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
            param.height = 0
            param.width = 0
        }
        view.layoutParams = param
    }
}

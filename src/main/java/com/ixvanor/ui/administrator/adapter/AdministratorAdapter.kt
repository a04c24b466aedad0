/*
 * Binds one row of a ranking list into item_administrator, showing the station name, fine,
 * deducted points and a rank number taken from the row position. rangeType picks the styling for
 * every row: "1" gives red numbers and the "劣" tag, and any other value gives green numbers and
 * the "优" tag. Rows at positions 0 to 2 also get a badge background, a white number and a visible
 * tip. convert reads rangeType on each bind, so the caller sets it before the data is bound or
 * refreshed.
 */
package com.ixvanor.ui.administrator.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.administrator.entity.AdministratorsOrder

/**
 * 排行列表，前三名显示优/劣标记
 */
class AdministratorAdapter : BaseQuickAdapter<AdministratorsOrder, BaseViewHolder>(R.layout.item_administrator) {
    /**
     * Any value other than "1" counts as the green, "优" style. Rows that are already bound keep
     * their old style until they are bound again.
     */
    var rangeType: String = "1"
    override fun convert(helper: BaseViewHolder?, item: AdministratorsOrder?) {
        helper?.setText(R.id.tv_shop_name, item?.stationName)
        helper?.setText(R.id.tv_punish_money, "${item?.forfeit}元")
        helper?.setText(R.id.tv_punish_point, "${item?.deductMarks}分")
        // The rank is position plus one, so position 0 shows "1" and position 9 shows "10".
        helper?.setText(R.id.tv_number, "${helper.adapterPosition + 1}")
        if (rangeType == "1") {
            helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.color_FF1818))
        } else {
            helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.color_45BA73))
        }

        // These defaults are reset on every bind because view holders are recycled. Without them,
        // a holder reused from a top-three row would keep its badge and its visible tip at
        // position 4 or later.
        helper?.setBackgroundRes(R.id.tv_number, R.color.white)
        helper?.setVisible(R.id.tv_tip, false)
        // Positions 3 and above match no branch and keep the defaults set above.
        when (helper?.adapterPosition) {
            0 -> {
                if (rangeType == "1") {
                    // With rangeType "1", the first row shows number "1" in white on the bad badge
                    // with a red "劣" tip.
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_bad_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_FF0E0E))
                    helper?.setText(R.id.tv_tip, "劣")
                } else {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_good_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_45BA73))
                    helper?.setText(R.id.tv_tip, "优")
                }
                helper?.setVisible(R.id.tv_tip, true)
                helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.white))
            }
            // This branch does the same as position 0.
            1 -> {
                if (rangeType == "1") {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_bad_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_FF0E0E))
                    helper?.setText(R.id.tv_tip, "劣")
                } else {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_good_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_45BA73))
                    helper?.setText(R.id.tv_tip, "优")
                }
                helper?.setVisible(R.id.tv_tip, true)
                helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.white))
            }
            // This branch does the same as position 0 and is the last row styled this way.
            2 -> {
                if (rangeType == "1") {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_bad_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_FF0E0E))
                    helper?.setText(R.id.tv_tip, "劣")
                } else {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_good_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_45BA73))
                    helper?.setText(R.id.tv_tip, "优")
                }
                helper?.setVisible(R.id.tv_tip, true)
                helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.white))
            }
        }
    }
}

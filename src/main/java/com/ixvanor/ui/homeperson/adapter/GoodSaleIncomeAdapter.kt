/*
 * Binds each ranking row into one shared row layout, where what the three data columns show
 * depends on a mode string the caller stores with setType. For mode "4" only, a second switch set
 * with setQueryType picks between name-first and station-first columns. convert runs in a fixed
 * order: it sets the rank badge, resets shared views to a default state, fills the columns for the
 * current mode and then writes the date range. Both switches are read only while a row binds, so
 * rows already on screen keep their old look until they are bound again.
 */
package com.ixvanor.ui.homeperson.adapter

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvanor.R
import com.ixvanor.ui.common.entity.DataRankingBean

class GoodSaleIncomeAdapter : BaseQuickAdapter<DataRankingBean, BaseViewHolder>(R.layout.item_goods_sale_income) {
    /**
     * Chooses the column layout in convert; "1" to "8" have branches, and any other value leaves
     * the defaults set just before the when.
     */
    private var type = "1"

    /**
     * Read only by mode "4": "1" hides tv_data_1 and widens the name, and any other value shows
     * the station name in tv_data_1.
     */
    private var queryType = "2"



    /**
     * Rows are recycled, so each rank branch sets the visibility of both the icon and the text;
     * otherwise a reused rank-1 row would keep its medal.
     */
    override fun convert(helper: BaseViewHolder?, item: DataRankingBean?) {
        // The top three ranks show a medal icon, all others show the number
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
                // Ranking is matched as a string, so values such as "01" land here; a null ranking
                // is shown as the text "null".
                helper?.setText(R.id.tv_rank, item?.ranking.toString())
                (helper?.getView<ImageView>(R.id.iv_rank) as ImageView).visibility = View.INVISIBLE
                (helper?.getView<TextView>(R.id.tv_rank) as TextView).visibility = View.VISIBLE
            }
        }
        // Views that some modes hide or show are reset here on every bind, so a row reused from
        // another mode starts in the same state.
        helper?.setText(R.id.tv_name, item?.name)
        helper?.setVisible(R.id.tv_data_1, true)
        helper?.setVisible(R.id.tv_data_2, true)
        helper?.setVisible(R.id.tv_data_3, true)
        // setGone with false makes the view GONE and with true makes it VISIBLE, so iv_right and
        // tv_name_full start hidden.
        helper?.setGone(R.id.iv_right, false)
        helper?.setGone(R.id.tv_name_full, false)
        when (type) {
            "1", "2" -> {
                helper?.setText(R.id.tv_data_1, item?.stationName)
                helper?.setGone(R.id.tv_data_2, false)
                helper?.setText(R.id.tv_data_3, item?.percentage)
                helper?.setText(R.id.tv_name_full, item?.stationName)
                // The full-name view is shown only when isFull is true; a null item or isFull
                // throws here.
                helper!!.setGone(R.id.tv_name_full, item?.isFull!!)
                // This is registered as a child click, so the adapter's item-child-click listener
                // receives taps on the station column.
                helper?.addOnClickListener(R.id.tv_data_1)
                (helper?.getView<TextView>(R.id.tv_data_1) as TextView).gravity = Gravity.LEFT
            }
            "3" -> {
                helper?.setText(R.id.tv_data_1, item?.field)
                helper?.setText(R.id.tv_data_2, item?.saleQty)
                try {
                    // percentage is read as a fraction, so "0.1234" becomes 12.34 and then
                    // "12.34%"; a null or non-numeric value falls into the catch and shows "--".
                    helper?.setText(R.id.tv_data_3, String.format("%.2f", item!!.percentage.toFloat() * 100) + "%")
                } catch (e: Exception) {
                    e.printStackTrace()
                    helper?.setText(R.id.tv_data_3, "--")
                }
                helper?.setText(R.id.tv_name_full, item?.field)
                helper!!.setGone(R.id.tv_name_full, item?.isFull!!)
                helper?.addOnClickListener(R.id.tv_data_1)
            }
            "4" -> {
                helper?.setGone(R.id.tv_data_2, false)
                helper?.setText(R.id.tv_data_3, item?.percentage)
                if (queryType == "1") {
                    helper?.setGone(R.id.tv_data_1, false)
                    helper?.setText(R.id.tv_name_full, item?.name)
                    // The full-name view shows the name here, while the else branch below shows
                    // the station name instead.
                    helper?.setGone(R.id.tv_name_full, item?.isFull!!)
                    (helper?.getView<TextView>(R.id.tv_name) as TextView).layoutParams =
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f)
                    helper?.addOnClickListener(R.id.tv_name)
                } else {
                    // tv_data_1 is made visible again because the queryType "1" path may have
                    // hidden it on a reused row.
                    helper?.setGone(R.id.tv_data_1, true)
                    helper?.setText(R.id.tv_data_1, item?.stationName)
                    helper?.setText(R.id.tv_name_full, item?.stationName)
                    helper?.setGone(R.id.tv_name_full, item?.isFull!!)
                    (helper?.getView<TextView>(R.id.tv_name) as TextView).layoutParams =
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f)
                    (helper?.getView<TextView>(R.id.tv_data_1) as TextView).layoutParams =
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f)
                    // With queryType "1" the tap target is tv_name, and otherwise it is tv_data_1,
                    // so the click handler has to check the view id.
                    helper?.addOnClickListener(R.id.tv_data_1)
                    (helper?.getView<TextView>(R.id.tv_data_1) as TextView).gravity = Gravity.LEFT
                }
            }
            "5" -> {
                helper?.setText(R.id.tv_data_1, item?.stationName)

                (helper?.getView<TextView>(R.id.tv_data_1) as TextView).gravity = Gravity.LEFT
                helper?.setGone(R.id.tv_data_2, false)
                helper?.setText(R.id.tv_data_3, item?.percentage)
                helper?.setText(R.id.tv_name_full, item?.stationName)
                helper!!.setGone(R.id.tv_name_full, item?.isFull!!)
                helper?.addOnClickListener(R.id.tv_data_1)
            }
            "6" -> {
                // In mode "6" the columns read task quantity, sold quantity and completion
                // percent, formatted as in mode "3".
                helper?.setText(R.id.tv_data_1, item?.saleTaskQty)
                helper?.setText(R.id.tv_data_2, item?.saleQty)
                try {
                    helper?.setText(R.id.tv_data_3, String.format("%.2f", item!!.percentage.toFloat() * 100) + "%")
                } catch (e: Exception) {
                    e.printStackTrace()
                    helper?.setText(R.id.tv_data_3, "--")
                }
                (helper?.getView<TextView>(R.id.tv_name) as TextView).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            }
            "7" -> {
                // Mode "7" hides the first column and makes the name the tap target.
                helper?.setGone(R.id.tv_data_1, false)
                helper?.setText(R.id.tv_data_2, item?.saleQty)
                helper?.setText(R.id.tv_data_3, item?.percentage)
                helper?.setText(R.id.tv_name_full, item?.name)
                helper!!.setGone(R.id.tv_name_full, item?.isFull!!)
                helper?.addOnClickListener(R.id.tv_name)
                (helper?.getView<TextView>(R.id.tv_name) as TextView).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            }
            "8" -> {
                // Mode "8" is the only branch that shows the arrow icon, and it registers no child
                // click.
                helper?.setGone(R.id.iv_right, true)
                helper?.setText(R.id.tv_data_1, item?.percentage)
                helper?.setText(R.id.tv_data_2, item?.saleQty)
                helper?.setText(R.id.tv_data_3, item?.saleTaskQty)
                (helper?.getView<TextView>(R.id.tv_name) as TextView).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            }
        }
        // A null or empty start or finish time is written as an empty string, so with neither time
        // set the line shows only the label and the dash.
        helper?.setText(R.id.tv_start_end_date, "起止日期：" + (if (item?.startTime.isNullOrEmpty()) "" else item?.startTime) + "  — "
                + (if (item?.finishTime.isNullOrEmpty()) "" else item?.finishTime))
    }

    /**
     * The new mode applies only when a row is next bound.
     */
    fun setType(type: String) {
        this.type = type
    }

    /**
     * Only mode "4" reads this, when a row is next bound.
     */
    fun setQueryType(queryType: String) {
        this.queryType = queryType
    }
}

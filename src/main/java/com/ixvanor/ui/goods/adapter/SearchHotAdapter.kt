/*
 * Renders each hot search entry as a tag for a FlowLayout by inflating item_search_hot as a
 * TextView that shows the entry's seekContent.
 */
package com.ixvanor.ui.goods.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ixvanor.R
import com.ixvanor.ui.goods.entity.HotAndrHistorySearchEntity
import com.ixvanor.views.flow.FlowLayout
import com.ixvanor.views.flow.TagAdapter

class SearchHotAdapter(datas: List<HotAndrHistorySearchEntity.Data.Hot>) : TagAdapter<HotAndrHistorySearchEntity.Data.Hot>(datas) {
    override fun getView(parent: FlowLayout?, position: Int, t: HotAndrHistorySearchEntity.Data.Hot?): View {
        val tv:TextView= LayoutInflater.from(parent?.context).inflate(R.layout.item_search_hot,parent,false) as TextView
        // A null entry passes a null text, which the TextView shows as empty.
        tv.text=t?.seekContent
        return tv
    }
}

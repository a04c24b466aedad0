/*
 * Turns each history search string into a tag for a FlowLayout by inflating item_search_hot as a
 * TextView per position and setting the string as its text.
 */
package com.ixvanor.ui.goods.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ixvanor.R
import com.ixvanor.views.flow.FlowLayout
import com.ixvanor.views.flow.TagAdapter

class HistoryAdapter(datas: List<String>) : TagAdapter<String>(datas) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val tv:TextView= LayoutInflater.from(parent?.context).inflate(R.layout.item_search_hot,parent,false) as TextView
        tv.text=t
        return tv
    }
}

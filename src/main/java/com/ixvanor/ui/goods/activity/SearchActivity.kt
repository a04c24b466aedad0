/*
 * Runs a search screen for either shops or goods and returns the chosen text to the caller through
 * setResult with the "searchContent" extra, then finishes. Each mode keeps its own history in
 * SPUtils as one comma-separated string, newest first. init reads the mode from the intent before
 * anything else, shows stored history as tags and, in goods mode only, asks the view model for the
 * hot list. Tapping a history tag moves it to the front of the string, tapping a hot tag goes
 * through the search button, and the clear button empties the stored string after confirmation.
 */
package com.ixvanor.ui.goods.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.goods.adapter.HistoryAdapter
import com.ixvanor.ui.goods.adapter.SearchHotAdapter
import com.ixvanor.ui.goods.entity.DeleteBean
import com.ixvanor.ui.goods.entity.HotAndrHistorySearchEntity
import com.ixvanor.ui.goods.viewmodel.GoodsRankingViewModel
import com.ixvanor.utils.SPUtils
import com.ixvanor.views.flow.FlowLayout
import com.ixvanor.views.flow.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.dialog_shop_delete.view.*

class SearchActivity : BaseActivity() {

    // Lazy, so it is only created when a goods-mode call first uses it.
    private val viewModel by lazy { GoodsRankingViewModel() }

    // Set from the intent in getSearchHistory; any value other than 0 or 1 shows no history and
    // writes none.
    var searchBy = 0  //0.搜索店铺 1.搜索商品

    // Stays null until stored history has at least one non-empty entry or the history is cleared.
    var historyAdapter: HistoryAdapter? = null

    override fun setContentView(): Int {
        return R.layout.activity_search
    }

    override fun init() {
        // Must run first because it sets searchBy, which the next line checks.
        getSearchHistory()
        if (searchBy == 1) viewModel.searchInfo().observe(this) { showHot(it) }
    }

    private fun showHot(entity: HotAndrHistorySearchEntity?) {
        // Only code "0000" shows the hot section; a null entity or any other code leaves it as it
        // was.
        if (entity?.code == "0000") {
            ll_hot.visibility = View.VISIBLE
            hot_search.adapter = SearchHotAdapter(entity.data.hotList)
        }
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        history_search.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?) {
                when (searchBy) {
                    0 -> {
                        // Rebuilds the string with the tapped item first and every equal entry
                        // removed from the rest, so "a,b,c" with "b" tapped becomes "b,a,c".
                        SPUtils.getInstance().put("searcHistoryByShopsName",
                            "${historyAdapter!!.getItem(position)},${
                                SPUtils.getInstance().getString("searcHistoryByShopsName").toString().split(",").filter { it != historyAdapter!!.getItem(position) }.joinToString(",")}")
                    }
                    1 -> {
                        SPUtils.getInstance().put("searcHistoryByGoodsName",
                            "${historyAdapter!!.getItem(position)},${
                                SPUtils.getInstance().getString("searcHistoryByGoodsName").toString().split(",").filter { it != historyAdapter!!.getItem(position) }.joinToString(",")}")
                    }
                }
                // The tapped history text becomes the search result, the same as a typed search.
                setResult(Activity.RESULT_OK,Intent().putExtra("searchContent",historyAdapter!!.getItem(position)))
                finish()
            }

        })
        hot_search.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?) {
                // Reuses the search button's click path, so a hot pick is also added to history
                // and returned.
                et.setText((hot_search.adapter as SearchHotAdapter).getItem(position).seekContent)
                search.performClick()
            }
        })
        search.setOnClickListener {
            var searchContent = et.text.toString()
            if(searchContent.isNullOrEmpty()){
                searchContent = ""
            }
            when (searchBy) {
                0 -> {
                    val HistoryArray = SPUtils.getInstance().getString("searcHistoryByShopsName").toString().split(",").toMutableList()
                    // The text is prepended only when it is not already stored, so an existing
                    // entry keeps its place: "a,b" plus "c" gives "c,a,b".
                    if(!HistoryArray.contains(et.text.toString())){
                        SPUtils.getInstance().put("searcHistoryByShopsName",
                            "${et.text.toString()},${SPUtils.getInstance().getString("searcHistoryByShopsName")}")
                    }
                }
                1 -> {
                    val HistoryArray = SPUtils.getInstance().getString("searcHistoryByGoodsName").toString().split(",").toMutableList()
                    if(!HistoryArray.contains(et.text.toString())){
                        SPUtils.getInstance().put("searcHistoryByGoodsName",
                            "${et.text.toString()},${SPUtils.getInstance().getString("searcHistoryByGoodsName")}")
                    }
                }
            }
            // Returned even when empty, so the caller always gets a result.
            setResult(Activity.RESULT_OK,Intent().putExtra("searchContent",searchContent))
            finish()
        }
        ll_right.setOnClickListener {
            clearSearchHistoryDialog()
        }
    }

    private fun clearSearchHistoryDialog(){
        // let only names the activity for the inflater and the dialog builder.
        this.let { activity ->
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_shop_delete, null, false)
            view.tv_message.text = "确定删除历史记录吗?"

            // Kept in a var so either button can dismiss this same dialog and then drop the
            // reference.
            var deleteDialog: AlertDialog? = MaterialAlertDialogBuilder(activity).setView(view).show()
            view.tv_sure.setOnClickListener {
                clearSearchHistory()
                deleteDialog?.dismiss()
                deleteDialog = null
            }
            view.tv_cancel.setOnClickListener {
                deleteDialog?.dismiss()
                deleteDialog = null
            }
        }
    }

    private fun getSearchHistory(){
        searchBy = intent.getIntExtra("searchBy",0)
        val searchHistory =
            when (searchBy) {
                0 -> {
                    SPUtils.getInstance().getString("searcHistoryByShopsName").toString()
                }
                1 -> {
                    SPUtils.getInstance().getString("searcHistoryByGoodsName").toString()
                }
                else -> ""
            }
        // Splitting an empty string gives one "" item; removing it leaves an empty list, so no
        // adapter is set. remove drops only the first "".
        val historyArray = searchHistory.split(",").toMutableList()
        historyArray.remove("")
        if(historyArray.isNotEmpty()){
            historyAdapter =
                HistoryAdapter(historyArray)
            history_search.adapter = historyAdapter
        }
    }

    private fun clearSearchHistory(){

        when (searchBy) {
            0 -> {
                SPUtils.getInstance().put("searcHistoryByShopsName","")
            }
            1 -> {
                SPUtils.getInstance().put("searcHistoryByGoodsName","")
                // Goods mode also sends a delete request for this user and passes the response to
                // showHot.
                viewModel.clearHistory(DeleteBean(UserInfoManager.getUserId())).observe(this) { showHot(it) }
            }
        }

        // An empty adapter clears the tags on screen without reading storage again.
        historyAdapter =
            HistoryAdapter(ArrayList())
        history_search.adapter = historyAdapter
    }

}

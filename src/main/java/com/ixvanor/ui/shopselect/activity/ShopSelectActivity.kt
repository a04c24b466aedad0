/*
 * Lets the user walk down a tree of offices fetched for the current user and pick one. A
 * horizontal breadcrumb list holds the path from the root to the current node. A vertical list
 * shows the current node in row 0, followed by its children. The intent extra "type" chooses the
 * fetch call (1 calls officeTtreeUp, any other value calls officeTtree) and the manager that
 * stores the picked node. setData seeds both lists from the root, breadcrumb clicks jump back up
 * the path, and list clicks either go down one level or save the node and close.
 */
package com.ixvanor.ui.shopselect.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.MonitorManager
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoAreaManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.shopselect.adapter.ShopSelectAdapter
import com.ixvanor.ui.shopselect.adapter.ShopSelectTypeAdapter
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity
import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel
import kotlinx.android.synthetic.main.activity_shop_select.*

class ShopSelectActivity : BaseActivity() {

    private val viewModel by lazy { ShopSelectViewModel() }
    private var type = 0
    private val shopSelectTypeAdapter by lazy { ShopSelectTypeAdapter() }
    private val shopSelectAdapter by lazy { ShopSelectAdapter() }
    // Breadcrumb path: index 0 is the root, and after any click its last entry is the node shown
    // in row 0 of shopSelectList.
    private var shopSelectTypeList: ArrayList<ShopSelectEntity.Data.OfficeTree> = arrayListOf()
    // Rows of the vertical list: row 0 is the current node itself, and every row after it is one
    // of that node's children.
    private var shopSelectList: ArrayList<ShopSelectEntity.Data.OfficeTree> = arrayListOf()
    // Node that both click handlers treat as the current selection; it is null until setData
    // accepts a response.
    private var currentOfficeTree: ShopSelectEntity.Data.OfficeTree? = null
    override fun setContentView(): Int {
        return R.layout.activity_shop_select
    }

    override fun init() {
        type = intent.getIntExtra("type", 0)
        rv_shop_type.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_shop_type.adapter = shopSelectTypeAdapter
        rv_shop.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_shop.adapter = shopSelectAdapter
        if (type == 1) {
            officeTtreeUp(UserInfoManager.getUserId())
        } else if (type == 2) {
            officeTtree(UserInfoManager.getUserId())
        }else {
            officeTtree(UserInfoManager.getUserId())
        }
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        // Clicking a breadcrumb makes that node current and rebuilds the vertical list from it,
        // with no new request.
        shopSelectTypeAdapter.setOnItemClickListener { _, view, position ->
            currentOfficeTree = shopSelectTypeList[position]
            shopSelectTypeList.removeAll(
                shopSelectTypeList.subList(
                    position + 1,
                    shopSelectTypeList.size
                )
            )
            shopSelectTypeAdapter.notifyDataSetChanged()
            // Scrolls to the end so the deepest remaining crumb is visible.
            rv_shop_type.scrollToPosition(shopSelectTypeList.size - 1)

            shopSelectList.clear()
            shopSelectList.add(currentOfficeTree!!)
            shopSelectList.addAll(currentOfficeTree?.childList!!)
            shopSelectAdapter.notifyDataSetChanged()
        }
        shopSelectAdapter.setOnItemClickListener { _, view, position ->
            currentOfficeTree = shopSelectList[position]
            // Goes down a level only for a child row that has children of its own. Row 0, or a
            // leaf, counts as a pick; for example, tapping row 0 picks the node whose children are
            // listed.
            if (currentOfficeTree!!.childList.isNotEmpty() && position != 0) {
                //有孩子和不是第一个
                shopSelectTypeList.add(currentOfficeTree!!)
                shopSelectTypeAdapter.notifyDataSetChanged()
                rv_shop_type.scrollToPosition(shopSelectTypeList.size - 1)

                shopSelectList.clear()
                shopSelectList.add(currentOfficeTree!!)
                shopSelectList.addAll(currentOfficeTree?.childList!!)
                shopSelectAdapter.notifyDataSetChanged()
            } else {
                //没孩子&第一个 所有都可以调回去
                if (type == 1) {
                    ShopInfoAreaManager.saveShopInfo(currentOfficeTree!!)
                } else if (type == 2) {
                    MonitorManager.saveShopInfo(currentOfficeTree!!)
                }else {
                    ShopInfoManager.saveShopInfo(currentOfficeTree!!)
                }
                // Closes the screen right after the chosen node is stored.
                finish()
            }
        }

    }

    private fun officeTtree(userId: String) {
        // Shows the loading state on the list adapter while the request runs.
        PageStatusManager.showLoading(this, shopSelectAdapter)
        viewModel.officeTtree(ShopListBean(userId)).observe(this, Observer {
            setData(it)
        })
    }

    private fun officeTtreeUp(userId: String) {
        PageStatusManager.showLoading(this, shopSelectAdapter)
        viewModel.officeTtreeUp(ShopListBean(userId)).observe(this, Observer {
            setData(it)
        })
    }

    // Accepts only a response whose code is "0000" and that has a non-null data and officeTree.
    // Otherwise both lists stay as they were. Any exception thrown while filling the lists is
    // printed and then ignored.
    private fun setData(entity: ShopSelectEntity) {
        try {
            if (entity?.code == "0000" && entity.data != null && entity.data.officeTree != null) {
                shopSelectTypeList.add(entity.data.officeTree)
                shopSelectTypeAdapter.setNewData(shopSelectTypeList)

                shopSelectList.add(entity.data.officeTree)
                shopSelectList.addAll(entity.data.officeTree.childList)
                shopSelectAdapter.setNewData(shopSelectList)
                // Sets the root as the current node, so the first list tap is measured against it.
                currentOfficeTree = entity.data.officeTree
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

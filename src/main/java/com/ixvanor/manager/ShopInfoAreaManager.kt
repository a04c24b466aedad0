/*
 * Stores one selected shop node's details in SPUtils under keys prefixed "shop_area_", apart from
 * the other shop stores. It saves four fields with no pid and clears them to empty strings. The
 * getters read each key back as a String.
 */
package com.ixvanor.manager

import android.text.TextUtils

import com.ixvanor.ui.shopselect.entity.ShopSelectEntity
import com.ixvanor.utils.SPUtils

object ShopInfoAreaManager{

    fun saveShopInfo(officeTree: ShopSelectEntity.Data.OfficeTree) {
        // Falls back to the node id when hdid is null or empty, the same rule the other shop
        // stores use.
        SPUtils.getInstance().put("shop_area_hd_id",   if (!TextUtils.isEmpty(officeTree.hdid)) officeTree.hdid else officeTree.id)
        SPUtils.getInstance().put("shop_area_hd_id_type",   officeTree.type)
        SPUtils.getInstance().put("shop_area_office_tree_id", officeTree.id)
        SPUtils.getInstance().put("shop_area_name", officeTree.name)
    }

    /**
     * UserInfoManager.logout(activity) calls this together with the other shop stores.
     */
    fun clearShopInfo() {
        SPUtils.getInstance().put("shop_area_hd_id", "")
        SPUtils.getInstance().put("shop_area_hd_id_type", "")
        SPUtils.getInstance().put("shop_area_office_tree_id", "")
        SPUtils.getInstance().put("shop_area_name", "")
    }

    fun getShopHdId(): String {
        return SPUtils.getInstance().getString("shop_area_hd_id").toString()
    }

    fun getShopHdIdType(): String {
        return SPUtils.getInstance().getString("shop_area_hd_id_type").toString()
    }

    fun getShopOfficeTreeId(): String {
        return SPUtils.getInstance().getString("shop_area_office_tree_id").toString()
    }

    fun getShopName(): String {
        return SPUtils.getInstance().getString("shop_area_name").toString()
    }

}

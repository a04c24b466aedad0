/*
 * Keeps a separate copy of one selected shop node's details in SPUtils under keys prefixed
 * "monitor_". saveShopInfo writes five fields and clearShopInfo overwrites the same five with
 * empty strings. Each getter reads one key back, so it returns whatever the last save or clear
 * wrote.
 */
package com.ixvanor.manager

import android.text.TextUtils

import com.ixvanor.ui.shopselect.entity.ShopSelectEntity
import com.ixvanor.utils.SPUtils

/**
 * 监控用的门店信息，单独存一份
 */
object MonitorManager {

    fun saveShopInfo(officeTree: ShopSelectEntity.Data.OfficeTree) {
        // When hdid is null or empty, the node id is stored instead; for example, hdid "" with id
        // "42" stores "42".
        SPUtils.getInstance().put("monitor_hd_id",   if (!TextUtils.isEmpty(officeTree.hdid)) officeTree.hdid else officeTree.id)
        SPUtils.getInstance().put("monitor_hd_id_type",   officeTree.type)
        SPUtils.getInstance().put("monitor_office_tree_id", officeTree.id)
        SPUtils.getInstance().put("monitor_name", officeTree.name)
        SPUtils.getInstance().put("monitor_pid", officeTree.pId)
    }

    /**
     * The keys stay in storage but hold empty text; they are not removed.
     */
    fun clearShopInfo() {
        SPUtils.getInstance().put("monitor_hd_id", "")
        SPUtils.getInstance().put("monitor_hd_id_type", "")
        SPUtils.getInstance().put("monitor_office_tree_id", "")
        SPUtils.getInstance().put("monitor_name", "")
        SPUtils.getInstance().put("monitor_pid", "")
    }

    fun getShopHdId(): String {
        return SPUtils.getInstance().getString("monitor_hd_id").toString()
    }

    fun getShopHdIdType(): String {
        return SPUtils.getInstance().getString("monitor_hd_id_type").toString()
    }

    fun getShopOfficeTreeId(): String {
        return SPUtils.getInstance().getString("monitor_office_tree_id").toString()
    }

    fun getShopName(): String {
        return SPUtils.getInstance().getString("monitor_name").toString()
    }

    fun getShopPid(): String {
        return SPUtils.getInstance().getString("monitor_pid").toString()
    }
}

package com.ixvanor.ui.common.entity

/**
 * All figures are kept as strings; isFull is the only mutable field.
 */
data class DataRankingBean(
    val ranking:String,//排名
    val name: String,//用户姓名
    val percentage:String,//完成比例
    val saleQty:String,//销售数量
    val saleTaskQty:String,//销售任务
    val field:String,//字段
    val stationName:String,
    val marginIncome:String,//创收指标
    val pushCommIncome:String,//佣金指标
    val startTime:String,
    val finishTime:String,
    var isFull:Boolean
)

/*
 * Shows the inspection details of one order. It reads an order id from the launching intent, turns
 * it into a JSON request, and observes the view model's result. A successful result fills two
 * lists and a set of text fields. A failed one only shows its message as a toast, if there is one.
 * A photo, when present, is loaded with rounded corners and opens a full-screen viewer when
 * tapped.
 */
package com.ixvanor.ui.administrator.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.ui.administrator.adapter.CollectDetailedAdapter
import com.ixvanor.ui.administrator.adapter.RefuseReasonAdapter
import com.ixvanor.ui.administrator.entity.RequestColletDetailedEntity
import com.ixvanor.ui.administrator.viewmodel.AdministratorsViewModel
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_administrators_confirm.*

class AdministratorsConfirmActivity : BaseActivity() {
    // Built directly on first use, so each activity instance gets its own view model.
    private val adminViewModel by lazy {
        AdministratorsViewModel()
    }
    // Stays empty when the intent has no "orderId" extra, and the request is still sent.
    var orderId = ""
    var adapter = CollectDetailedAdapter()
    var refuseAdapter = RefuseReasonAdapter()
    override fun init() {
        intent.getStringExtra("orderId")?.let { orderId = it }
        toolbar.setOnBackClickListener {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        recycleViewRefuse.layoutManager = LinearLayoutManager(this)
        recycleViewRefuse.adapter = refuseAdapter
        // Runs last, after both adapters are attached, so the observer can hand them data at once.
        getCollectDetailed()
    }

    @SuppressLint("SetTextI18n")
    fun getCollectDetailed() {
        val requestEntity = RequestColletDetailedEntity(orderId)
        // Each call registers another observer bound to this activity's lifecycle.
        adminViewModel.getCollectDetailed(Gson().toJson(requestEntity))
            .observe(this, Observer {
                if (it.isSuccess()) {
                    adapter.setNewData(it.data.orderDetailList)
                    refuseAdapter.setNewData(it.data?.orderHistoryList)
                    val orderModel = it.data.orderModel
                    tvShopName.text = orderModel?.stationName
                    tvMonitorPeople.text = orderModel?.userName
                    tvMonitorPartp.text = orderModel?.participant
                    tvPunishMoney.text = orderModel?.forfeit
                    tvPunishPoint.text = orderModel?.deductMarks
                    tvOrder.text = "订单号：${orderModel?.orderId}"
                    tvUpdateDate.text = TimeUtils.timeToTime(orderModel?.examinationDate)
                    // These fields are only overwritten when the server sends a value; otherwise
                    // they keep their current text.
                    orderModel?.stationProblem?.let { etShopResult.text = it }
                    orderModel?.staionToBeSolved?.let { etResultProblem.text = it }
                    // The caption and image are hidden together for a null or empty URL and shown
                    // for any other.
                    if (orderModel?.photo1.isNullOrEmpty()) {
                        tvPunishMoneyT.visibility = View.GONE
                        ivAddPicture.visibility = View.GONE
                    } else {
                        tvPunishMoneyT.visibility = View.VISIBLE
                        ivAddPicture.visibility = View.VISIBLE
                    }
                    // An empty but non-null URL still reaches this block, so the hidden view gets
                    // a load and a click listener.
                    orderModel?.photo1?.let { url ->
                        Glide.with(this)
                            .load(url)
                            .apply(
                                RequestOptions.bitmapTransform(RoundedCorners(20))
                            )
                            .into(ivAddPicture)
                        // The tap passes the same URL to PhotoViewActivity under the "url" key.
                        ivAddPicture.setOnClickListener {
                            val intent = Intent(this, PhotoViewActivity::class.java)
                            intent.putExtra("url", url)
                            startActivity(intent)
                        }
                    }
                } else
                    it.msg?.let { msg -> ToastUtils.showShort(msg) }
            })

    }

    override fun setContentView() = R.layout.activity_administrators_confirm
}

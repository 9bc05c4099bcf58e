/*
 * Shows the current user's red packet record list. initData asks RedPacketViewModel to load the
 * records and observes its LiveData, and each non-null result is bound to the list through a new
 * adapter. As an IView, the activity maps the loading callbacks to the base class's loading
 * dialog.
 */
package com.valsalio.didi.main.im

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.main.im.adapter.MyRedPacketReceiveRecordAdapter
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.model.MyRedPacketRecord

import kotlinx.android.synthetic.main.activity_my_red_packet_record.*

/**
 * 个人红包记录
 *
 */
class MyRedPacketRecordActivity : BaseActivity(), IView {


    override fun getLayoutResId(): Int {
        return R.layout.activity_my_red_packet_record
    }

    override fun initView() {
        setTitle(getString(R.string.red_com_0010))
    }

    override fun initData() {
        super.initData()
        val viewModel = ViewModelProvider(this).get(RedPacketViewModel::class.java)
        // Starts the load with this activity as the IView; the no-argument overload returns the
        // LiveData observed below.
        viewModel.getMyRedPacketRecord(this)
        viewModel.getMyRedPacketRecord()
            .observe(this, object : Observer<MyRedPacketRecord> {
                override fun onChanged(t: MyRedPacketRecord?) {
                    // Null emissions are ignored, and each new result replaces the previous
                    // adapter on the same RecyclerView.
                    if (t != null) {
                        val myRedPacketReceiveRecordAdapter =
                            MyRedPacketReceiveRecordAdapter(t.rows)
                        myRedPacketReceiveRecordAdapter.bindToRecyclerView(recyclerView)
                    }
                }
            })
    }

    // IView callback that shows the base activity's loading dialog while the view model loads.
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }


}

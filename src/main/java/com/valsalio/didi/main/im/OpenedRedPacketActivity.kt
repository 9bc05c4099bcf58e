/*
 * Shows an opened red packet: initData reads the packet id and display flags from the intent, asks
 * RedPacketViewModel to load the packet's record, and fills the sender header, amount, count line
 * and receiver list each time that LiveData emits. The intent flags and the parcelled
 * RedPacketStatus decide which amount and count views stay visible. The toolbar menu opens
 * MyRedPacketRecordActivity. Leaving a full red packet screen posts an EventBus update.
 */
package com.valsalio.didi.main.im

import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.main.im.adapter.FullRedPacketReceiveRecordAdapter
import com.valsalio.didi.main.im.adapter.RedPacketReceiveRecordAdapter
import com.valsalio.didi.main.im.message.RedPacketStatusType
import com.valsalio.didi.main.im.message.RedPacketType
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.RedPacketStatus
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.gyf.immersionbar.ImmersionBar
import com.jaeger.library.StatusBarUtil
import org.greenrobot.eventbus.EventBus

class OpenedRedPacketActivity : BaseActivity(), IView {
    /**
     * Parcelled status from "extra_red_status". It is read only in the last fallback branch of the
     * observer, to tell an ended packet from an expired one. When it is null, neither of those
     * branches runs.
     */
    private var _redPacketStatus: RedPacketStatus? = null
    /**
     * Set from the "is_full_red" extra. It switches the amount area to a per-currency list and
     * makes leaving the screen post UPDATE_FULL_RED_PACKET_RECEIVED.
     */
    var isFullRed = false
    override fun initView() {
        // Draws a transparent status bar over the status_bar_view placeholder. initStatusBar
        // separately sets the navigation icon and the red9 status bar colour.
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.status_bar_view))
                .statusBarColorInt(SpannableUtil.getLocalColor(this, R.color.transparent))
                .init()
        setShowFloat(false)
        title = ""

    }

    override fun initStatusBar() {
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back_white)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.red9))

    }

    /**
     * Posts UPDATE_FULL_RED_PACKET_RECEIVED before opening the record screen, the same event that
     * is sent when a full red packet screen is left.
     */
    private fun showMyPacketRecord() {
        EventBus.getDefault().post(EventBusBean(EventBusBean.UPDATE_FULL_RED_PACKET_RECEIVED))
        startActivity(MyRedPacketRecordActivity::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only menu_conversation_info is handled here. Every other item goes to the superclass.
        when (item.itemId) {
            R.id.menu_conversation_info -> {
                showMyPacketRecord()
                return true
            }
        }


        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_opened_red_packet
    }

    override fun menu(): Int {
        return R.menu.red_packet_conversation
    }

    override fun initData() {
        super.initData()
        initToolbar(false, R.string.red_com_0023, R.drawable.ic_back)
        //红包id
        var id = ""
        //接收到的自己的红包
        var receiveMine = false
        //我已领完
        var receiveMineEnd = false
        //我已领过（红包已过期）
        var receiveMineExpired=false
        //是否为单抢红包
        var isSingle = false
        //用户id
        var userId = ""
        var refMsgBody: MessageResponse.RefMsgBodyBean? = null
        // All packet extras are read only when "extra_money_id" is present. Without it, every flag
        // keeps its false default and the record request is still sent with an empty id.
        if (intent.hasExtra("extra_money_id")) {
            id = intent.getStringExtra("extra_money_id") ?: ""
            receiveMine = intent.getBooleanExtra("extra_receive_mine", false)
            receiveMineEnd = intent.getBooleanExtra("extra_receive_mine_end", false)
            receiveMineExpired = intent.getBooleanExtra("extra_receive_mine_expired", false)
            isSingle = intent.getBooleanExtra("extra_receive_single_packet", false)
            isFullRed = intent.getBooleanExtra("is_full_red", false)
            userId = intent.getStringExtra("extra_user_id") ?: ""
            _redPacketStatus = intent.getParcelableExtra("extra_red_status")
        }

        if (intent.hasExtra("RefMsgBody")) {
            // refMsgBody supplies the VIP type, rank and invite code type for the header. When the
            // extra is missing, each is passed to StringUtil.stringToInt as null.
            refMsgBody = intent.getParcelableExtra<Parcelable>("RefMsgBody") as MessageResponse.RefMsgBodyBean
        }


        val redPacketViewModel = ViewModelProvider(this).get(RedPacketViewModel::class.java)
        // The request is started before the observer is attached. The LiveData still hands its
        // latest value to the observer once the activity is started, so a result that arrives
        // first is not lost.
        redPacketViewModel.receiveRedPacketRecord(id, this)
        // Every emission reruns the whole binding. textView18 gets fresh text at the count line
        // below before any append, so appended suffixes do not pile up across emissions.
        redPacketViewModel.getRedPacketRecord().observe(this, Observer { redPacketRecord ->
            if (redPacketRecord != null) {


                UserInfoSetUtil.setInfo(
                    this,
                    findViewById(R.id.ci_user_header),
                    findViewById(R.id.touxikuang),
                    findViewById(R.id.iv_vip_logo),
                    findViewById(R.id.tv_level),
                    findViewById(R.id.tv_user_id),
                    findViewById(R.id.lightingview),
                    StringUtil.stringToInt(refMsgBody?.vipType), redPacketRecord?.sendUserImg, StringUtil.stringToInt(refMsgBody?.userRank), userId, StringUtil.stringToInt(refMsgBody?.inviteCodeType)

                    , findViewById(R.id.tv_user_name), redPacketRecord?.sendUserName)


                findViewById<TextView>(R.id.textView11)?.text = getString(R.string.red_com_0041, redPacketRecord?.sendUserName)
                findViewById<TextView>(R.id.textView17)?.text = redPacketRecord?.greetings

                redPacketRecord?.receiveAmount?.let {
                    // Only a positive amount is shown. A value of "0", a non-numeric string or a
                    // negative value hides both the amount and the currency symbol. A null
                    // receiveAmount skips this block, so both views stay as laid out.
                    if ((it.toDoubleOrNull() ?: 0.0) > 0.0) {

                        findViewById<TextView>(R.id.textView16)?.text = BigDecimalUtl.roundScaleDown(redPacketRecord?.receiveAmount,MyAppUtil.getScale(redPacketRecord.scale.toString()))
                    } else {
                        findViewById<TextView>(R.id.textView16)?.visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.textView15)?.visibility = View.INVISIBLE
                    }
                }
                // The symbol is set even when the view was just made invisible, so a later branch
                // can reveal it with the text already in place.
                findViewById<TextView>(R.id.textView15)?.text = redPacketRecord?.symbol
                //领取数量
                findViewById<TextView>(R.id.textView18)?.text = getString(R.string.red_com_0025, "${redPacketRecord?.receivceCount}/${redPacketRecord?.sendCount}", "${BigDecimalUtl.roundScaleDown(redPacketRecord?.amount,MyAppUtil.getScale( redPacketRecord?.scale))}${redPacketRecord?.symbol}")
                // Both branches set GONE, so tv_pin is hidden for every packet type.
                if (redPacketRecord?.redPacketType == RedPacketType.LUCKY.name)
                    findViewById<TextView>(R.id.tv_pin)?.visibility = View.GONE
                else
                    findViewById<TextView>(R.id.tv_pin)?.visibility = View.GONE//普通红包没有接龙
                // isSingle hides the count line, but the receiveMineExpired, isEnd and isExpired
                // branches below set it VISIBLE again.
                if (isSingle)
                    findViewById<TextView>(R.id.textView18)?.visibility = View.GONE
                else findViewById<TextView>(R.id.textView18)?.visibility = View.VISIBLE

                // For a full red packet, the single amount and symbol give way to a per-currency
                // list built from currencyBOList. These lookups use no safe call, so the views
                // must exist in the layout.
                if (isFullRed) {
                    findViewById<TextView>(R.id.textView16).visibility = View.GONE
                    findViewById<TextView>(R.id.textView15).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_full_red_record).visibility = View.VISIBLE
                    val fullRedPacketReceiveRecordAdapter = FullRedPacketReceiveRecordAdapter(redPacketRecord.currencyBOList)
                    fullRedPacketReceiveRecordAdapter.bindToRecyclerView(findViewById(R.id.rv_full_red_record))
                }


                // For non-full packets, only the first true case applies, in this order:
                // receiveMineEnd, receiveMine, receiveMineExpired, then the parcelled status.
                if (!isFullRed) {
                    if (receiveMineEnd) {
                        //隐藏领取的金额
                        findViewById<TextView>(R.id.textView16)?.visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.textView15)?.visibility = View.INVISIBLE
                    } else if (receiveMine) {
                        // Adds the red_com_0046 suffix after the count text set above.
                        findViewById<TextView>(R.id.textView18)?.append(getString(R.string.red_com_0046))
                        //隐藏领取的金额
                        findViewById<TextView>(R.id.textView16)?.visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.textView15)?.visibility = View.INVISIBLE
                    }else if(receiveMineExpired){
                        findViewById<TextView>(R.id.textView16)?.visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.textView15)?.visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.textView17)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textView18)?.visibility = View.VISIBLE
                        // Replaces the count line with the red_com_0035 prefix. The next line
                        // appends the same count text that was built above, giving prefix followed
                        // by count.
                        findViewById<TextView>(R.id.textView18)?.text = getString(R.string.red_com_0035)
                        findViewById<TextView>(R.id.textView18)?.append(getString(R.string.red_com_0025, "${redPacketRecord?.receivceCount}/${redPacketRecord?.sendCount}", "${BigDecimalUtl.roundScaleDown(redPacketRecord?.amount,MyAppUtil.getScale( redPacketRecord?.scale))}${redPacketRecord?.symbol}"))
                    } else {
                        // Status is matched by enum name string. Any other value, or a null
                        // status, leaves the views as earlier steps set them.
                        if (_redPacketStatus?.redPacketStatus == RedPacketStatusType.isEnd.name)//领完了
                        {
                            findViewById<TextView>(R.id.textView15)?.visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.textView18)?.visibility = View.VISIBLE
                        } else if (_redPacketStatus?.redPacketStatus == RedPacketStatusType.isExpired.name) //过期的
                        {
                            findViewById<TextView>(R.id.textView15)?.visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.textView17)?.visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.textView18)?.visibility = View.VISIBLE
                            // textView18 already holds the count from above, so this sets the
                            // count text again rather than adding a second copy.
                            findViewById<TextView>(R.id.textView18)?.text = getString(R.string.red_com_0025, "${redPacketRecord?.receivceCount}/${redPacketRecord?.sendCount}", "${BigDecimalUtl.roundScaleDown(redPacketRecord?.amount,MyAppUtil.getScale( redPacketRecord?.scale))}${redPacketRecord?.symbol}")
                        }

                    }
                }

                // The user code line is filled only when a non-empty userId came with the intent.
                if (!TextUtils.isEmpty(userId)) {
                    findViewById<TextView>(R.id.tvUserCode)?.setText(getString(R.string.Universal_0262, userId))
                }


                //领取记录列表
                val redPacketReceiveRecordAdapter = RedPacketReceiveRecordAdapter(redPacketRecord.receivceBOs)
                // A new adapter over receivceBOs is bound to the list on every emission, replacing
                // the previous one.
                redPacketReceiveRecordAdapter.bindToRecyclerView(findViewById(R.id.recyclerView))


            }
        })
    }

    override fun showLoading() {
        // These IView loading callbacks map onto the BaseActivity dialog helpers.
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun onBackPressed() {
        // The event is posted after the superclass handles back, so it still goes out while the
        // activity is finishing.
        super.onBackPressed()
        if (isFullRed)
            EventBus.getDefault().post(EventBusBean(EventBusBean.UPDATE_FULL_RED_PACKET_RECEIVED))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // The back key can also reach onBackPressed, so one press may post
        // UPDATE_FULL_RED_PACKET_RECEIVED twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullRed)
                EventBus.getDefault().post(EventBusBean(EventBusBean.UPDATE_FULL_RED_PACKET_RECEIVED))
        }
        return super.onKeyDown(keyCode, event)
    }
}

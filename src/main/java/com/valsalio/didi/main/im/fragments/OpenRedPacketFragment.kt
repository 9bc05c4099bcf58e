/*
 * Shows a non-cancellable dialog for a red packet opened from a chat, styled by the packet's
 * current status, and lets the user grab it once any delay has passed. newInstance packs the
 * status, record, message, conversation, remark and delay time into arguments, which
 * onActivityCreated unpacks before openRedPacketStatus fills the views and wires the taps. A
 * successful grab, the view-model's success flag or the record link all end in showReceiveResult,
 * which opens OpenedRedPacketActivity once and then dismisses the dialog. State flags set while
 * styling are read later by the close button and by the result intent.
 */
package com.valsalio.didi.main.im.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.iwgang.countdownview.CountdownView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.im.OpenedRedPacketActivity
import com.valsalio.didi.main.im.RedPacketOpenActivity
import com.valsalio.didi.main.im.RedPacketRainActivity
import com.valsalio.didi.main.im.message.MessageContentType
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.RedPacketStatusType
import com.valsalio.didi.main.im.message.RedPacketViewModel
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.model.RedPacketStatus
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView
import com.luck.picture.lib.rxbus2.RxBus

import org.greenrobot.eventbus.EventBus

/**
 * 聊天框中 拆开红包后展示 红包数据
 */
class OpenRedPacketFragment : DialogFragment(), IView {
    //红包状态
    private var _redPacketStatus: RedPacketStatus? = null

    //寄语
    private var _remark: String? = null

    //抢红包记录
    private var _redPacketRecord: RedPacketRecord? = null

    //是否为单聊
    private var _isSingle = false

    //消息记录
    private var _message: Message? = null
    private var _conversation: Conversation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-cancellable, so back presses and outside taps do not dismiss it; only the close
        // button or showReceiveResult dismisses it.
        setStyle(STYLE_NO_FRAME, R.style.loadingDialog)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_open_red_packet, container, false)
    }

    /**
     * Gate for the open button; only showDelayRedPacket sets it to true, once the countdown ends
     * or there is no delay left.
     */
    private var isCanOpen = false
    /**
     * True once the packet is known to be settled; the close button uses it to choose which event
     * to post to the host screen.
     */
    private var isReceived = false
    /**
     * This flag and receiveMineEnd are sent to OpenedRedPacketActivity so the result screen knows
     * how the packet ended.
     */
    private var receiveMineExpired = false
    private var receiveMineEnd = false
    /**
     * Time at which the packet becomes openable; it is compared with MainApp's server time, and a
     * value of 0 lets it open at once.
     */
    private var mDelayTime: Long = 0
    /**
     * Stops showReceiveResult from launching the result screen twice when both the view-model
     * observer and the grab callback fire.
     */
    private var resultShown = false
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both view-models are scoped to this fragment, so they live only as long as this dialog.
        val redPacketViewModel =
            ViewModelProvider(this).get(RedPacketViewModel::class.java)

        val messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            // A fast repeat tap is ignored so the host is not finished and events are not posted
            // twice.
            if (MyAppUtil.isDoubleClick()) return@setOnClickListener
            // Any rain screen still open is closed first, so closing the dialog does not leave it
            // behind.
            ActivityUtil.getInstance().finishActivity(RedPacketRainActivity::class.java)
            // When the dialog is hosted by RedPacketOpenActivity, that screen exists only for this
            // dialog, so it is finished together with it.
            if (requireActivity() is RedPacketOpenActivity) {
                dismissAllowingStateLoss()
                (requireActivity() as RedPacketOpenActivity).finish()
                // UPDATE_FULL_RED_PACKET_RECEIVED (203) is posted when the packet was already
                // settled (received, expired, ended or unknown), and UPDATE_FULL_RED_PACKET_CLICK
                // (201) when it was still openable. This lets the host screen tell the two cases
                // apart.
                if (isReceived) EventBus.getDefault().post(EventBusBean(EventBusBean.UPDATE_FULL_RED_PACKET_RECEIVED)) else EventBus.getDefault().post(
                    EventBusBean(EventBusBean.UPDATE_FULL_RED_PACKET_CLICK)
                );
            } else {
                dismissAllowingStateLoss()
            }
            // A delayed group money packet also posts UPDATE_DELAY_RED_PACKET, whatever the host
            // is, so its delay display can refresh.
            if (_message?.response?.targetType == Conversation.ConversationType.Group.value && _message?.response?.fromType == MessageContentType.FROM_GROUP_DELAY_RED_PACKET && _message?.response?.msgType == MessageContentType.ContentType_MONEY) {
                EventBus.getDefault().post(EventBusBean(EventBusBean.UPDATE_DELAY_RED_PACKET))
            }
        }

        // Absent Parcelable keys leave the fields null; openRedPacketStatus then does nothing,
        // because it needs both status and record.
        arguments?.let { bundle ->

            bundle.getParcelable<RedPacketStatus>("_redPacketStatus")?.let {
                _redPacketStatus = it
            }

            // The default keeps _remark as an empty string rather than null when the key is
            // missing.
            bundle.getString("_remark", "")?.let {
                _remark = it
            }

            bundle.getParcelable<RedPacketRecord>("_redPacketRecord")?.let {
                _redPacketRecord = it
            }

            _isSingle = bundle.getBoolean("_isSingle", false)

            // Read before openRedPacketStatus runs, because showDelayRedPacket uses it inside that
            // call.
            mDelayTime = bundle.getLong("mDelayTime")
            bundle.getParcelable<Message>("_message")?.let {
                _message = it
            }
            bundle.getParcelable<Conversation>("_conversation")?.let {
                _conversation = it
            }
        }
        // Views must be filled after the arguments are read; called earlier, the null status and
        // record would skip all styling.
        openRedPacketStatus(messageViewModel, redPacketViewModel)

        // Observed with the view lifecycle so the callback stops once the dialog's view is
        // destroyed; a false value is ignored.
        redPacketViewModel.receivePacketSuccess().observe(viewLifecycleOwner, Observer {
            if (it) {
                showReceiveResult()
            }
        })
    }

    private fun openRedPacketStatus(
        messageViewModel: MessageViewModel,
        redPacketViewModel: RedPacketViewModel
    ) {
        // Both the status and the record are required; if either is missing, the dialog shows its
        // layout unstyled and no tap handlers are set.
        _redPacketStatus?.let { redPacketStatus ->
            _redPacketRecord?.let { redPacketRecord ->

                val ci_user_header = findViewById<CircleImageView>(R.id.ci_user_header)

                val touxikuang = findViewById<ImageView>(R.id.touxikuang)

                val iv_vip_logo = findViewById<ImageView>(R.id.iv_vip_logo)

                val tv_level = findViewById<TextView>(R.id.tv_level)

                val tv_user_id = findViewById<TextView>(R.id.tv_user_id)

                val lightiningview = findViewById<LightningView>(R.id.lightingview)

                val vipType =
                    StringUtil.stringToInt(_message?.response?.refMsgBody?.vipType)
                val imgUrl = redPacketRecord.sendUserImg
                val userLevel =
                    StringUtil.stringToInt(_message?.response?.refMsgBody?.userRank)
                // The message's refMsgBody must carry inviteCode and fromName; the non-null
                // assertions throw if either is null.
                val userId = _message?.response?.refMsgBody?.inviteCode!!
                val level =
                    StringUtil.stringToInt(_message?.response?.refMsgBody?.inviteCodeType)
                val tv_user_name = findViewById<TextView>(R.id.tv_user_name)
                val name = _message?.response?.refMsgBody?.fromName!!
                UserInfoSetUtil.setInfo(
                    MainApp.getContext(),
                    ci_user_header, touxikuang, iv_vip_logo, tv_level, tv_user_id,
                    lightiningview,
                    vipType, imgUrl, userLevel, userId, level,
                    tv_user_name,
                    name
                )

                // Loads the sender image again into the same header, with its own placeholder and
                // error image, after UserInfoSetUtil has set it up.
                Glide.with(ci_user_header!!.context)
                    .load(redPacketRecord.sendUserImg)
                    .apply(RequestOptions().placeholder(R.drawable.ic_def_currency))
                    .error(R.mipmap.default_avatar)
                    .dontAnimate()
                    .into(ci_user_header!!)

                // Statuses are matched by enum name strings; anything other than isOK, isReceived,
                // isExpired or isEnd falls into the last branch and hides the remark text.
                if (redPacketStatus.redPacketStatus == RedPacketStatusType.isOK.name) {//可以抢

                    isReceived = false

                    //自己发的红包,只有单发才显示查看手气
                    if (!_isSingle && redPacketRecord.sendUserId == SpUtil.getUserId()) {
                        // In a group, the sender's own packet hides the record link here; in a
                        // single chat it stays as laid out.
                        findViewById<TextView>(R.id.tv_show_record).visibility = View.GONE
                    }
                    findViewById<FrameLayout>(R.id.layoutOpen).visibility = View.VISIBLE
                    // Only this branch calls showDelayRedPacket, so isCanOpen can become true only
                    // for a packet with status isOK.
                    showDelayRedPacket()
                    findViewById<TextView>(R.id.textView14).text = _remark
                } else if (redPacketStatus.redPacketStatus == RedPacketStatusType.isReceived.name) {//已领取
                    isReceived = true
                    findViewById<TextView>(R.id.textView14).text =
                        getString(R.string.red_com_0038)
                    findViewById<TextView>(R.id.tv_show_record).visibility = View.VISIBLE
                    // The local chat message is updated to match the server status, so its bubble
                    // reflects the received state.
                    messageViewModel.updateRedMessageStatus(
                        _message!!,
                        MessageStatus.Recevied.value()
                    )
                } else if (redPacketStatus.redPacketStatus == RedPacketStatusType.isExpired.name) {
                    isReceived = true
                    findViewById<TextView>(R.id.textView14).text =
                        getString(R.string.red_com_0036)
                    findViewById<TextView>(R.id.tv_show_record).visibility = View.VISIBLE
                    receiveMineExpired = true
                    messageViewModel.updateRedMessageStatus(
                        _message!!,
                        MessageStatus.Expired.value()
                    )
                    // Inside RedPacketOpenActivity, the record link is hidden again right after
                    // being shown for expired packets; the isEnd branch below does the same.
                    if (requireActivity() is RedPacketOpenActivity) {
                        findViewById<TextView>(R.id.tv_show_record).visibility = View.GONE
                    }
                } else if (redPacketStatus.redPacketStatus == RedPacketStatusType.isEnd.name) {
                    isReceived = true
                    findViewById<TextView>(R.id.textView14).text =
                        getString(R.string.red_com_0031)
                    findViewById<TextView>(R.id.tv_show_record).visibility = View.VISIBLE
                    receiveMineEnd = true
                    messageViewModel.updateRedMessageStatus(
                        _message!!,
                        MessageStatus.End.value()
                    )
                    if (requireActivity() is RedPacketOpenActivity) {
                        findViewById<TextView>(R.id.tv_show_record).visibility = View.GONE
                    }
                } else {
                    isReceived = true
                    findViewById<TextView>(R.id.textView14).visibility = View.GONE
                }
                // This listener is set for every status, but for any status other than isOK the
                // isCanOpen gate makes taps do nothing.
                findViewById<FrameLayout>(R.id.layoutOpen).setOnClickListener {
                    if (MyAppUtil.isDoubleClick()) return@setOnClickListener

                    if (!isCanOpen) return@setOnClickListener

                    // The rain screen is closed before the network request, so the result is shown
                    // over the chat rather than over the rain.
                    ActivityUtil.getInstance().finishActivity(RedPacketRainActivity::class.java)
                    redPacketViewModel.receiveRedPacket(
                        redPacketStatus.redPacketId,
                        object : BaseObserver<RedPacketRecord>(this) {
                            override fun onSuccess(data: RedPacketRecord?) {
                                // A null body from a successful call changes nothing, and the
                                // dialog stays open.
                                data?.let {

                                    // The message is marked received first; the isEnd and
                                    // isExpired branches below then overwrite that with their own
                                    // status.
                                    messageViewModel.updateRedMessageStatus(
                                        _message!!,
                                        MessageStatus.Recevied.value()
                                    )
                                    // The server may answer a grab with isEnd when the packet ran
                                    // out; the open button is hidden and the dialog stays on the
                                    // end message instead of opening the result.
                                    if (it.redPacketStatus == RedPacketStatusType.isEnd.name) {
                                        findViewById<TextView>(R.id.textView14).text =
                                            getString(R.string.red_com_0031)
                                        requireView().findViewById<TextView>(R.id.tv_show_record)?.visibility =
                                            View.VISIBLE
                                        requireView().findViewById<FrameLayout>(R.id.layoutOpen)?.visibility =
                                            View.GONE
                                        receiveMineEnd = true
                                        messageViewModel.updateRedMessageStatus(
                                            _message!!,
                                            MessageStatus.End.value()
                                        )
                                        isReceived = true
                                        if (requireActivity() is RedPacketOpenActivity) {
                                            findViewById<TextView>(R.id.tv_show_record).visibility =
                                                View.GONE
                                        }
                                        updateBubble()
                                    } else if (it.redPacketStatus == RedPacketStatusType.isExpired.name) {
                                        isReceived = true
                                        findViewById<TextView>(R.id.textView14).text =
                                            getString(R.string.red_com_0036)
                                        findViewById<TextView>(R.id.tv_show_record).visibility =
                                            View.VISIBLE
                                        receiveMineExpired = true
                                        messageViewModel.updateRedMessageStatus(
                                            _message!!,
                                            MessageStatus.Expired.value()
                                        )
                                        if (requireActivity() is RedPacketOpenActivity) {
                                            findViewById<TextView>(R.id.tv_show_record).visibility =
                                                View.GONE
                                        }
                                        updateBubble()
                                    } else {
                                        messageViewModel.updateRedMessageStatus(
                                            _message!!,
                                            MessageStatus.Recevied.value()
                                        )
                                        updateBubble()
                                        showReceiveResult()
                                    }

                                }
                            }
                        })
                }
                // Lets the user view the result screen for a packet that is already settled,
                // without grabbing.
                findViewById<TextView>(R.id.tv_show_record).setOnClickListener {
                    if (MyAppUtil.isDoubleClick()) return@setOnClickListener
                    showReceiveResult()
                }
            }
        }
    }

    /**
     * Builds the extras for OpenedRedPacketActivity from the fields and flags set during styling,
     * starts it, and closes this dialog and any RedPacketOpenActivity host.
     */
    internal fun showReceiveResult() {
        // Set before the launch, so a second call from the observer or the callback returns at
        // once.
        if (resultShown) return
        resultShown = true
        val intent = Intent(requireContext(), OpenedRedPacketActivity::class.java).apply {
            putExtra("extra_money_id", _redPacketStatus?.redPacketId)
            putExtra("extra_receive_mine_expired", receiveMineExpired)
            putExtra("extra_receive_mine_end", receiveMineEnd)
            putExtra("extra_receive_single_packet", _isSingle)
            putExtra("extra_red_status", _redPacketStatus)
            putExtra("conversation", _conversation)
            putExtra("extra_user_id", _message?.response?.refMsgBody?.inviteCode ?: "")
            putExtra("RefMsgBody", _message?.response?.refMsgBody)

            // Both full red packet types set is_full_red; every other fromType, a missing message
            // included, posts UPDATE_DELAY_RED_PACKET instead.
            if (_message?.response?.fromType == MessageContentType.CONTENT_TYPE_FULL_RED_IMMEDIATELY) {
                putExtra("is_full_red", true)
            } else if (_message?.response?.fromType == MessageContentType.CONTENT_TYPE_FULL_RED_DELAY) {
                putExtra("is_full_red", true)
            } else {
                EventBus.getDefault().post(EventBusBean(EventBusBean.UPDATE_DELAY_RED_PACKET))
            }

        }
        // Started before dismissing, because requireContext and requireActivity still need the
        // fragment to be attached.
        startActivity(intent)
        if (requireActivity() is RedPacketOpenActivity) {
            dismissAllowingStateLoss()
            (requireActivity() as RedPacketOpenActivity).finish()
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.getDefault().unregister(this)
    }

    /**
     * The host must be a BaseActivity; any other activity makes this cast throw. dismissLoading
     * below has the same rule.
     */
    override fun showLoading() {
        (requireActivity() as BaseActivity).showLoadingDialog()
    }

    override fun dismissLoading() {
        (requireActivity() as BaseActivity).dismissLoadingDialog()
    }

    /**
     * Shows the countdown until mDelayTime, or enables opening at once when that time has already
     * passed.
     */
    private fun showDelayRedPacket() {
        // Example: mDelayTime 10000 and server time 7000 give duration 3000, which CountdownView
        // counts down as milliseconds; with the default delay time of 0, duration is negative and
        // the dialog opens at once.
        val duration = mDelayTime - MainApp.getInstance().serverTime
        findViewById<ImageView>(R.id.imageView6).visibility = View.VISIBLE
        if (duration > 0) {
            findViewById<CountdownView>(R.id.viewCountDown).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.layoutOpen).visibility = View.VISIBLE
            findViewById<CountdownView>(R.id.viewCountDown).start(duration)
            //设置倒计时结束监听
            findViewById<CountdownView>(R.id.viewCountDown)
                .setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
                    // At the end of the countdown, the open label replaces the timer and taps on
                    // layoutOpen start to work.
                    override fun onEnd(cv: CountdownView) {
                        isCanOpen = true
                        findViewById<TextView>(R.id.tvOpen).visibility = View.VISIBLE
                        findViewById<CountdownView>(R.id.viewCountDown).visibility = View.GONE
                    }
                })
        } else {
            // A duration of zero or less skips the timer, and the open label shows at once.
            isCanOpen = true
            findViewById<TextView>(R.id.tvOpen).visibility = View.VISIBLE

        }


    }

    fun updateBubble() {
    }

    // 在片段的根视图中查找控件
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    companion object {
        // Arguments are the only way state reaches the fragment, so they survive recreation;
        // onActivityCreated reads them back under the same keys.
        fun newInstance(
            redPacketStatus: RedPacketStatus,
            remark: String,
            redPacketRecord: RedPacketRecord,
            isSingle: Boolean,
            message: Message,
            conversation: Conversation,
            delayTime: Long = 0,
        ) =
            OpenRedPacketFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("_redPacketStatus", redPacketStatus)
                    putString("_remark", remark)
                    putParcelable("_redPacketRecord", redPacketRecord)
                    putBoolean("_isSingle", isSingle)
                    putParcelable("_message", message)
                    putParcelable("_conversation", conversation)
                    // The key matches the one read in onActivityCreated; a default delayTime of 0
                    // means the packet needs no countdown.
                    putLong("mDelayTime", delayTime)
                }
            }
    }

}

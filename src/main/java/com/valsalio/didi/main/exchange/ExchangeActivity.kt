/*
 * Builds an OTC exchange offer: the user picks a currency to give and one to receive, enters both
 * amounts, a time limit and a counterparty (a friend when type is 0, a group when type is 1), and
 * the choices collect in the otcParams JSON object that is later posted. initView reads the intent
 * extras, fills otcParams from a passed JSON offer or from a chat conversation, and wires every
 * clickable row to onClick. Text watchers recompute the rate, the fee and, for groups, the minimum
 * volume as amounts change, while the currency and counterparty pickers report back through
 * onActivityResult, which updates scales, fee rate, balance and otcParams. The initial button
 * validates the form, shows a confirm dialog and calls openOtc; a later result for request code
 * 815 finishes the screen.
 */
package com.valsalio.didi.main.exchange

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.contact.GroupChatListActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.fragments.PayPwdHelper
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.me.assets.AssetsListBean
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity
import com.valsalio.didi.main.me.assets.AssetsSelectBalanceCoinActivity
import com.valsalio.didi.main.me.assets.AssetsSelectCoinActivity
import com.valsalio.didi.main.me.assets.NewAssetsListBean
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.event.EventGroupMember
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.CountDownTimerUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DecimalDigitsInputFilter
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.MyListDialog
import com.valsalio.didi.view.OtcCommitDialog
import com.flyco.dialog.widget.popup.BubblePopup
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap

import kotlin.math.pow

import kotlinx.android.synthetic.main.activity_exchange.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Retrofit

/**
 * Every field here, including those declared after the methods, gets its initializer when the
 * object is constructed, so defaults such as feeRate "0.2", balance "0", scales 8 and timeLimit 1
 * are already in place when view callbacks first read them.
 */
class ExchangeActivity : BaseActivity(), View.OnClickListener {
    private var emailDialog: Dialog? = null
    /**
     * Labels for the time limit choices, loaded in initView; timeLimit is 1-based, so index i is
     * shown for timeLimit i + 1 (see the rl_time click and setOtcData).
     */
    private var times: Array<String>? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_exchange
    }

    /**
     * 0 means a single friend as counterparty and 1 a group; otcParams stores it as type + 1, and
     * getIsTradingProcess sends it as 1 or 2.
     */
    var type: Int = 0
    /**
     * When true, the success result (request 815) opens ConversationActivity with mConversation
     * before this screen finishes.
     */
    private var isFromWallet: Boolean = false
    /**
     * Order matters: initEditText attaches the watchers before any setText below, so filling the
     * form from PARAMS already runs the ratio and fee logic; type is taken from the extras, may
     * then be overridden by a conversation extra, and only after that are the type-dependent views
     * and the otcParams "type" field set.
     */
    override fun initView() {
        initEditText()
        // The scale map is cleared before the stored COIN_SCALE_MAP entries are copied in, so it
        // holds only what is stored.
        scalMaps.clear()
        scalMaps.putAll(MyAppUtil.getHashMapData(mContext, Constants.COIN_SCALE_MAP))

        times = resources.getStringArray(R.array.otc_init_time)
        if (intent.hasExtra(Constants.IS_FROM_WALLET)) {
            isFromWallet = intent.getBooleanExtra(Constants.IS_FROM_WALLET, false)
        }
        // The plain "type" extra is read first; IS_SINGLE, when present, overrides it (true gives
        // 0, false gives 1), and a conversation extra further down overrides both.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
        if (intent.hasExtra(Constants.IS_SINGLE)) {
            isSingle = intent.getBooleanExtra(Constants.IS_SINGLE, false)
            if (isSingle) {
                type = 0
            } else {
                type = 1
            }

        }
        if (intent.hasExtra(Constants.IS_TO_OTHER)) {
            // isToOther takes the value of the IS_TO_OTHER extra.
            isToOther = intent.getBooleanExtra(Constants.IS_TO_OTHER, false)
        }

        // Currency icon entries are reloaded from the stored "assets_maps" map on each initView.
        iconMaps.clear()
        iconMaps.putAll(MyAppUtil.getHashMapData(mContext, "assets_maps"))

        // Decimal places of the send and receive currency, 8 when the extra is missing; they
        // define the smallest unit 10^-scale used by calFee and getMinVol, e.g. scale 8 gives
        // 0.00000001.
        sendScale = intent.getIntExtra("sendScale", 8)
        receiveScale = intent.getIntExtra("receiveScale", 8)
        val toolbarTitle = String.format(
            mContext.resources.getString(R.string.oct_create_0001)
        )
        // The back icon comes from the theme attribute ic_back_white; getResourceId falls back to
        // R.drawable.ic_back when the theme does not define it.
        initToolbar(
            false, toolbarTitle, theme.obtainStyledAttributes(
                intArrayOf(R.attr.ic_back_white)
            ).getResourceId(0, R.drawable.ic_back)
        )
        // The right title icon opens ExchangeRecordActivity through onClick.
        findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(
            theme.obtainStyledAttributes(
                intArrayOf(R.attr.icon_record_exchange_white)
            ).getResourceId(0, R.mipmap.icon_record_exchange)
        )
        // Every clickable row and button is routed to onClick, which switches on the view id.
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener(this)
        findViewById<Button>(R.id.btn_init).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rl_trader).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_left_coin).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_right_coin).setOnClickListener(this)
        findViewById<Button>(R.id.btn_all).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.question_markll1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.question_markll2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.question_markll3).setOnClickListener(this)
        // Until getFeeRate or a currency pick replaces it, the fee label shows the default feeRate
        // "0.2" as "0.2%".
        findViewById<TextView>(R.id.tv_fee).text =
            mContext.getString(R.string.wallet_send_0011, "$feeRate%")
        findViewById<TextView>(R.id.tv_content).setText(R.string.oct_create_0034)

        /**
         * 初始化可用余额
         * 默认没选币种的时候
         */
        findViewById<TextView>(R.id.tv_balance).text =
            "${mContext.getString(R.string.oct_create_0016)}:${balance}"

        // PARAMS carries an existing offer as JSON; when it parses, isFromOtcDetail is set before
        // setOtcData so the friend or group lookup it starts fills the counterparty labels.
        // Without PARAMS a new object is started that holds only the default timeLimit of 1.
        if (intent.hasExtra(Constants.PARAMS)) {
            val stringExtra = intent.getStringExtra(Constants.PARAMS)
            otcParams = Gson().fromJson(stringExtra, JsonObject::class.java)
            if (otcParams != null) {
                isFromOtcDetail = true
                setOtcData()
            }
        } else {
            otcParams = JsonObject()
            otcParams?.addProperty("timeLimit", timeLimit)
        }
        // Unless IS_TO_OTHER is set, the current user's profile is fetched with isMe = true, which
        // writes starterAvatar and starterNickName into otcParams.
        if (!isToOther) {
            getFriendsInfo(SpUtil.getUserId(), "", true, false)
        }

        // Opened from a chat, the counterparty is fixed: the picker row is disabled, its trailing
        // drawable removed, and receiver fields come from the ChatManager cache.
        if (intent.hasExtra("conversation")) {
            findViewById<LinearLayout>(R.id.rl_trader).isEnabled = false
            findViewById<TextView>(R.id.tv_trader).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
            val chatType: Conversation? = intent.getParcelableExtra("conversation")
            // A null conversation extra falls into the group branch, because chatType?.type is
            // then null and not Single.
            if (chatType?.type == Conversation.ConversationType.Single) {
                type = 0
                //单聊
                val friendCache = ChatManager.Instance().getFriendCache(chatType.targetId.toString())
                // With a cached friend, the name label shows the chat title, tv_trader shows the
                // invite code in parentheses, and the extra lookup with isQueryNickName = true
                // later replaces traderNickName with the server's nickname; without a cache entry
                // only the chat title is shown and no receiver fields are added here.
                if (friendCache != null) {
                    otcParams?.addProperty("receiveId", friendCache.friendId)
                    otcParams?.addProperty("receiverAvatar", friendCache.friendHeadImg)
                    otcParams?.addProperty("receiverNickName", friendCache.friendNickName)
                    findViewById<TextView>(R.id.tv_trader_name).text = chatType.target
                    traderNickName = chatType.target
                    getFriendsInfo(friendCache.friendId, "", false, true)
                    findViewById<TextView>(R.id.tv_trader).text = "(${friendCache.inviteCode})"
                } else {
                    findViewById<TextView>(R.id.tv_trader).text = chatType.target
                }
            } else {
                type = 1
                //群聊
                val groupInfo: GroupChatListBean.ChatListBean? =
                    ChatManager.Instance().getGroupInfo(chatType?.targetId.toString())
                // With cached group info the receiver fields take the group id, avatar and name
                // and tv_trader shows the group code in parentheses; otherwise only the chat title
                // is shown.
                if (groupInfo != null) {
                    otcParams?.addProperty("receiveId", groupInfo.id)
                    otcParams?.addProperty("receiverAvatar", groupInfo.groupAvatar)

                    otcParams?.addProperty("receiverNickName", groupInfo.groupName)
                    findViewById<TextView>(R.id.tv_trader_name).text = chatType?.target
                    traderNickName = chatType?.target.toString()
                    findViewById<TextView>(R.id.tv_trader).text = "(${groupInfo.groupCode})"
                } else {
                    findViewById<TextView>(R.id.tv_trader).text = chatType?.target
                }
            }

        } else {
            findViewById<LinearLayout>(R.id.rl_trader).isEnabled = true
        }
        // For a single counterparty the minimum amount cannot be edited; the transfer watcher
        // copies the transfer amount into it instead, while for groups the user edits it and
        // getMinVol proposes a value.
        if (type == 0) {
            mConversation?.type = Conversation.ConversationType.Single
            findViewById<EditText>(R.id.et_min).isEnabled = false
            findViewById<TextView>(R.id.tv_type).setText(R.string.oct_create_0003)
        } else {
            mConversation?.type = Conversation.ConversationType.Group
            findViewById<TextView>(R.id.tv_type).setText(R.string.oct_create_0005)
            findViewById<EditText>(R.id.et_min).isEnabled = true
        }
        // otcParams stores the 1-based form: type 0 becomes 1 and type 1 becomes 2.
        otcParams?.addProperty("type", type + 1)
    }

    /**
     * Fills the form from otcParams (saleCurrency, buyCurrency, saleAmount, buyAmount, timeLimit,
     * minAmount, receiveId) and starts the balance, fee rate and counterparty lookups. Any
     * exception, for example a missing timeLimit making asInt null so that the !! throws, is
     * printed and skips every step after it, including calFee.
     */
    private fun setOtcData() {
        try {
            val fromCurrency = otcParams?.get("saleCurrency")?.asString.toString()
            ViewUtil.loadCurrencyIcon(
                this, iv_currency, fromCurrency
            )
            findViewById<TextView>(R.id.tv_from_currency).text = fromCurrency
            findViewById<TextView>(R.id.tv_from_currency_symbol).text = fromCurrency
            // The balance lookup runs asynchronously; balance stays "0" and the initial button
            // refuses to proceed until the response sets it.
            getBalance(fromCurrency)
            val toCurrency = otcParams?.get("buyCurrency")?.asString.toString()
            getFeeRate(toCurrency)
            ViewUtil.loadCurrencyIcon(
                this, findViewById<ImageView>(R.id.iv_to_currency), toCurrency
            )
            findViewById<TextView>(R.id.tv_to_currency).text = toCurrency
            findViewById<TextView>(R.id.tv_to_currency_symbol).text = toCurrency
            getFeeRate(otcParams?.get("buyCurrency")?.asString.toString())
            findViewById<EditText>(R.id.et_transfer_num).setText(
                otcParams?.get("saleAmount")?.asString.toString()
            )
            findViewById<EditText>(R.id.et_receive_num).setText(
                otcParams?.get("buyAmount")?.asString.toString()
            )
            // timeLimit is 1-based: a value of 1 shows times[0].
            val timeLimit = otcParams?.get("timeLimit")?.asInt
            findViewById<TextView>(R.id.tv_time).text =
                if (times != null) times!![timeLimit!! - 1] else null
            // With isSingle the minimum field shows the sale amount, otherwise the stored
            // minAmount.
            if (isSingle) {
                findViewById<EditText>(R.id.et_min).setText(
                    otcParams?.get("saleAmount")?.asString.toString()
                )
            } else {
                findViewById<EditText>(R.id.et_min).setText(
                    otcParams?.get("minAmount")?.asString.toString()
                )
            }
            findViewById<TextView>(R.id.tv_min_currency).text = fromCurrency
            val receivedId = otcParams?.get("receiveId")?.asString.toString()
            // For a friend two lookups run: the first consumes the pending isFromOtcDetail flag to
            // fill the labels and receiver fields, the second only sets traderNickName; a group is
            // looked up by id through queryGroupByGroupId.
            if (!TextUtils.isEmpty(receivedId)) {
                if (type == 0) {
                    getFriendsInfo(receivedId, "", false, false)
                    getFriendsInfo(receivedId, "", false, true)
                } else {
                    queryGroupByGroupId(receivedId)
                }
            }
            // Runs after the amounts are set so the fee label reflects the loaded receive amount;
            // the fee rate may still change when getFeeRate answers, which runs calFee again.
            calFee()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化输入框
     */
    private fun initEditText() {
        // A lone "." is replaced by "0." with the cursor at the end; that setText re-enters this
        // watcher with "0.", which parses as 0.0, so the ratio is hidden and the outer call just
        // returns.
        findViewById<EditText>(R.id.et_transfer_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_transfer_num.text.toString() == ".") {
                    findViewById<EditText>(R.id.et_transfer_num).setText("0.")
                    findViewById<EditText>(R.id.et_transfer_num).setSelection(et_transfer_num.text.toString().length)
                    return
                }
                // Empty input is treated as "0.00" before BigDecimalUtl.trimZero, and for type 0
                // the result is mirrored into et_min so the minimum always tracks the transfer
                // amount.
                val transferNum =
                    if (TextUtils.isEmpty(et_transfer_num.text.toString())) "0.00" else et_transfer_num.text.toString()
                val trimZero =
                    BigDecimalUtl.trimZero(transferNum)
                if (type == 0) {
                    findViewById<EditText>(R.id.et_min).setText(trimZero)
                }
                // The rate line appears only when both amounts are non-empty and above zero, which
                // also keeps calRatio and getMinVol from dividing by zero; for groups the minimum
                // volume is recomputed on each such change.
                if (!TextUtils.isEmpty(et_transfer_num.text.toString()) && et_transfer_num.text.toString().toDouble() > 0 && !TextUtils.isEmpty(
                        et_receive_num.text.toString()
                    ) && et_receive_num.text.toString().toDouble() > 0
                ) {

                    findViewById<TextView>(R.id.tv_ratio).visibility = View.VISIBLE
                    val ratio = calRatio()
                    findViewById<TextView>(R.id.tv_ratio).text =
                        "${mContext.getString(R.string.oct_create_0015)}$ratio"
                    if (type == 1) {
                        getMinVol()
                    }
                } else {
                    findViewById<TextView>(R.id.tv_ratio).visibility = View.GONE

                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        findViewById<EditText>(R.id.et_receive_num).addTextChangedListener(object : TextWatcher {
            // Same "." handling as the transfer field; unlike it, calFee runs on every change here
            // because the fee is a share of the receive amount.
            override fun afterTextChanged(s: Editable?) {
                if (et_receive_num.text.toString() == ".") {
                    findViewById<EditText>(R.id.et_receive_num).setText("0.")
                    findViewById<EditText>(R.id.et_receive_num).setSelection(et_receive_num.text.toString().length)
                    return
                }
                val receiveNum = et_receive_num.text.toString()
                calFee()
                if (!TextUtils.isEmpty(receiveNum) && receiveNum.toDouble() > 0 && !TextUtils.isEmpty(
                        et_transfer_num.text.toString()
                    ) && et_transfer_num.text.toString().toDouble() > 0
                ) {
                    findViewById<TextView>(R.id.tv_ratio).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ratio).text =
                        "${mContext.getString(R.string.oct_create_0015)}${calRatio()}"
                    if (type == 1) {
                        getMinVol()
                    }
                } else {
                    findViewById<TextView>(R.id.tv_ratio).visibility = View.GONE
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Only normalises a lone "." to "0."; no return is needed because nothing follows, and the
        // minimum field triggers no recalculation.
        findViewById<EditText>(R.id.et_min).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_min.text.toString() == ".") {
                    findViewById<EditText>(R.id.et_min).setText("0.")
                    findViewById<EditText>(R.id.et_min).setSelection(et_min.text.toString().length)
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    /**
     * 展示比例
     */
    private fun calRatio(): String {
        val div = et_receive_num.text.toString().toDouble().toBigDecimal()
            .divide(et_transfer_num.text.toString().toDouble().toBigDecimal(), 8, RoundingMode.DOWN)
            .toPlainString()
        val formRatio = DataUtil.subZeroAndDot(div)

        val fromCurrency = tv_from_currency_symbol.text.toString()
        val toCurrency = tv_to_currency_symbol.text.toString()
        return "1 $fromCurrency = $formRatio $toCurrency"
    }

    /**
     * 计算手续费
     */
    private fun calFee() {
        if (!TextUtils.isEmpty(feeRate) && !TextUtils.isEmpty(et_receive_num.text.toString())
            && et_receive_num.text.toString().toDouble() > 0 && !TextUtils.isEmpty(tv_to_currency.text.toString())
        ) {
            // Dividing by 100 always gives a terminating decimal, so this unscaled BigDecimal
            // divide cannot throw ArithmeticException.
            val feeFraction = BigDecimal.valueOf(feeRate.toDouble()).divide(
                BigDecimal.valueOf
                    (100.0)
            ).toPlainString()

            val receiveSend = BigDecimal.valueOf(feeFraction.toDouble())
                .multiply(et_receive_num.text.toString().toDouble().toBigDecimal())
                .setScale(8, RoundingMode.DOWN).toPlainString()
            val roundScaleDown = BigDecimalUtl.roundScaleDown(receiveSend, receiveScale)
            // 最小手续费为接收币种的最小精度单位
            val ratio = BigDecimal.valueOf(1.0).divide(BigDecimal(10.0.pow(receiveScale.toDouble())))
                .toPlainString()
            // The comparison goes through doubles; when the fee or the rate is missing, or the
            // receive amount is not above zero, only the rate text is shown.
            if (roundScaleDown.toDouble() < ratio.toDouble()) {
                findViewById<TextView>(R.id.tv_fee).text =
                    "${mContext.getString(R.string.wallet_send_0011, "$feeRate%")} $ratio ${tv_to_currency_symbol.text}"
            } else {
                findViewById<TextView>(R.id.tv_fee).text =
                    "${mContext.getString(R.string.wallet_send_0011, "$feeRate%")} $roundScaleDown ${tv_to_currency_symbol.text}"
            }
        } else {
            findViewById<TextView>(R.id.tv_fee).text =
                mContext.getString(R.string.wallet_send_0011, "$feeRate%")
        }
    }

    /**
     * 获取最小成交量
     */
    private fun getMinVol() {
        val fromTransferMin = BigDecimal.valueOf(1.0)
            .divide(BigDecimal(10.0.pow(sendScale.toDouble())))
            .toPlainString()
        val toTransferMin = BigDecimal.valueOf(1.0)
            .divide(BigDecimal(10.0.pow(receiveScale.toDouble())))
            .toPlainString()

        val div = DataUtil.subZeroAndDot(
            et_receive_num.text.toString().toDouble().toBigDecimal()
                .divide(et_transfer_num.text.toString().toDouble().toBigDecimal(), 8, RoundingMode.DOWN)
                .toPlainString()
        )
        // A rate that truncates to 0 at 8 decimals (receive far below transfer) falls back to the
        // send currency's smallest unit, which also avoids dividing by zero in the other branch.
        if (div.toDouble() <= 0) {
            findViewById<EditText>(R.id.et_min).setText(
                BigDecimalUtl.roundScaleDown(
                    fromTransferMin,
                    sendScale
                )
            )
        } else {
            var ratio =
                DataUtil.subZeroAndDot(toTransferMin.toDouble().toBigDecimal().divide(div.toDouble().toBigDecimal(), 8, RoundingMode.DOWN).toPlainString())
            ratio = if (fromTransferMin.toDouble() < ratio.toDouble()) ratio else fromTransferMin
            findViewById<EditText>(R.id.et_min).setText(
                BigDecimalUtl.roundScaleDown(
                    ratio,
                    sendScale
                )
            )
        }


    }

    override fun onClick(v: View?) {
        // Any click first hides the soft keyboard for the clicked view.
        QMUIKeyboardHelper.hideKeyboard(v)
        when (v?.id) {
            R.id.iv_title_right -> {
                startActivity(ExchangeRecordActivity::class.java)

            }
            // Checks run in this order and stop at the first failure with its toast: fast-click
            // guard, send currency, receive currency, transfer amount present and above zero,
            // receive amount present and above zero, balance above zero, counterparty, minimum
            // amount above zero, rate above zero, fund password set.
            R.id.btn_init -> {
                if (!DataUtil.isFastClick()) {
                    return
                }
                if (TextUtils.isEmpty(tv_from_currency.text.toString())) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0007))
                    return
                }
                if (TextUtils.isEmpty(tv_to_currency.text.toString())) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0008))
                    return
                }
                if (TextUtils.isEmpty(et_transfer_num.text.toString())) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0010))
                    return
                } else if (et_transfer_num.text.toString().toDouble() <= 0) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0011))
                    return
                }
                if (TextUtils.isEmpty(et_receive_num.text.toString())) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0013))
                    return
                } else if (et_receive_num.text.toString().toDouble() <= 0) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0014))
                    return
                }
                if (balance.toDouble() <= 0) {
                    ToastUtil.showToast(mContext.getString(R.string.Universal_0316, balance))
                    return
                }
                if (TextUtils.isEmpty(tv_trader.text.toString())) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0019))
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_min).text.toString()) || findViewById<EditText>(
                        R.id.et_min
                    ).text.toString().toDouble() <= 0
                ) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0024))
                    return
                }
                //最小精度单位
                val fromTransferMin = BigDecimal.valueOf(1.0)
                    .divide(BigDecimal(10.0.pow(sendScale.toDouble())))
                    .toPlainString()
                val toTransferMin = BigDecimal.valueOf(1.0)
                    .divide(BigDecimal(10.0.pow(receiveScale.toDouble())))
                    .toPlainString()
                val toFromAmount =
                    DataUtil.subZeroAndDot(
                        et_receive_num.text.toString().toDouble().toBigDecimal()
                            .divide(et_transfer_num.text.toString().toDouble().toBigDecimal(), 8, RoundingMode.DOWN)
                            .toPlainString()
                    )
                // Stops offers whose rate truncates to 0 at 8 decimals, e.g. receive 1 for
                // transfer 1000000000 gives 0.000000001, which truncates to 0.
                if (toFromAmount.toDouble() <= 0) {
                    ToastUtil.showToast(mContext.getString(R.string.oct_create_0039))
                    return
                }
                // Without a fund password the user is offered SafeSetActivity; the click ends here
                // whether or not the dialog is confirmed.
                if (!SpUtil.readUserBean().existFundPassWord) {
                    OtcDialog.showGeneralDialog(this,
                        getString(R.string.Universal_0059),
                        getString(R.string.my_safety_0044),
                        getString(R.string.Universal_0073),
                        object : DialogCallBack {
                            override fun confirm() {
                                startActivity(SafeSetActivity::class.java)
                            }
                        })
                    return
                }
                et_min.clearFocus()
                et_receive_num.clearFocus()
                et_transfer_num.clearFocus()
                // Amounts are stored as typed text; for type 0 minAmount is then overwritten with
                // the transfer amount, so a friend offer's minimum equals its sale amount.
                otcParams?.addProperty("buyAmount", et_receive_num.text.toString())
                otcParams?.addProperty("buyCurrency", tv_to_currency.text.toString())
                otcParams?.addProperty("saleAmount", et_transfer_num.text.toString())
                otcParams?.addProperty("saleCurrency", tv_from_currency.text.toString())
                otcParams?.addProperty("minAmount", et_min.text.toString())
                if (type == 0) {
                    otcParams?.addProperty("minAmount", et_transfer_num.text.toString())
                }

                // The confirm dialog gets the send symbol, fee rate, transfer amount and the
                // counterparty label (traderNickName followed by the "(code)" text); its item
                // callback turns otcParams into a request body and calls openOtc.
                OtcCommitDialog(mContext, tv_from_currency_symbol.text.toString(), feeRate,
                    et_transfer_num.text.toString(), traderNickName + tv_trader.text.toString(),
                    object : OtcCommitDialog.OnItemClick {
                        override fun setOnItemClick(position: Int) {
                            val requestBody = DataUtil.creatRequestBody(otcParams)
                            openOtc(requestBody)
                        }
                    }).show()
            }
            // Request code 100 selects the send currency and passes the current receive currency
            // as PRE_CURRENCY; the answer is handled in the RESULT_OK branch of onActivityResult.
            R.id.rl_left_coin -> {
                startActivityForResult(Intent(mContext, AssetsSelectBalanceCoinActivity::class.java).apply {
                    putExtra(
                        Constants.PRE_CURRENCY, tv_to_currency.text
                    )
                    putExtra("isOTC", true)
                }, 100)


            }
            // Request code 99 selects the receive currency, passing the current send currency as
            // PRE_CURRENCY.
            R.id.rl_right_coin -> {

                //查询可划转币种列表
                startActivityForResult(Intent(mContext, AssetsSelectCoinActivity::class.java).apply {
                    putExtra(
                        Constants.PRE_CURRENCY, tv_from_currency.text
                    )
                    putExtra("isOTC", true)
                    putExtra("right", true)
                }, 99)

            }
            R.id.rl_time -> {
                MyListDialog(this, times, object : MyListDialog.OnItemClick {

                    // Choosing position p stores timeLimit p + 1 in both the field and otcParams,
                    // matching the 1-based lookup in setOtcData.
                    override fun setOnItemClick(position: Int) {
                        findViewById<TextView>(R.id.tv_time).text =
                            if (times != null) times!![position] else null
                        timeLimit = position + 1
                        otcParams?.addProperty("timeLimit", timeLimit)
                    }

                }).show()

            }
            // Both pickers use request code 0; onActivityResult reads the choice from any result
            // with result code 103 carrying Constants.TRADER, whatever the request code.
            R.id.rl_trader -> {


                // A sticky EventBus event stays available to subscribers that register after the
                // post; here it carries an empty member list.
                if (type == 0) {
                    //获取用户的好友
                    EventBus.getDefault().postSticky(
                        EventGroupMember(
                            arrayListOf()
                        )
                    )
                    startActivityForResult(Intent(mContext, GroupChatAddContactFriendsActivity::class.java).apply {
                        putExtra("isOTC", true)
                    }, 0)

                } else if (1 == type) {
                    startActivityForResult(Intent(mContext, GroupChatListActivity::class.java).apply {
                        putExtra("isOTC", true)
                    }, 0)
                }
            }
            R.id.btn_all -> {
                // Puts the whole balance text into the transfer field, which runs the transfer
                // watcher and, for type 0, copies it into the minimum.
                et_transfer_num.setText(balance)
            }
            R.id.question_markll1 -> {
                showBubblePopup(
                    getString(R.string.oct_create_0018),
                    question_mark1
                )
            }
            R.id.question_markll2 -> {
                showBubblePopup(
                    getString(R.string.oct_create_0021),
                    question_mark2
                )
            }
            R.id.question_markll3 -> {
                showBubblePopup(
                    getString(R.string.oct_create_0026),
                    question_mark3
                )
            }


        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<NestedScrollView>(R.id.scrollView).requestLayout()
    }

    /**
     * Inflates the bubble layout with the given text, anchors it below the view with a colour
     * chosen by SpUtil.getTheme(), and dismisses it when the text is tapped.
     */
    private fun showBubblePopup(contentStr: String, view: View) {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.bubbledialog_view, null)
        val bubbleText = inflate.findViewById<TextView>(R.id.bb_text)
        bubbleText.setText(contentStr)
        val bubblePopup = BubblePopup(mContext, inflate)
        bubblePopup.anchorView(view).gravity(Gravity.BOTTOM)
            .bubbleColor(
                Color.parseColor(
                    if (SpUtil.getTheme()) "#d8d8d8" else "#ffffff"
                )
            )
            .show()
        bubbleText.setOnClickListener { bubblePopup.dismiss() }
    }

    /**
     * Posts the offer on the IO scheduler and handles the reply on the main thread. On error the
     * loading dialog and the pay password fragment are closed; an ApiException that
     * PayPwdHelper.showErrorPwdDialog handles (returns true) skips the base observer's error
     * handling.
     */
    private fun openOtc(param: RequestBody) {
        showLoadingDialog()
        val retrofit: Retrofit = RetrofitClient.get().retrofit
        val apiService = retrofit.create(ApiService::class.java)
        apiService.openOtc(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<com.valsalio.didi.model.OtcOpenBean>() {
                // The opened order is paid after the pay password (OpenOtcObserver); that payment's
                // success opens the pay-success screen with request code 815.
                override fun onSuccess(bean: com.valsalio.didi.model.OtcOpenBean?) {
                    OpenOtcObserver(this@ExchangeActivity).onSuccess(bean)
                }

                override fun onError(e: Throwable) {
                    //关闭加载dialog
                    dismissLoadingDialog()
                    payPasswordFragment.dismiss()
                    payPasswordFragment.dismissAllowingStateLoss()
                    if (e is ApiException) {
                        if (PayPwdHelper.showErrorPwdDialog(
                                this@ExchangeActivity, payPasswordFragment, e.errCode,
                                e.errMsg
                            )
                        ) {
                            return
                        }
                    }
                    super.onError(e)

                }
            })

    }

    /**
     * One fragment instance shared by openOtc and initOpenOrder; being internal, it is also
     * visible to other code in the module.
     */
    internal var payPasswordFragment = PayPasswordFragment()

    /**
     * Sends a prepared JSON string as the body of initOpenOtcNew. On success it toasts, closes the
     * password fragment and opens AssetsPaySuccessActivity with request 815, passing the transfer
     * amount re-parsed through Double (so "1.50" becomes "1.5"), the send symbol, the counterparty
     * label and the fee rate in percent.
     */
    internal fun initOpenOrder(json: String) {
        showLoadingDialog()
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.initOpenOtcNew(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    dismissLoadingDialog()

                    ToastUtil.showToast(getString(R.string.Universal_0114))
                    payPasswordFragment.dismiss()

                    /**
                     * 下单成功
                     */
                    val intent = Intent(mContext, AssetsPaySuccessActivity::class.java)
                    intent.putExtra(Constants.IS_OTC, true)
                    intent.putExtra(
                        "pay_money",
                        et_transfer_num.text.toString().toDouble().toString()
                    )
                    intent.putExtra(
                        "currency",
                        tv_from_currency_symbol.text.toString()
                    )
                    intent.putExtra("otc_trader", traderNickName + tv_trader.text.toString())
                    intent.putExtra("otc_fee_rate", "$feeRate%")
                    startActivityForResult(intent, 815)
                }

                // Same error handling as openOtc: close dialogs, let PayPwdHelper handle password
                // errors, otherwise fall back to the base observer.
                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    payPasswordFragment.dismiss()
                    payPasswordFragment.dismissAllowingStateLoss()
                    if (e is ApiException) {
                        if (PayPwdHelper.showErrorPwdDialog(
                                this@ExchangeActivity, payPasswordFragment, e.errCode,
                                e.errMsg
                            )
                        ) {
                            return
                        }
                    }
                    super.onError(e)
                }
            })

    }

    /**
     * Fee rate as percent text, e.g. "0.2" means 0.2%; rates from the server are fractions and are
     * multiplied by 100 before being stored here, so 0.002 becomes "0.2".
     */
    private var feeRate = "0.2"
    private var iconMaps: HashMap<String, String> = HashMap()
    internal var scalMaps: HashMap<String, String> = HashMap()
    /**
     * Available balance of the send currency as plain text; it stays "0" until a lookup or a pick
     * sets it, and while it is not above zero the initial button refuses to proceed.
     */
    private var balance = "0"
    /**
     * 1-based index into times, sent as otcParams "timeLimit".
     */
    private var timeLimit = 1
    /**
     * 是否是单个购买
     */
    private var isSingle: Boolean = false
    /**
     * Filled in as the counterparty is chosen (type, target, icon, id) and passed to
     * ConversationActivity when isFromWallet is set.
     */
    private var mConversation: Conversation = Conversation()
    private var otcParams: JsonObject? = null
    /**
     * One-shot flag: the first friend or group lookup that sees it fills the counterparty labels
     * and receiver fields, then clears it.
     */
    private var isFromOtcDetail: Boolean = false
    private var isToOther: Boolean = false
    private var isFindFriend: Boolean = false

    /**
     * Loads the currency list for s and uses the first entry whose currency equals s: its
     * otcExchangeFeeRate fraction becomes percent text, the fee labels are refreshed and calFee
     * runs again. With no match feeRate is left unchanged.
     */
    private fun getFeeRate(s: String) {
        val retrofit: Retrofit = RetrofitClient.get().retrofit
        val apiService = retrofit.create(ApiService::class.java)
        apiService.getAllCurrencyList2(s).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(bean: ArrayList<AssetsListBean>?) {
                    bean?.let {
                        for (index in 0 until bean.size) {
                            if (s == bean[index].currency) {
                                feeRate = bean[index].otcExchangeFeeRate
                                //转百分比
                                feeRate =
                                    DataUtil.subZeroAndDot((feeRate.toDouble() * 100).toString())
                                findViewById<TextView>(R.id.tv_fee).text =
                                    mContext.getString(R.string.wallet_send_0011, "$feeRate%")
                                findViewById<TextView>(R.id.tv_content).text =
                                    SpannableUtil.getLocalString(this@ExchangeActivity, R.string.oct_create_0034)
                                calFee()
                                return
                            }
                        }
                    }
                }
            })
    }

    /**
     * 根据币种获取可用余额
     */
    private fun getBalance(s: String) {
        val retrofit: Retrofit = RetrofitClient.get().retrofit
        val apiService = retrofit.create(ApiService::class.java)
        apiService.getMyBalanceCurrencyList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(bean: ArrayList<AssetsListBean>?) {
                    bean?.let {
                        for (index in 0 until bean.size) {
                            if (s == bean[index].currency) {
                                balance = bean[index].balance
                                balance =
                                    BigDecimal.valueOf(balance.toString().toDouble()).divide(
                                        BigDecimal.valueOf(
                                            1.0
                                        )
                                    )
                                        .setScale(bean[index].scale, RoundingMode.DOWN)
                                        .toPlainString()
                                findViewById<TextView>(R.id.tv_balance).text =
                                    "${mContext.getString(R.string.oct_create_0016)}: ${balance} $s"
                                return
                            }
                        }
                    }
                }
            })
    }

    /**
     * Fetches a user's profile and applies it by mode, checked in this order: isQueryNickName only
     * sets traderNickName; isMe writes the starter fields; otherwise the one-shot isFromOtcDetail
     * or isFindFriend flag decides whether the labels and receiver fields or mConversation are
     * filled. A null bean changes nothing.
     */
    private fun getFriendsInfo(
        userId: String, groupId: String, isMe: Boolean,
        isQueryNickName: Boolean
    ) {
        val retrofit: Retrofit = RetrofitClient.get().retrofit
        val apiService = retrofit.create(ApiService::class.java)
        apiService.getFriendInfo(userId, groupId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<FriendInfoBean>() {

                override fun onSuccess(bean: FriendInfoBean?) {
                    bean?.let<FriendInfoBean, Unit> {
                        // let is inline, so this return leaves onSuccess altogether and none of
                        // the branches below run.
                        if (isQueryNickName) {
                            traderNickName = bean.userNickName
                            return
                        }
                        if (isMe) {
                            otcParams?.addProperty(
                                "starterAvatar",
                                bean.userHeadImg
                            )
                            otcParams?.addProperty(
                                "starterNickName",
                                bean.userNickName
                            )
                        } else if (isFromOtcDetail) {
                            isFromOtcDetail = false
                            // The visible label prefers the friend's notes over the nickname,
                            // while otcParams always stores the nickname.
                            if (TextUtils.isEmpty(bean.friendNotes)) {
                                findViewById<TextView>(R.id.tv_trader_name).text = bean.userNickName
                            } else {
                                findViewById<TextView>(R.id.tv_trader_name).text = bean.friendNotes
                            }
                            otcParams?.addProperty(
                                "receiverNickName",
                                bean.userNickName
                            )
                            findViewById<TextView>(R.id.tv_trader).text = "(${bean.inviteCode})"
                            otcParams?.addProperty(
                                "receiverAvatar",
                                bean.userHeadImg
                            )

                        } else if (isFindFriend) {
                            isFindFriend = false
                            otcParams?.addProperty(
                                "receiverAvatar",
                                bean.userHeadImg
                            )
                            mConversation?.target = bean.userNickName
                            mConversation?.targetIcon = bean.userHeadImg
                            mConversation?.targetId = userId.toLong()
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Looks up a group by the given id; the result is applied only while isFromOtcDetail is still
     * set, which it then clears, filling the labels, traderNickName, otcParams and mConversation.
     */
    private fun queryGroupByGroupId(userId: String) {
        val retrofit: Retrofit = RetrofitClient.get().retrofit
        val apiService = retrofit.create(ApiService::class.java)
        apiService.queryGroupByGroupId(userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GroupDataBean>() {
                override fun onSuccess(bean: GroupDataBean?) {
                    bean?.let {
                        if (isFromOtcDetail) {
                            isFromOtcDetail = false
                            otcParams?.addProperty("receiverAvatar", bean.groupAvatar)
                            otcParams?.addProperty("receiverNickName", bean.groupName)
                            findViewById<TextView>(R.id.tv_trader_name).text = bean.groupName
                            traderNickName = bean.groupName
                            findViewById<TextView>(R.id.tv_trader).text = "(${bean.groupCode})"
                            mConversation?.target = bean.groupName
                            mConversation?.targetIcon = bean.groupAvatar
                            mConversation?.targetId = userId.toLong()
                        }
                    }
                }
            })
    }

    /**
     * Replaced by MyAppUtil.getScale of the picked currency in onActivityResult; the receive scale
     * also limits the decimals typed in et_receive_num.
     */
    private var receiveScale: Int = 8
    private var sendScale: Int = 8
    private var cdtuEmail: CountDownTimerUtil? = null
    /**
     * Prefix of the counterparty label sent to the confirm and success screens, which append the
     * tv_trader text, e.g. a nickname followed by "(code)"; getIsTradingProcess resets it to
     * empty.
     */
    private var traderNickName = ""
    /**
     * Dispatches on resultCode first: 103 with a TRADER extra sets the counterparty for the
     * current type, and RESULT_OK with request 100 or 99 sets the send or receive currency. A null
     * data intent skips all of that, but the 815 check after the block still runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.apply {
            when {
                103 == resultCode -> {//交易对手方 返回

                    val stringExtra = data.getStringExtra(Constants.TRADER)
                    if (!TextUtils.isEmpty(stringExtra)) {
                        if (this@ExchangeActivity.type == 0) {
                            // The friend arrives as ContactFriendsDB JSON; the label shows notes
                            // when present, else the nickname, while traderNickName and otcParams
                            // take the nickname, and getIsTradingProcess may clear the labels
                            // again once it answers.
                            val db = Gson().fromJson<ContactFriendsDB>(stringExtra, object : TypeToken<ContactFriendsDB>(){}.type)
                            val remarkName =
                                if (!TextUtils.isEmpty(db.friendNotes)) db.friendNotes else db.friendNickName
                            val inviteCode = db.inviteCode
                            mConversation?.targetId = db.friendId.toLong()
                            mConversation?.target = db.friendNickName
                            mConversation?.targetIcon = db.friendHeadImg
                            getIsTradingProcess(db.friendId, db.friendNickName)
                            findViewById<TextView>(R.id.tv_trader_name).text = remarkName
                            traderNickName = db.friendNickName
                            findViewById<TextView>(R.id.tv_trader).text = "($inviteCode)"
                            otcParams?.addProperty("receiverAvatar", db.friendHeadImg)
                            otcParams?.addProperty("receiverNickName", db.friendNickName)
                            otcParams?.addProperty("receiveId", db.friendId)
                        } else if (1 == this@ExchangeActivity.type) {
                            val db: GroupChatListBean.ChatListBean =
                                Gson().fromJson(
                                    stringExtra,
                                    GroupChatListBean.ChatListBean::class.java
                                )
                            var userId = ""
                            // A group may come with either id or ids filled. The empty one is
                            // skipped; if both are set, id is used.
                            if (TextUtils.isEmpty(db.id)) {
                                userId = db.ids
                            } else {
                                userId = db.id
                            }
                            findViewById<TextView>(R.id.tv_trader_name).text = db.groupName
                            traderNickName = db.groupName
                            findViewById<TextView>(R.id.tv_trader).text = "(${db.groupCode})"
                            //获取是否在交易过程中
                            if (TextUtils.isEmpty(db.id)) {
                                getIsTradingProcess(db.ids, db.groupName)
                                mConversation?.targetId = db.ids.toLong()
                            } else {
                                getIsTradingProcess(userId, db.groupName)
                                mConversation?.targetId = userId.toLong()
                            }
                            otcParams?.addProperty("receiverAvatar", db.groupAvatar)
                            otcParams?.addProperty("receiverNickName", db.groupName)
                            otcParams?.addProperty("receiveId", userId)
                            mConversation?.target = db.groupName
                            mConversation?.targetIcon = db.groupAvatar
                        }
                    }
                }
                RESULT_OK == resultCode -> {//1.划出币种
                    when {
                        100 == requestCode -> {
                            val fromCurrencyBean: AssetsListBean? =
                                data.getParcelableExtra("currency")
                            fromCurrencyBean?.let {
                                // Choosing the same currency again only shows a toast; the form
                                // below is still reset.
                                if (tv_from_currency.text == fromCurrencyBean.currencyName) {
                                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0047))
                                }
                                val imgUrl = data.getStringExtra("currencyUrl") ?: ""
                                ViewUtil.loadCurrencyIcon(
                                    this@ExchangeActivity, iv_currency,
                                    fromCurrencyBean.currency
                                )
                                findViewById<TextView>(R.id.tv_from_currency).text =
                                    fromCurrencyBean.currency
                                findViewById<TextView>(R.id.tv_from_currency_symbol).text =
                                    fromCurrencyBean.symbol
                                // Here the fee rate comes from the chosen send currency's
                                // otcExchangeFeeRate and is converted to percent the same way as
                                // in getFeeRate.
                                feeRate = fromCurrencyBean.otcExchangeFeeRate
                                //转百分比
                                feeRate =
                                    DataUtil.subZeroAndDot((feeRate.toDouble() * 100).toString())
                                findViewById<TextView>(R.id.tv_content).text =
                                    SpannableUtil.getLocalString(this@ExchangeActivity, R.string.oct_create_0034)
                                findViewById<TextView>(R.id.tv_fee).text =
                                    mContext.getString(R.string.wallet_send_0011, "$feeRate%")
                                calFee()
                                // For groups the minimum is reset to one smallest unit of the new
                                // send currency, e.g. scale 6 gives "0.000001".
                                if (1 == this@ExchangeActivity.type) {
                                    val minVol =
                                        BigDecimal.valueOf(1.0)
                                            .divide(BigDecimal.valueOf(10.0.pow(fromCurrencyBean.scale.toDouble())))
                                            .setScale(fromCurrencyBean.scale, RoundingMode.DOWN)
                                            .toPlainString()
                                    findViewById<EditText>(R.id.et_min).setText(minVol)
                                }
                                findViewById<TextView>(R.id.tv_min_currency).text =
                                    fromCurrencyBean.symbol
                                // Balance is rounded down to the currency's scale as returned by
                                // MyAppUtil.getScale, and the label shows it without the currency
                                // code.
                                balance =
                                    BigDecimalUtl.roundScaleDown(fromCurrencyBean.balance, MyAppUtil.getScale(fromCurrencyBean.scale.toString())
                                    )
                                findViewById<TextView>(R.id.tv_balance).text =
                                    "${mContext.getString(R.string.oct_create_0016)}:$balance"
                                // The transfer amount is cleared, so the rate line hides, and the
                                // transfer and minimum fields are limited by
                                // DecimalDigitsInputFilter to the new currency's scale.
                                findViewById<EditText>(R.id.et_transfer_num).setText("")
                                findViewById<EditText>(R.id.et_transfer_num).filters =
                                    arrayOf<InputFilter>(DecimalDigitsInputFilter(100, MyAppUtil.getScale(fromCurrencyBean.scale)))
                                findViewById<EditText>(R.id.et_min).filters =
                                    arrayOf<InputFilter>(DecimalDigitsInputFilter(100, MyAppUtil.getScale(fromCurrencyBean.scale)))
                                LogUtils.d("========11====${fromCurrencyBean.scale}==${fromCurrencyBean.currency}")
                                sendScale = MyAppUtil.getScale(fromCurrencyBean.scale)
                            }
                        }
                        // The result must carry a currency parcelable; the !! assertion throws
                        // without it.
                        99 == requestCode -> {
                            val imgUrl = data.getStringExtra("currencyUrl") ?: ""
                            val toCurrencyBean: NewAssetsListBean.AssetsListBean? =
                                data.getParcelableExtra("currency")
                            ViewUtil.loadCurrencyIcon(
                                this@ExchangeActivity, iv_to_currency,
                                toCurrencyBean!!.currency
                            )
                            findViewById<TextView>(R.id.tv_to_currency).text = toCurrencyBean.currency
                            findViewById<TextView>(R.id.tv_to_currency_symbol).text =
                                toCurrencyBean.symbol
                            findViewById<EditText>(R.id.et_receive_num).setText("")
                            ViewUtil.loadCurrencyIcon(this@ExchangeActivity, iv_to_currency, toCurrencyBean.currency
                            )
                            findViewById<TextView>(R.id.tv_to_currency).text =
                                toCurrencyBean.currency
                            findViewById<TextView>(R.id.tv_to_currency_symbol).text =
                                toCurrencyBean.symbol
                            findViewById<EditText>(R.id.et_receive_num).setText("")
                            // The receive scale is updated before the input filter so fee and
                            // minimum calculations use the new currency's precision.
                            receiveScale = MyAppUtil.getScale(toCurrencyBean.scale)
                            findViewById<EditText>(R.id.et_receive_num).filters =
                                arrayOf<InputFilter>(DecimalDigitsInputFilter(100, receiveScale))
                            LogUtils.d("========22====${toCurrencyBean.scale}==${toCurrencyBean.currency}")
                        }
                    }
                }
                else -> {
                }
            }
        }

        // Returning from the success screen sets result 100 and finishes; when opened from the
        // wallet, the conversation with the chosen counterparty is opened first with
        // isNeedSendMessageRead false.
        if (815 == requestCode) {
            setResult(100)
            if (isFromWallet) {
                val intent = Intent(mContext, ConversationActivity::class.java)
                intent.putExtra("conversation", mConversation)
                intent.putExtra("isNeedSendMessageRead", false)
                startActivity(intent)
            }
            finish()
        }
    }

    /**
     * Posts receivedId and type (1 for a friend, 2 for a group) to getIsOtcTrading. A true answer
     * records false through MainApp.setIsTrading; a false answer records true, clears the
     * counterparty labels and traderNickName and shows oct_create_0036, while receiver fields
     * already written to otcParams stay as they are.
     */
    private fun getIsTradingProcess(userId: String, nickName: String) {
        val json = JsonObject()
        json.addProperty("receivedId", userId)
        json.addProperty("type", if (type == 0) 1 else 2)
        val retrofit: Retrofit = RetrofitClient.get().retrofit
        val apiService = retrofit.create(ApiService::class.java)
        apiService.getIsOtcTrading(
            DataUtil.creatRequestBody(json)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Boolean>() {
                override fun onSuccess(bean: Boolean?) {
                    if (bean!!) {
                        MainApp.instance.setIsTrading(false)
                    } else {
                        MainApp.instance.setIsTrading(true)
                        findViewById<TextView>(R.id.tv_trader).text = ""
                        findViewById<TextView>(R.id.tv_trader_name).text = ""
                        traderNickName = ""
                        ToastUtil.showToast(getString(R.string.oct_create_0036))
                    }
                }

                fun onErrorView(e: Throwable) {
                    MainApp.instance.setIsTrading(false)
                }
            })
    }
}

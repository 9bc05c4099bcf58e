/*
 * Shows a receive screen for one coin and lets the user copy or share its deposit addresses. The
 * coin comes from the "currency" launch extra, from the highest-ranked locally stored currency, or
 * from the server list. When the coin allows deposits, the server's addresses are drawn as up to
 * three slots, each with a label, a chain name and a 400×400 QR code; otherwise coin_service_ll
 * replaces the QR area. The currency callbacks and onActivityResult write the shared fields
 * mCurrency, mSymbols, mAddress, mChainNameList and currentCoinEnabledRecharge, and the copy,
 * share and image-building paths read them. Picking another coin goes through
 * AssetsSelectCoinActivity and back into onActivityResult, which reloads the addresses.
 */
package com.valsalio.didi.main.me.assets

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.AssetsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.exchange.AssetsPayTipsDialog
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.opinion.PostBlogActivity
import com.valsalio.didi.main.opinion.fragments.ShareUSDTCoinView
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QRCodeUtil
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.MyGridShareDialog
import com.valsalio.didi.view.ShareImgAlertDialog
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_collection_1.*

import org.litepal.LitePal

/**
 * Implements View.OnClickListener so that one onClick handles the coin picker, copy and share
 * buttons registered in initView; the record icon and the label copy icons use their own lambdas
 * instead.
 */
class AssetsCollectionActivity1 : BaseActivity(), View.OnClickListener {
    /**
     * True only when the last loaded coin allows deposits. onClick ignores the share button while
     * it is false, and the currency callbacks use it to choose between the address request and the
     * no-recharge view.
     */
    private var currentCoinEnabledRecharge: Boolean = false
    /**
     * Dialog passed to showImgShareApp, stored just before the system chooser opens so that
     * onActivityResult can close it when the chooser returns.
     */
    private var shareDialog: ShareImgAlertDialog? = null
    /**
     * Keys of coins whose one-time tip dialog was already shown, persisted per user under the user
     * id followed by "currencyList". initView assigns it before any request callback can read it.
     */
    private lateinit var historyList: MutableList<String>
    /**
     * Request codes 1001 and 1002 let onActivityResult tell a coin pick apart from a returning
     * share chooser.
     */
    private val SELECT_REQUEST_CODE: Int = 1001
    internal val REQUEST_SHARE_SUCCESS_CODE = 1002
    private lateinit var myGridShareDialog: MyGridShareDialog
    /**
     * Refilled from the stored "assets_maps" map on each initView.
     */
    private val iconMaps = HashMap<String, String>()// 币种的图标
    private var mCurrency: String = ""
    internal var mSymbols: String = ""// 当前币种的币名
    /**
     * Holds one address, or for two or three addresses all of them joined by commas, e.g. "a1,a2";
     * saveShareImg puts this value on the share image.
     */
    internal var mAddress: String = ""// 当前的币种地址
    /**
     * initCurrency and onActivityResult replace it wholesale, while getCurrencyTypeInfo appends to
     * it. Its toString form, such as "[ERC20, TRC20]", goes onto the share image.
     */
    internal var mChainNameList = ArrayList<String>()// 当前币种的链名
    private var addressLabel = ""  //地址标签
    private var mLinkType = ""
    var mLinkMap = HashMap<String, String>();
    /**
     * When non-null, saveImg and saveShareImg hand this URI straight to their listener instead of
     * building an image.
     */
    private var saveImgUri: Uri? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_collection_1
    }

    /**
     * Wires the screen and starts loading. It sets up the record icon, button listeners and icon
     * map, picks where the currency comes from, reads the tip history and builds the four-item
     * share grid.
     */
    override fun initView() {
        // 初始化Toolbar
        initToolbar(
            false, R.string.wallet_list_0009, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0, R.drawable.ic_back
            )
        )
        iv_title_right.visibility = View.VISIBLE
        val resourceId = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_assets_record)).getResourceId(
            0, R.mipmap.icon_assets_record_black
        )
        iv_title_right.setImageResource(resourceId)
        // Reuses this activity's own launch intent, so any extras it arrived with are sent along
        // with type 1 and the current mCurrency. mCurrency is read at tap time, so it always
        // reflects the latest picked coin.
        iv_title_right.setOnClickListener {
            intent.putExtra("type", 1)
            intent.putExtra("currency", mCurrency)
            intent.setClass(getMContext(), AssetsTransferRecordListActivity::class.java)
            startActivity(intent)
        }
        ll_coin_type.setOnClickListener(this)
        tv_copy.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        iv_copy_address_1.setOnClickListener(this)
        iv_copy_address_2.setOnClickListener(this)
        iv_copy_address.setOnClickListener(this)
        iv_copy_address_label.setOnClickListener(this)
        // The stored map replaces iconMaps in full; clear followed by putAll keeps the same
        // HashMap instance.
        val assetsMap = MyAppUtil.getHashMapData(getMContext(), "assets_maps")
        iconMaps.clear()
        iconMaps.putAll(assetsMap)

        // With a "currency" extra, that coin is loaded directly; a null extra becomes the empty
        // string rather than falling back to the list request.
        if (intent.hasExtra("currency")) {
            var currency = intent.getStringExtra("currency")
            if (currency == null) {
                currency = ""
            }
            // 币种的详细信息
            getCurrencyTypeInfo(currency)
            // When LitePal has no AssetsDB row with this currency,
            // MessageDBDao().getCurrencyForApp is called for it. The screen's own load above does
            // not wait on that call.
            if (LitePal.where("currency =?", currency).findFirst(AssetsDB::class.java) == null) {
                MessageDBDao().getCurrencyForApp(currency)
            }
        } else {
            // 请求币种列表
            getAllCurrencyList()
        }
        // Runs after the requests above are started, but observeOn delivers their callbacks on the
        // main thread. They therefore cannot run before initView returns, so historyList is set
        // whenever they read it.
        historyList = SpUtil.getDataList(
            getMContext(), SpUtil.getUserId() + "currencyList",
            String::class.java
        )

        // Index i of titles pairs with index i of icons, and the position given to setOnItemClick
        // follows the same order.
        val titles = arrayOf(
            R.string.Universal_0268, R.string.opinions_0034,
            R.string.Universal_0077,
            R.string.Universal_0166
        )
        val icons = arrayOf(
            R.drawable.ic_invite_share_contacts,
            R.drawable.ic_invite_share_opinion,
            R.drawable.ic_invite_share_photo,
            R.drawable.ic_invite_share_more
        )
        myGridShareDialog =
            MyGridShareDialog(
                this,
                224,
                20,
                icons,
                titles,
                object : MyGridShareDialog.OnItemClick {
                    override fun setOnItemClick(position: Int) {
                        // Position 0 or 1 builds the share image and sends its URI to chat (0) or
                        // to the blog editor (1). Position 2 saves the QR block with a callback
                        // that does nothing further, and 3 shares the address as plain text.
                        when (position) {
                            2 -> saveImg(object : SaveImgListener {
                                // 保存收款二维码
                                override fun onSaveImgSuccessListener(uri: Uri) {
                                }
                            })
                            3 -> shareOtherAppUrl()
                            else -> saveShareImg(object : SaveImgListener {
                                override fun onSaveImgSuccessListener(uri: Uri) {
                                    if (position == 0) {
                                        jumpShareImg(uri)
                                    } else {
                                        jumpPostBlog(uri)
                                    }
                                }
                            })
                        }
                    }
                }
            )
    }

    /**
     * share img
     */
    internal fun jumpShareImg(uri: Uri?) {
        // Opens the recent-chat list with the "share_img" flag set and the image URI under
        // "post_file"; jumpPostBlog uses the same "post_file" key without the flag.
        val bundle = Bundle();
        bundle.putBoolean("share_img", true);
        bundle.putParcelable("post_file", uri)
        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    /**
     * post blog
     */
    internal fun jumpPostBlog(uri: Uri?) {
        val bundle = Bundle()
        bundle.putParcelable("post_file", uri)
        startActivity(
            PostBlogActivity::class.java,
            bundle
        )
    }

    /**
     * 保存分享的图片
     */
    private fun saveImg(listener: SaveImgListener) {
        // A cached URI short-circuits the capture; otherwise ImageSaveUtil renders the
        // ll_assets_qr block to an image.
        if (saveImgUri != null) {
            listener.onSaveImgSuccessListener(saveImgUri!!)
            return
        }
        val assetsShare: LinearLayout = findViewById(R.id.ll_assets_share)
        // ll_assets_share is made INVISIBLE before the capture and becomes VISIBLE again only
        // inside onSuccess below.
        assetsShare.visibility = View.INVISIBLE
        // The saved image is named by the currency followed by "assetsCoin", e.g. "usdtassetsCoin"
        // for currency "usdt".
        ImageSaveUtil.toSaveQrImg(
            this,
            ll_assets_qr,
            "$mCurrency" + "assetsCoin",
            object : ImageSaveUtil.CallBack {
                override fun onSuccess(uri: Uri) {
                    assetsShare.visibility = View.VISIBLE
                    listener.onSaveImgSuccessListener(uri)
                }
            })
    }

    /**
     * create the share image
     */
    internal fun saveShareImg(listener: SaveImgListener) {
        // Builds an off-screen ShareUSDTCoinView from the current coin fields rather than
        // capturing the visible layout, then returns its image URI through the listener.
        if (saveImgUri != null) {
            listener.onSaveImgSuccessListener(saveImgUri!!)
            return
        }
        val shareView = ShareUSDTCoinView(getMContext())
        val shareInfo = ShareModel()
        // Both titles are formatted from string resources with mSymbols as their single argument.
        val name = String.format(
            getMContext().resources.getString(R.string.wallet_list_0010),
            mSymbols
        )

        shareInfo.nickName = name

        val mineName = String.format(
            getMContext().resources.getString(R.string.wallet_receive_0010),
            mSymbols
        )
        shareInfo.mineName = mineName

        // mAddress may be several comma-joined addresses when the coin has two or three, and the
        // chain list goes in as its toString text.
        shareInfo.shareUrl = mAddress
        shareInfo.inviteCode = mChainNameList.toString()

        // 多标签地址
        setLabelShareInfo(shareInfo)

        shareView.setInfo(shareInfo)
        // parseUri turns the rendered bitmap into a URI; when it yields null, the listener is not
        // called and nothing further happens.
        val shareUri = ShareUtil.parseUri(getMContext(), shareView.createImage())
        if (null != shareUri) {
            listener.onSaveImgSuccessListener(shareUri)
            return
        }
    }

    /**
     * 设置多标签地址的分享
     */
    internal fun setLabelShareInfo(shareInfo: ShareModel) {
        // A slot's tips TextView being VISIBLE serves as the sign that its label holds text;
        // setLabelText and hideLabelView keep tips and label rows in step. The main slot fills
        // label, slot 2 fills label2 and slot 1 fills label1, matching where
        // getRechargeAddressList puts each address.
        val tv_address_label_tips = findViewById<TextView>(R.id.tv_address_label_tips)
        if (tv_address_label_tips.visibility == View.VISIBLE) {
            val tv_address_label = findViewById<TextView>(R.id.tv_address_label)
            shareInfo.label = tv_address_label.text.toString()
        }
        val tv_address_label_tips2 = findViewById<TextView>(R.id.tv_address_label_tips2)
        if (tv_address_label_tips2.visibility == View.VISIBLE) {
            val tv_address_label2 = findViewById<TextView>(R.id.tv_address_label2)
            shareInfo.label2 = tv_address_label2.text.toString()
        }
        val tv_address_label_tips1 = findViewById<TextView>(R.id.tv_address_label_tips1)
        if (tv_address_label_tips1.visibility == View.VISIBLE) {
            val tv_address_label1 = findViewById<TextView>(R.id.tv_address_label1)
            shareInfo.label1 = tv_address_label1.text.toString()
        }
    }

    /**
     * 分享图片到各个APP
     */
    internal fun showImgShareApp(imgUrl: Uri, dialog: ShareImgAlertDialog) {
        // Shows a three-item grid over an existing image dialog. Items 0 and 1 close that dialog
        // first and then send the image to chat or to the blog editor; item 2 opens the system
        // chooser with the image as EXTRA_STREAM.
        val icons = arrayOf(
            R.drawable.ic_invite_share_contacts,
            R.drawable.ic_invite_share_opinion,
            R.drawable.ic_invite_share_more
        )
        val titles = arrayOf(
            R.string.Universal_0268,
            R.string.opinions_0034,
            R.string.Universal_0166
        )

        val myGridShareDialog =
            MyGridShareDialog(
                this,
                DeviceUtil.getScreenWidth() / 3,
                0,
                icons,
                titles,
                object :
                    MyGridShareDialog.OnItemClick {
                    override fun setOnItemClick(position: Int) {
                        when (position) {
                            0 -> {
                                dialog.dismiss()
                                jumpShareImg(imgUrl)
                            }
                            1 -> {
                                dialog.dismiss()
                                jumpPostBlog(imgUrl)
                            }
                            2 -> {
                                val shareIntent = Intent()
                                shareIntent.action = Intent.ACTION_SEND
                                shareIntent.type = "image/*"
                                // 添加图片
                                shareIntent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    imgUrl
                                )

                                val chooserIntent = Intent.createChooser(
                                    shareIntent,
                                    getString(R.string.Universal_0041)
                                )

                                // The image dialog stays open behind the chooser. Storing it lets
                                // onActivityResult close it under REQUEST_SHARE_SUCCESS_CODE,
                                // whatever result code the chooser returns.
                                shareDialog = dialog
                                startActivityForResult(
                                    chooserIntent,
                                    REQUEST_SHARE_SUCCESS_CODE
                                )
                            }
                        }
                    }
                })
        myGridShareDialog.show()
    }

    /**
     * share url to other app
     */
    private fun shareOtherAppUrl() {
        // Shares only the text of the main address view, so with two or three addresses the ones
        // shown in slots 1 and 2 are not part of the shared text.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // 添加分享内容
        val tv_coin_address = findViewById<TextView>(R.id.tv_coin_address)
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            tv_coin_address.text.toString()
        )
        val chooserIntent =
            Intent.createChooser(shareIntent, getString(R.string.Universal_0041))
        startActivity(chooserIntent)
    }

    /**
     * Dispatches by view id against com.didi.message.R ids. Each copy action shows a toast only
     * when MyAppUtil.copyContent reports success.
     */
    override fun onClick(v: View?) {
        val titleColor = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_808080)).getColor(
            0,
            this.resources.getColor(R.color.white)
        )
        when {
            v?.id == com.didi.message.R.id.ll_coin_type -> {// 切换币种
                // The picked coin comes back through onActivityResult under SELECT_REQUEST_CODE.
                startActivityForResult(AssetsSelectCoinActivity::class.java, SELECT_REQUEST_CODE)
            }
            // tv_copy and iv_copy_address both copy the same main address view; the suffixed icons
            // copy slots 1 and 2.
            v?.id == com.didi.message.R.id.tv_copy -> {// 复制
                val tv_coin_address = findViewById<TextView>(R.id.tv_coin_address)
                val ok = MyAppUtil.copyContent(tv_coin_address.text.toString())
                if (ok) {
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
            v?.id == com.didi.message.R.id.iv_copy_address_1 -> {
                val tv_coin_address_1 = findViewById<TextView>(R.id.tv_coin_address_1)
                val ok = MyAppUtil.copyContent(tv_coin_address_1.text.toString())
                if (ok) {
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
            v?.id == com.didi.message.R.id.iv_copy_address_2 -> {
                val tv_coin_address_2 = findViewById<TextView>(R.id.tv_coin_address_2)
                val ok = MyAppUtil.copyContent(tv_coin_address_2.text.toString())
                if (ok) {
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
            v?.id == com.didi.message.R.id.iv_copy_address -> {
                val tv_coin_address = findViewById<TextView>(R.id.tv_coin_address)
                val ok = MyAppUtil.copyContent(tv_coin_address.text.toString())
                if (ok) {
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
            v?.id == com.didi.message.R.id.tv_share -> {// 分享
                // Sharing needs a deposit-enabled coin and a non-empty main address; with either
                // missing, the tap does nothing, in line with the dimmed button from
                // showNoRechargeView.
                if (currentCoinEnabledRecharge) {
                    val tv_coin_address = findViewById<TextView>(R.id.tv_coin_address)
                    if (!TextUtils.isEmpty(tv_coin_address.text)) {
                        // requestEach emits one Permission for the storage permission. If it is
                        // granted the four-item share grid opens; otherwise the app's system
                        // settings page opens.
                        val rxPermissions = RxPermissions(this)
                        val disposable =
                            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(object : Consumer<Permission> {
                                    override fun accept(permission: Permission) {
                                        if (permission.granted) {
                                            myGridShareDialog.show()
                                        } else {
                                            AppGoSettingUtil.toSelfSetting(this@AssetsCollectionActivity1)
                                        }
                                    }
                                })
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Used when no currency was passed in. The highest-ranked locally stored currency is looked up
     * by its details, and the whole server list is fetched only when that local query is empty;
     * either way initCurrency takes the first entry.
     */
    private fun getAllCurrencyList() {
        // The loading dialog opened here is closed by initCurrency's no-recharge branch or by one
        // of getRechargeAddressList's callbacks.
        showLoadingDialog()
        val list = MessageDBDao().searchCurrencyByMaxRank()
        if (!list.isNullOrEmpty()) {
            val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            val currency = list[0].currency
            apiService.getCurrencyTypeInfo(currency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                    override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                        initCurrency(data)
                    }
                })

        } else {
            val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            apiService.getAllCurrencyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                    override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                        initCurrency(data)
                    }
                })

        }
    }

    /**
     * init currency
     */
    private fun initCurrency(data: ArrayList<AssetsListBean>?) {
        // Only the first entry is used. A null or empty list, or an empty currency on that entry,
        // leaves every field and view unchanged.
        if (!data.isNullOrEmpty()) {
            if (!TextUtils.isEmpty(data[0].currency)) {
                mCurrency = data[0].currency
                mSymbols = data[0].symbol
                currentCoinEnabledRecharge = data[0].isEnabledRecharge
                Logger.i("是否支持充值", "-->${currentCoinEnabledRecharge}")
                ViewUtil.loadCurrencyIcon((getMContext() as Activity), iv_coin_type, data[0].currency)
                tv_coin_type.text = data[0].symbol
                // Replaces the chain list with the entry's own list, which must be an ArrayList at
                // runtime for this cast to succeed.
                mChainNameList = data[0].chainName as ArrayList<String>

                // Without recharge, the loading dialog closes here. With recharge, it stays open
                // until getRechargeAddressList answers.
                if (!currentCoinEnabledRecharge) {
                    dismissLoadingDialog()
                    showNoRechargeView()
                } else {
                    hideNoRechargeView()
                    getRechargeAddressList(mCurrency, "")
                }
                // Formats wallet_receive_0008 with the symbol and with minInVol directly followed
                // by the symbol. For example, symbol "BTC" and minInVol "0.001" give "0.001BTC" as
                // the second argument.
                tv_assets_tips_last.text = getMContext().resources.getString(
                    R.string.wallet_receive_0008, mSymbols,
                    data[0].minInVol + mSymbols
                )
            }
        }
    }


    /**
     * 获取固定的收款地址
     */
    private fun getPickupAddressBookData(currency: String, linkType: String) {
        // Asks getPutMoneyInfo for a single address for the currency; "linkType" is added to the
        // parameters only when it is non-empty.
        val params = HashMap<String, Any>()
        params["currency"] = currency
        if (linkType.isNotEmpty())
            params["linkType"] = linkType
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getPutMoneyInfo(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<RechargeAddressBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: RechargeAddressBean?) {
                    // Only a non-null response with a non-empty address changes anything. The
                    // address fills mAddress and the main address view, and the label row and
                    // addressLabel follow labelAddress.
                    if (data != null && !TextUtils.isEmpty(data.address)) {
                        mAddress = data.address
                        tv_coin_address.text = data.address
                        if (!TextUtils.isEmpty(data.labelAddress)) {
                            tv_address_label_tips.visibility = View.VISIBLE
                            rv_address_label.visibility = View.VISIBLE
                            addressLabel = data.labelAddress
                            tv_address_label.text = String.format(
                                getMContext().resources.getString(R.string.wallet_send_0030),
                                data.labelAddress
                            )
                        } else {
                            tv_address_label_tips.visibility = View.GONE
                            rv_address_label.visibility = View.GONE
                            addressLabel = ""
                            tv_address_label.text = ""
                        }
                        // The tip key is the symbol alone, or symbol plus "_" plus linkType, e.g.
                        // "USDT_TRC20". A key not yet in historyList shows AssetsPayTipsDialog and
                        // is saved at once, so each user sees it once per key.
                        val key =
                            if (TextUtils.isEmpty(linkType)) mSymbols else mSymbols + "_" + linkType
                        if (!historyList.contains(key)) {
                            AssetsPayTipsDialog.showGeneralDialog(
                                this@AssetsCollectionActivity1,
                                key, "", DialogCallBack { }
                            )
                            historyList.add(key)
                            SpUtil.setDataList(
                                getMContext(),
                                SpUtil.getUserId() + "currencyList",
                                historyList
                            )
                        }
                        val bitmap = QRCodeUtil.createQRCode(
                            tv_coin_address.text.toString(),
                            400, 400, null, null
                        )
                        if (bitmap != null) {
                            tv_coin_address_title.visibility = View.VISIBLE
                            tv_share.visibility = View.VISIBLE
                            iv_coin_address_bg.visibility = View.VISIBLE
                            iv_coin_address_qr.visibility = View.VISIBLE
                            hint_codetv.visibility = View.GONE
                            iv_coin_address_qr_2.setImageBitmap(bitmap)
                        }
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onError(e: Throwable) {
                    super.onError(e)
                    tv_coin_address_title.visibility = View.GONE
                    tv_copy.visibility = View.GONE
                    tv_share.visibility = View.GONE
                    iv_coin_address_bg.visibility = View.GONE
                    iv_coin_address_qr.visibility = View.GONE
                    hint_codetv.visibility = View.VISIBLE
                    iv_coin_address_qr.setImageResource(R.mipmap.icon_group_nomoal)
                    tv_coin_address.text = ""
                }


            })
    }


    /**
     * 获取充值地址的列表
     */
    private fun getRechargeAddressList(mCurrency: String, linkType: String) {
        // Fetches every deposit address for the coin and lays them out by count. The last address
        // always takes the unsuffixed main slot, and earlier ones fill slot 2 and then slot 1.
        val params = HashMap<String, Any>()
        params["currency"] = mCurrency
        if (linkType.isNotEmpty())
            params["linkType"] = linkType
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getRechargeAddressList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<RechargeAddressBean>>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: ArrayList<RechargeAddressBean>?) {
                    // A null body leaves the loading dialog open and the views unchanged; a
                    // non-null one closes the dialog before any layout step.
                    if (data != null) {
                        dismissLoadingDialog()
                        when (data.size) {
                            // No addresses: the address views and both extra slots are hidden, the
                            // hint shows and the main text is cleared.
                            0 -> {
                                tv_coin_address_title.visibility = View.GONE
                                tv_copy.visibility = View.GONE
                                tv_share.visibility = View.GONE
                                iv_coin_address_bg.visibility = View.GONE
                                iv_coin_address_qr.visibility = View.GONE
                                hint_codetv.visibility = View.VISIBLE
                                iv_coin_address_qr.setImageResource(R.mipmap.icon_group_nomoal)
                                tv_coin_address.text = ""
                                ll_assets_qr_1.visibility = View.GONE
                                ll_assets_qr_2.visibility = View.GONE
                            }

                            // One address: both extra slots and the chain-type views are hidden.
                            // The chain texts are still filled when linkType is non-empty, but
                            // their views stay hidden.
                            1 -> {
                                ll_assets_qr_1.visibility = View.GONE
                                ll_assets_qr_2.visibility = View.GONE
                                tv_collection_type.visibility = View.GONE
                                tv_coin_type_address.visibility = View.INVISIBLE
                                mAddress = data[0]?.address!!
                                tv_coin_address.text = mAddress
                                if (!TextUtils.isEmpty(data[0]?.linkType)) {
                                    tv_collection_type.text = data[0]?.linkType
                                    tv_coin_type_address.text =
                                        getLinkTypeText(data[0]?.linkType)
                                }
                                iv_copy_address.visibility = View.VISIBLE
                                setLabelText(
                                    data[0]?.labelAddress, tv_address_label_tips,
                                    rv_address_label,
                                    tv_address_label, iv_copy_address_label
                                )
                                // linkType here is the method argument, and each call in this
                                // class passes "", so the key comes out as just the symbol.
                                val key = if (TextUtils.isEmpty(linkType)) {
                                    mSymbols
                                } else {
                                    "$mSymbols" + "_" + "$linkType"
                                }
                                if (!historyList.contains(key)) {
                                    AssetsPayTipsDialog.showGeneralDialog(
                                        this@AssetsCollectionActivity1,
                                        key, "", DialogCallBack { }
                                    )
                                    historyList.add(key)
                                    SpUtil.setDataList(
                                        getMContext(),
                                        SpUtil.getUserId() + "currencyList",
                                        historyList
                                    )
                                }


                                // QR images are 400 by 400 and are built from the address in data,
                                // not from the text view; a null bitmap leaves the previous image
                                // in place.
                                val bitmap = QRCodeUtil.createQRCode(
                                    data[0].address,
                                    400, 400, null, null
                                )
                                if (bitmap != null) {
                                    hint_codetv.visibility = View.GONE
                                    iv_coin_address_qr.setImageBitmap(bitmap)
                                }
                            }
                            // Two addresses: data[0] goes to slot 2 and data[1] to the main slot,
                            // and mAddress becomes both joined by a comma.
                            2 -> {
                                ll_assets_qr_1.visibility = View.GONE
                                ll_assets_qr_2.visibility = View.VISIBLE
                                mAddress = "${data[0]?.address},${data[1]?.address}"
                                tv_coin_address_2.text = data[0]?.address
                                tv_coin_address.text = data[1]?.address
                                setLabelText(
                                    data[0]?.labelAddress,
                                    tv_address_label_tips2, rv_address_label2,
                                    tv_address_label2, iv_copy_address_label2
                                )
                                setLabelText(
                                    data[1]?.labelAddress,
                                    tv_address_label_tips,
                                    rv_address_label,
                                    tv_address_label, iv_copy_address_label
                                )
                                iv_coin_address_bg_2.visibility = View.VISIBLE
                                iv_coin_address_qr_2.visibility = View.VISIBLE
                                iv_coin_address_bg.visibility = View.VISIBLE
                                iv_coin_address_qr.visibility = View.VISIBLE
                                iv_copy_address.visibility = View.VISIBLE
                                iv_copy_address_2.visibility = View.VISIBLE
                                tv_collection_type.visibility = View.VISIBLE
                                tv_coin_type_address.visibility = View.VISIBLE
                                if (!TextUtils.isEmpty(data[0]?.linkType)) {
                                    tv_collection_type_2.text = data[0]?.linkType
                                    tv_coin_type_address_2.text =
                                        getLinkTypeText(data[0]?.linkType)
                                }
                                if (!TextUtils.isEmpty(data[1]?.linkType)) {
                                    tv_collection_type.text = data[1]?.linkType
                                    tv_coin_type_address.text =
                                        getLinkTypeText(data[1]?.linkType)
                                }
                                val bitmap = QRCodeUtil.createQRCode(
                                    data[0].address,
                                    400, 400, null, null
                                )
                                if (bitmap != null) {
                                    iv_coin_address_qr_2.setImageBitmap(bitmap)
                                }
                                val mainQrBitmap = QRCodeUtil.createQRCode(
                                    data[1].address,
                                    400, 400, null, null
                                )
                                if (mainQrBitmap != null) {
                                    iv_coin_address_qr.setImageBitmap(mainQrBitmap)
                                }
                            }
                            // Three addresses: data[0] goes to slot 1, data[1] to slot 2 and
                            // data[2] to the main slot. For example, addresses a, b and c give
                            // mAddress "a,b,c" and three QR codes.
                            3 -> {
                                ll_assets_qr_1.visibility = View.VISIBLE
                                ll_assets_qr_2.visibility = View.VISIBLE
                                mAddress = "${data[0]?.address},${data[1]?.address},${data[2]?.address}"

                                tv_coin_address_1.text = data[0]?.address
                                tv_coin_address_2.text = data[1]?.address
                                tv_coin_address.text = data[2]?.address

                                setLabelText(
                                    data[0]?.labelAddress,
                                    tv_address_label_tips1, rv_address_label1,
                                    tv_address_label1, iv_copy_address_label1
                                )
                                setLabelText(
                                    data[1]?.labelAddress,
                                    tv_address_label_tips2, rv_address_label2,
                                    tv_address_label2, iv_copy_address_label2
                                )
                                setLabelText(
                                    data[2]?.labelAddress,
                                    tv_address_label_tips,
                                    rv_address_label,
                                    tv_address_label, iv_copy_address_label
                                )
                                iv_coin_address_bg_1.visibility = View.VISIBLE
                                iv_coin_address_qr_1.visibility = View.VISIBLE
                                iv_coin_address_bg_2.visibility = View.VISIBLE
                                iv_coin_address_qr_2.visibility = View.VISIBLE
                                iv_coin_address_bg.visibility = View.VISIBLE
                                iv_coin_address_qr.visibility = View.VISIBLE
                                iv_copy_address.visibility = View.VISIBLE
                                iv_copy_address_2.visibility = View.VISIBLE
                                iv_copy_address_1.visibility = View.VISIBLE
                                tv_collection_type.visibility = View.VISIBLE
                                tv_coin_type_address.visibility = View.VISIBLE
                                if (!TextUtils.isEmpty(data[0]?.linkType)) {
                                    tv_collection_type_1.text =
                                        data[0]?.linkType
                                    tv_coin_type_address_1.text =
                                        getLinkTypeText(data[0]?.linkType)
                                }
                                if (!TextUtils.isEmpty(data[1]?.linkType)) {
                                    tv_collection_type_2.text =
                                        data[1]?.linkType
                                    tv_coin_type_address_2.text =
                                        getLinkTypeText(data[1]?.linkType)
                                }
                                if (!TextUtils.isEmpty(data[2]?.linkType)) {
                                    tv_collection_type.text = data[2]?.linkType
                                    tv_coin_type_address.text =
                                        getLinkTypeText(data[2]?.linkType)
                                }
                                val bitmap = QRCodeUtil.createQRCode(
                                    data[0].address,
                                    400, 400, null, null
                                )
                                if (bitmap != null) {
                                    hint_codetv.visibility = View.GONE
                                    iv_coin_address_qr_1.setImageBitmap(bitmap)
                                }

                                val bitmap2 = QRCodeUtil.createQRCode(
                                    data[1].address,
                                    400, 400, null, null
                                )
                                if (bitmap2 != null) {
                                    iv_coin_address_qr_2.setImageBitmap(bitmap2)
                                }
                                val mainQrBitmap = QRCodeUtil.createQRCode(
                                    data[2].address,
                                    400, 400, null, null
                                )
                                if (mainQrBitmap != null) {
                                    iv_coin_address_qr.setImageBitmap(mainQrBitmap)
                                }
                            }
                        }
                        // Runs for any non-null response after the size branch. Sizes above three
                        // match no branch and reach only these steps.
                        tv_coin_address_title.visibility = View.VISIBLE
                        iv_copy_address_label.visibility = View.VISIBLE
                        tv_share.visibility = View.VISIBLE
                        iv_coin_address_bg.visibility = View.VISIBLE
                        iv_coin_address_qr.visibility = View.VISIBLE
                        hint_codetv.visibility = View.GONE
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onError(e: Throwable) {
                    super.onError(e)
                    tv_coin_address_title.visibility = View.GONE
                    iv_copy_address_label.visibility = View.GONE
                    tv_share.visibility = View.GONE
                    iv_coin_address_bg.visibility = View.GONE
                    iv_coin_address_qr.visibility = View.GONE
                    hint_codetv.visibility = View.VISIBLE
                    iv_coin_address_qr.setImageResource(R.mipmap.icon_group_nomoal)
                    tv_coin_address.text = ""
                    tv_collection_type.visibility = View.GONE
                    tv_coin_type_address.visibility = View.INVISIBLE
                    tv_coin_type_address.text = ""
                    ll_assets_qr_1.visibility = View.GONE
                    ll_assets_qr_2.visibility = View.GONE
                    hideLabelView()
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * 设置label的内容
     */
    private fun setLabelText(
        labelAddress: String?,
        tips: TextView,
        rv_address_label: RelativeLayout,
        tv_address_label: TextView, iv_copy_address_label2: ImageView
    ) {
        // A non-empty label shows the tips and the row, formats the label into wallet_send_0030
        // and sets the copy icon's click listener, replacing any earlier one such as the activity
        // listener from initView. A null or empty label hides the tips and the row and clears the
        // text; the icon's visibility is not touched here.
        if (!TextUtils.isEmpty(labelAddress)) {
            tips.visibility = View.VISIBLE
            rv_address_label.visibility = View.VISIBLE
            tv_address_label.text = String.format(
                getMContext().resources.getString(R.string.wallet_send_0030),
                labelAddress
            )
            // The lambda captures this call's labelAddress, so each slot's icon copies its own
            // label.
            iv_copy_address_label2.setOnClickListener {
                if (MyAppUtil.copyContent(labelAddress)) {
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
        } else {
            tips.visibility = View.GONE
            rv_address_label.visibility = View.GONE
            tv_address_label.text = ""
        }
    }

    /**
     * getCurrencyTypeInfo
     */
    @SuppressLint("SetTextI18n")
    private fun getCurrencyTypeInfo(currency: String) {
        // Loads one known currency. On a non-empty answer, the first entry sets the symbol, chain
        // list and recharge flag, and then either the address request or the no-recharge view
        // follows, as in initCurrency.
        showLoadingDialog()
        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.getCurrencyTypeInfo(currency)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(data: ArrayList<AssetsListBean>?) {
                    if (data != null && data.size > 0) {
                        // The icon is loaded from the requested currency argument rather than from
                        // the response entry.
                        ViewUtil.loadCurrencyIcon((getMContext() as Activity), iv_coin_type, currency)
                        tv_coin_type.text = data[0].symbol
                        // Appends rather than replaces; initView is the only caller, at a point
                        // where the list is still empty.
                        mChainNameList.addAll(data[0].chainName)
                        mCurrency = currency
                        mSymbols = data[0].symbol
                        currentCoinEnabledRecharge = data[0].isEnabledRecharge
                        if (!currentCoinEnabledRecharge) {
                            dismissLoadingDialog()
                            showNoRechargeView()
                        } else {
                            hideNoRechargeView()
                            getRechargeAddressList(currency, "")
                        }
                        tv_assets_tips_last.text = getMContext().resources.getString(
                            R.string.wallet_receive_0008, mSymbols,
                            data[0].minInVol + mSymbols
                        )
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A coin picked in AssetsSelectCoinActivity replaces the current coin state; a missing
        // parcel counts as recharge disabled.
        if (requestCode == SELECT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val currencyIcon = data.getStringExtra("currencyUrl")
                val currencyInfo = data.getParcelableExtra<NewAssetsListBean.AssetsListBean>("currency")
                currentCoinEnabledRecharge = currencyInfo?.isEnabledRecharge ?: false
                Logger.i("是否支持充值", "-->${currentCoinEnabledRecharge}")
                tv_coin_type.text = currencyInfo?.symbol

                mCurrency = currencyInfo?.currency.toString()
                mSymbols = currencyInfo?.symbol.toString()
                ViewUtil.loadCurrencyIcon((getMContext() as Activity), iv_coin_type, mCurrency)
                mChainNameList = currencyInfo?.chainName as ArrayList<String>

                // Without recharge, the view switches at once and no loading dialog is shown. With
                // recharge, the dialog opens now and the address request starts 300 ms later
                // through a Handler on the main thread.
                if (!currentCoinEnabledRecharge) {
                    showNoRechargeView()
                } else {
                    hideNoRechargeView()
                    showLoadingDialog()
                    Handler().postDelayed({ getRechargeAddressList(mCurrency, "") }, 300)

                }
                // Uses currencyInfo!!, so this step requires the picked coin's parcel to be
                // present.
                tv_assets_tips_last.text = getMContext().resources.getString(
                    R.string.wallet_receive_0008, mSymbols,
                    currencyInfo!!.minInVol + mSymbols
                )
                // Same local-cache check as in initView, now for the newly picked currency.
                if (LitePal.where("currency =?", mCurrency).findFirst(AssetsDB::class.java) == null) {
                    MessageDBDao().getCurrencyForApp(mCurrency)
                }
            }


        } else if (requestCode == REQUEST_SHARE_SUCCESS_CODE) {
            // Closes the image dialog stored by showImgShareApp once the share chooser returns,
            // whatever its result code.
            shareDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }


    /**
     * 没有充值功能时，显示免费提币替换二维码和转账金额
     */
    private fun showNoRechargeView() {
        // Swaps the QR area, both extra slots, all labels and the address copy icons for
        // coin_service_ll, and dims the share button to half alpha; onClick already ignores taps
        // on it while recharge is off.
        ll_assets_qr_2.visibility = View.GONE
        ll_assets_qr_1.visibility = View.GONE
        ll_assets_qr.visibility = View.GONE
        coin_service_ll.visibility = View.VISIBLE
        hideLabelView()
        tv_share.alpha = 0.5f
    }

    /**
     * 隐藏多标签地址的view
     */
    private fun hideLabelView() {
        // Hides the label tips and rows of all three slots plus the three address copy icons;
        // getRechargeAddressList makes the copy icons visible again.
        tv_address_label_tips.visibility = View.GONE
        tv_address_label_tips1.visibility = View.GONE
        tv_address_label_tips2.visibility = View.GONE
        rv_address_label.visibility = View.GONE
        rv_address_label1.visibility = View.GONE
        rv_address_label2.visibility = View.GONE
        iv_copy_address.visibility = View.GONE
        iv_copy_address_1.visibility = View.GONE
        iv_copy_address_2.visibility = View.GONE
    }

    private fun hideNoRechargeView() {
        // Undoes showNoRechargeView for the main QR block and the service area only; slots 1 and
        // 2, the labels and the copy icons are left for getRechargeAddressList to set.
        tv_share.alpha = 1f
        ll_assets_qr.visibility = View.VISIBLE
        coin_service_ll.visibility = View.GONE
    }

    /**
     * 获取链的显示名称
     */
    private fun getLinkTypeText(linkType: String?): String {
        // Delegates to ViewUtil with this activity's context; each slot uses it to turn its
        // linkType into display text.
        return ViewUtil.getLinkTypeText(getMContext(), linkType)
    }

    /**
     * Single callback that receives the URI of a saved or built image; saveImg and saveShareImg
     * call it only once a URI is available.
     */
    interface SaveImgListener {
        fun onSaveImgSuccessListener(uri: Uri)
    }
}

/*
 * Shows a receiving address for one currency, with chain tabs, a QR code, copy actions and several
 * ways to share the address. initView starts one of two loads. If the intent carries "currency",
 * that currency's info is fetched. Otherwise the full currency list is fetched and its first entry
 * is used. Either path sets mCurrency, mSymbols and mChainNameList, builds the tabs in
 * showLinkType, then calls getPickupAddressBookData for the first chain. That call fills the
 * address, label and QR, and records first views in a per-user history list. Tab clicks and the
 * coin picker result call it again, while the share grid turns the address into an image or text
 * and sends it to chat, a post or the system chooser.
 */
package com.valsalio.didi.main.me.assets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.exchange.AssetsPayTipsDialog
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.opinion.PostBlogActivity
import com.valsalio.didi.main.opinion.fragments.ShareCoinView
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
import com.luck.picture.lib.permissions.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_assets_collection.*

@Deprecated(message = "收款老页面-废弃，无入口")
class AssetsCollectionActivity : BaseActivity(), View.OnClickListener {

    // Request codes that let onActivityResult tell the coin picker's result apart from the return
    // from the share chooser.
    private val SELECT_REQUEST_CODE = 1001
    private val REQUEST_SHARE_SUCCESS_CODE = 1002
    // Refilled from the stored "assets_maps" hash map on each initView; clear() comes first, so
    // stale keys do not survive.
    private val iconMaps = HashMap<String, String>()
    // When non-null, saveImg and saveShareImg hand this URI straight to their listener instead of
    // building a new image.
    private var saveImgUri : Uri? = null
    // The image-share alert dialog that was open when the system chooser started; it is dismissed
    // when REQUEST_SHARE_SUCCESS_CODE comes back.
    private var shareDialog: ShareImgAlertDialog? = null
    // Built once in initView; tv_share shows it only after the storage permission is granted.
    private lateinit var myGridShareDialog : MyGridShareDialog
    // Keys of the form symbol or symbol_chain for which the tips dialog has already been shown,
    // persisted per user; it is read in the address callback.
    private lateinit var historyList: MutableList<String>

    override fun initView() {
        // The back icon comes from the theme attribute ic_back_white, with ic_back as the fallback
        // when the theme does not define it.
        initToolbar(false, R.string.wallet_list_0009, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        ll_coin_type.setOnClickListener(this)
        tv_collection_type_1.setOnClickListener(this)
        tv_collection_type_2.setOnClickListener(this)
        tv_collection_type_3.setOnClickListener(this)
        tv_copy.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        iv_copy_address.setOnClickListener(this)
        iv_copy_address_label.setOnClickListener(this)
        val map = MyAppUtil.getHashMapData(mContext, "assets_maps")
        iconMaps.clear()
        iconMaps.putAll(map)
        // Exactly one load runs. A passed currency is looked up directly; otherwise the first
        // currency of the full list is shown.
        if(intent.hasExtra("currency")){
            val currency = intent.getStringExtra("currency")!!
            getCurrencyTypeInfo(currency)
        }else{
            getAllCurrencyList()
        }
        // This assignment comes after the request has started. The response is delivered through
        // the main-thread scheduler, so the lateinit list is set before the callback can read it.
        historyList = SpUtil.getDataList(mContext, SpUtil.getUserId() +"currencyList", String::class.java)
        // Names are in the same order as popImgItem, so the index i passed to the callback below
        // matches the tapped icon.
        val imgItemName = arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.Universal_0077, R.string.opinions_0035, R.string.Universal_0166)
        myGridShareDialog = MyGridShareDialog(this, 224, 20, popImgItem, imgItemName, MyGridShareDialog.OnItemClick { i ->

            when (i) {
                // Index 0 renders the share card image and opens the recent-chat picker with it.
                0 -> {
                    saveShareImg(object : SaveImgListener {
                        override fun onSaveImgSuccessListener(uri: Uri) {
                            jumpShareImg(uri)
                        }
                    })
                }
                // Index 1 snapshots the on-screen QR layout instead of the share card and opens
                // the post editor with it.
                1-> {
                    saveImg(object : SaveImgListener {
                        override fun onSaveImgSuccessListener(uri: Uri) {
                            jumpPostBlog(uri)
                        }
                    })
                }
                // Index 2 previews the share card in an alert dialog; its confirm button opens a
                // second, smaller share grid for that image.
                2 -> {
                    saveShareImg(object : SaveImgListener {
                        override fun onSaveImgSuccessListener(uri: Uri) {
                            val shareImgAlertDialog = ShareImgAlertDialog(this@AssetsCollectionActivity, uri.toString(), ShareImgAlertDialog.OnBtnConfirmListener { dialog ->
                                    uri.run {
                                        // The second grid is passed this dialog so it can dismiss
                                        // it, or keep it so onActivityResult can close it later.
                                        if (null != dialog) {
                                            showImgShareApp(uri, dialog)
                                        }
                                    }
                                })
                            shareImgAlertDialog.show()
                        }
                    })

                }
                // Index 3 copies the displayed address text; the toast appears only if copyContent
                // reports success.
                3 -> {
                    val copied = MyAppUtil.copyContent(tv_coin_address.text.toString())
                    if(copied){
                        MyToast.showToast(R.string.Universal_0118)
                    }
                }
                // Index 4 shares the address as plain text rather than as an image.
                4 -> {
                    shareOtherAppUrl()
                }
            }
        })
    }

    // The "share_img" flag together with the "post_file" URI tells the chat picker to forward an
    // image.
    fun jumpShareImg(uri: Uri){
        val bundle = Bundle()
        bundle.putBoolean("share_img", true)
        bundle.putParcelable("post_file", uri)
        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    // Only "post_file" is sent here, so the post editor receives the image without the share flag.
    fun jumpPostBlog(uri: Uri){
        val bundle = Bundle()
        bundle.putParcelable("post_file", uri)
        startActivity(PostBlogActivity::class.java, bundle)
    }

    // This is a property initializer, so it is set when the activity object is constructed, even
    // though it sits below initView in the class body.
    private val popImgItem = arrayOf(
        R.drawable.ic_invite_share_contacts,
        R.drawable.ic_invite_share_opinion,
        R.drawable.ic_invite_share_photo,
        R.drawable.ic_invite_share_link,
        R.drawable.ic_invite_share_more)


    // ll_assets_share is made invisible before ll_assets_qr is captured, so the share controls
    // stay out of the saved image. It becomes visible again in onSuccess, and the file is keyed by
    // mCurrency + "assetsCoin".
    fun saveImg(listener: SaveImgListener) {
        if (saveImgUri != null) {
            listener.onSaveImgSuccessListener(saveImgUri!!)
        } else {
            ll_assets_share.visibility = View.INVISIBLE
            ImageSaveUtil.toSaveQrImg(this, ll_assets_qr, mCurrency + "assetsCoin", object: ImageSaveUtil.CallBack{
                override fun onSuccess(path: Uri) {
                    ll_assets_share.visibility = View.VISIBLE
                    listener.onSaveImgSuccessListener(path)
                }
            })
        }
    }

    // Builds an off-screen ShareCoinView whose two titles are formatted with mSymbols and whose
    // shareUrl is mAddress. The bitmap is then turned into a URI, and if parseUri returns null the
    // listener is not called, so the tap has no visible effect.
    fun saveShareImg(listener: SaveImgListener) {

        if (saveImgUri != null) {
            listener.onSaveImgSuccessListener(saveImgUri!!)
        } else {
            val inviteView = ShareCoinView(mContext)
            val shareModel = ShareModel()
            shareModel.nickName = String.format(mContext.resources.getString(R.string.wallet_list_0010),mSymbols)
            shareModel.mineName = String.format(mContext.resources.getString(R.string.wallet_receive_0010),mSymbols)
            shareModel.shareUrl = mAddress
            inviteView.setInfo(shareModel)
            val localBitmap = inviteView.createImage()
            val path = ShareUtil.parseUri(mContext,localBitmap)
            if(null != path){
                listener.onSaveImgSuccessListener(path)
            }
        }
    }

    // A smaller grid, each cell a third of the screen width, offering chat, post and the system
    // chooser for an image that already has a URI.
    fun showImgShareApp(imgUrl : Uri, dialog: ShareImgAlertDialog) {
        val shareDialog = MyGridShareDialog(this, (DeviceUtil.getScreenWidth() / 3),
            0, arrayOf(R.drawable.ic_invite_share_contacts, R.drawable.ic_invite_share_opinion, R.drawable.ic_invite_share_more),
            arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.Universal_0166), MyGridShareDialog.OnItemClick { i ->

                when (i) {
                    // The preview dialog is dismissed before navigating, because the user is
                    // leaving this screen.
                    0 -> {
                        dialog.dismiss()
                        jumpShareImg(imgUrl)
                    }
                    1-> {
                        dialog.dismiss()
                        jumpPostBlog(imgUrl)
                    }
                    // The system chooser starts for a result. The preview dialog stays open and is
                    // closed in onActivityResult once the chooser returns.
                    2 -> {
                        var share = Intent()
                        share!!.action = Intent.ACTION_SEND
                        //设置分享内容的类型
                        share.type = "image/*"
                        //添加分享内容
                        share.putExtra(Intent.EXTRA_STREAM, imgUrl)
                        //创建分享的Dialog
                        share = Intent.createChooser(share, getString(R.string.Universal_0041))
                        // The local val shareDialog shadows the field, so the qualified this@
                        // receiver is required to store the dialog in the field.
                        this@AssetsCollectionActivity.shareDialog = dialog
                        startActivityForResult(share,REQUEST_SHARE_SUCCESS_CODE)
                    }
                }
            })
        shareDialog.show()

    }

    // Callback that receives the URI of a saved or rendered share image.
    interface SaveImgListener {
        fun onSaveImgSuccessListener(uri: Uri)
    }

    // Sends the address text through an ACTION_SEND chooser as text/plain; it does not start for a
    // result, so nothing is dismissed afterwards.
    fun shareOtherAppUrl() {
        var share_intent = Intent()
        share_intent!!.action = Intent.ACTION_SEND
        //设置分享内容的类型
        share_intent.type = "text/plain"
        //添加分享内容
        share_intent.putExtra(Intent.EXTRA_TEXT,  tv_coin_address.text.toString())
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, getString(R.string.Universal_0041))
        startActivity(share_intent)
    }


    override fun onClick(v: View?) {

        // The unselected tab color is resolved from the custom_white_808080 theme attribute on
        // every click, with white as the fallback.
        val tabSelect: Int = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_808080)).getColor(
            0,
            resources.getColor(R.color.white)
        )

        when (v?.id) {
            R.id.ll_coin_type -> {  // 选择币种

                // The chosen currency comes back through onActivityResult under
                // SELECT_REQUEST_CODE.
                startActivityForResult(AssetsSelectCoinActivity::class.java, SELECT_REQUEST_CODE)
            }
            // The three tab cases match one another. Each highlights its own tab, picks the
            // address heading from the tab text ("OMNI", "ERC20", or any other text), then reloads
            // the address for the chain at the same index that showLinkType used to fill that tab.
            R.id.tv_collection_type_1 -> {


                tv_collection_type_1.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))
                tv_collection_type_2.setTextColor(tabSelect)
                tv_collection_type_3.setTextColor(tabSelect)

                if (tv_collection_type_1.text == "OMNI") {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0001)
                } else if (tv_collection_type_1.text == "ERC20") {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0002)
                } else {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0003)
                }

                getPickupAddressBookData(mCurrency, mChainNameList[0])
            }
            // Second tab: loads the address for mChainNameList[1].
            R.id.tv_collection_type_2 -> {

                tv_collection_type_1.setTextColor(tabSelect)
                tv_collection_type_2.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))
                tv_collection_type_3.setTextColor(tabSelect)

                if (tv_collection_type_2.text == "OMNI") {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0001)
                } else if (tv_collection_type_2.text == "ERC20") {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0002)
                } else {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0003)
                }

                getPickupAddressBookData(mCurrency, mChainNameList[1])
            }
            // Third tab: loads the address for mChainNameList[2].
            R.id.tv_collection_type_3 -> {

                tv_collection_type_1.setTextColor(tabSelect)
                tv_collection_type_2.setTextColor(tabSelect)
                tv_collection_type_3.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))

                if (tv_collection_type_3.text == "OMNI") {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0001)
                } else if (tv_collection_type_3.text == "ERC20") {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0002)
                } else {
                    tv_coin_type_address.text = mContext.resources.getString(R.string.wallet_receive_0003)
                }

                getPickupAddressBookData(mCurrency, mChainNameList[2])

            }
            // Both the text button and the icon copy the address as displayed, not mAddress.
            R.id.tv_copy,R.id.iv_copy_address ->{
                val copied = MyAppUtil.copyContent(tv_coin_address.text.toString())
                if(copied){
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
            // addressLabel is set to "" when the server returns no label, and its row is hidden in
            // that case.
            R.id.iv_copy_address_label -> {
                val copied = MyAppUtil.copyContent(addressLabel)
                if(copied){
                    MyToast.showToast(R.string.Universal_0118)
                }
            }
            // Sharing only starts once an address is displayed. requestEach emits one result for
            // the permission: if granted, the share grid opens; if not, the app's settings page
            // opens.
            R.id.tv_share -> {

                val content = tv_coin_address.text

                if (!TextUtils.isEmpty(content)) {
                    RxPermissions(this)
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { permission ->
                            if (permission.granted) {
                                myGridShareDialog.show()
                            } else {
                                AppGoSettingUtil.toSelfSetting(this@AssetsCollectionActivity)
                            }
                        }
                }

            }
          }
    }

    // Loads every currency and shows only the first entry; a null list, an empty list or an empty
    // currency field leaves the screen unchanged.
    private fun getAllCurrencyList() {
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java).getAllCurrencyList()
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>(){
                override fun onSuccess(bean: ArrayList<AssetsListBean>?) {

                    // The loading dialog is dismissed in onSuccess only.
                    dismissLoadingDialog()
                    if(null != bean){
                        if(bean.isNotEmpty())
                            if(!TextUtils.isEmpty(bean[0]!!.currency)){

                                mCurrency = bean[0]!!.currency
                                mSymbols = bean[0]!!.symbol
                                ViewUtil.loadCurrencyIcon(mContext as Activity, iv_coin_type, bean[0]!!.currency)
                                tv_coin_type.text = bean[0]!!.symbol

                                val chainNames: List<String> = bean[0]!!.chainName
                                showLinkType(chainNames)

                                // The same list is shared between the tabs and mChainNameList,
                                // which the tab clicks index into.
                                mChainNameList = chainNames as ArrayList<String>

                                // With chains, the first chain's address is loaded and the heading
                                // is set to wallet_receive_0001 whatever that chain's name is.
                                // With none, "" is passed so linkType is left out of the request.
                                if (chainNames.isNotEmpty()) {

                                    getPickupAddressBookData(mCurrency, chainNames[0])
                                    tv_coin_type_address.text =
                                        mContext.resources.getString(R.string.wallet_receive_0001)
                                } else {
                                    getPickupAddressBookData(mCurrency, "")
                                }
                            }
                    }
                }
            })
    }

    // Fetches the receiving address for a currency and chain and refreshes the address, label,
    // first-view tips and QR views. An empty linkType sends only "currency".
    private fun getPickupAddressBookData(currency: String, linkType: String) {
        val params = HashMap<String, Any>()
        params["currency"] = currency

        if(linkType.isNotEmpty()){
            params["linkType"] = linkType
        }

        RetrofitClient.get().retrofit.create(ApiService::class.java).getPutMoneyInfo(params)
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeWith(object : BaseObserver<RechargeAddressBean>(){

                override fun onSuccess(bean: RechargeAddressBean?) {

                    if(null != bean){

                        // A null bean or an empty address leaves every view as it was, including
                        // any previous address.
                        if (!TextUtils.isEmpty(bean.address)) {

                            mAddress = bean.address

                            tv_coin_address.setText(bean.address)
                            // The label row appears only when labelAddress is non-empty; otherwise
                            // addressLabel is cleared, so the label copy button copies "".
                            if(!TextUtils.isEmpty(bean.labelAddress)){
                                tv_address_label_tips.visibility = View.VISIBLE
                                rv_address_label.visibility = View.VISIBLE
                                addressLabel = bean.labelAddress
                                tv_address_label.text = String.format(mContext.resources.getString(R.string.wallet_send_0030), bean.labelAddress)
                            }else{
                                tv_address_label_tips.visibility = View.GONE
                                rv_address_label.visibility = View.GONE
                                addressLabel = ""
                                tv_address_label.text = ""
                            }

                            // Builds the history key. For example, symbol "ABC" with linkType
                            // "ERC20" gives "ABC_ERC20", and an empty linkType gives just "ABC".
                            val curType = if(TextUtils.isEmpty(linkType)){
                                mSymbols
                            }else{
                                "${mSymbols}_${linkType}"
                            }

                            // The tips dialog appears the first time a key is seen for this user.
                            // The key is then added and the whole list is written back, so later
                            // loads of the same symbol and chain skip the dialog.
                            if(!historyList.contains(curType)){
                                AssetsPayTipsDialog.showGeneralDialog(this@AssetsCollectionActivity, curType, "", object : DialogCallBack {
                                    override fun confirm() {

                                    }
                                })
                                historyList.add(curType)
                                SpUtil.setDataList(mContext, SpUtil.getUserId() +"currencyList", historyList)
                            }

                            // The QR code encodes the address text just set on tv_coin_address.
                            // Its views are revealed only when a bitmap was produced.
                            val qrCode = QRCodeUtil.createQRCode(tv_coin_address.text.toString(),400,400,null,null)
                            if(null != qrCode){
                                tv_coin_address_title.visibility = View.VISIBLE
                                tv_share.visibility = View.VISIBLE
                                iv_coin_address_bg.visibility = View.VISIBLE
                                iv_coin_address_qr.visibility = View.VISIBLE
                                hint_codetv.visibility = View.GONE
                                iv_coin_address_qr!!.setImageBitmap(qrCode)
                            }

                        }

                    }
                }

                // On failure the address title, copy, share and QR views are hidden, the hint is
                // shown, and the address text is cleared. This also blocks the tv_share path,
                // which needs a non-empty address.
                override fun onError(e: Throwable) {
                    super.onError(e)

                    tv_coin_address_title.visibility = View.GONE
                    tv_copy.visibility = View.GONE
                    tv_share.visibility = View.GONE
                    iv_coin_address_bg.visibility = View.GONE
                    iv_coin_address_qr.visibility = View.GONE
                    hint_codetv.visibility = View.VISIBLE
                    iv_coin_address_qr!!.setImageResource(R.mipmap.icon_group_nomoal)
                    tv_coin_address!!.setText("")
                }
            })



    }

    // State shared by the loaders, tab clicks and share builders; empty strings until the first
    // response arrives.
    private var mCurrency:String =""
    private var mAddress:String =""
    private var mChainNameList = ArrayList<String>()
    private var mSymbols: String = ""
    private var addressLabel = ""



    // Looks up one currency. The icon and mCurrency use the passed id, not the response's currency
    // field, and the response's chain names are appended to mChainNameList.
    private fun getCurrencyTypeInfo(currency: String) {

        RetrofitClient.get().retrofit.create(ApiService::class.java).getCurrencyTypeInfo(currency)
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeWith(object : BaseObserver<ArrayList<AssetsListBean>>(){

                override fun onSuccess(bean: ArrayList<AssetsListBean>?) {

                    if(null != bean){
                        if(bean.isNotEmpty()){
                            ViewUtil.loadCurrencyIcon(mContext as Activity, iv_coin_type, currency)
                            tv_coin_type.text = bean[0]!!.symbol

                            mChainNameList.addAll(bean[0]!!.chainName)

                            showLinkType(bean[0]!!.chainName)
                            mCurrency = currency
                            mSymbols = bean[0]!!.symbol

                            // As in getAllCurrencyList, an empty chain list sends the request
                            // without linkType.
                            if (bean[0]!!.chainName.isNotEmpty()) {
                                getPickupAddressBookData(mCurrency, bean[0]!!.chainName[0])
                                tv_coin_type_address.text =
                                    mContext.resources.getString(R.string.wallet_receive_0001)
                            } else {
                                getPickupAddressBookData(mCurrency, "")
                            }
                        }
                    }
                }
            })
    }

    // Fills up to three chain tabs in list order. For example, ["OMNI","ERC20"] shows tabs 1 and 2
    // and hides tab 3. An empty list, or one with more than three entries, hides every tab and
    // makes the heading invisible.
    fun showLinkType(bean: List<String>) {
        tv_coin_type_address.visibility = View.VISIBLE
        when (bean.size) {
            1 -> {
                tv_collection_type_1.visibility = View.VISIBLE
                tv_collection_type_2.visibility = View.GONE
                tv_collection_type_3.visibility = View.GONE
                tv_collection_type_1.text = bean[0]
            }
            2 -> {
                tv_collection_type_1.visibility = View.VISIBLE
                tv_collection_type_2.visibility = View.VISIBLE
                tv_collection_type_3.visibility = View.GONE
                tv_collection_type_1.text = bean[0]
                tv_collection_type_2.text = bean[1]
            }
            3 -> {
                tv_collection_type_1.visibility = View.VISIBLE
                tv_collection_type_2.visibility = View.VISIBLE
                tv_collection_type_3.visibility = View.VISIBLE
                tv_collection_type_1.text = bean[0]
                tv_collection_type_2.text = bean[1]
                tv_collection_type_3.text = bean[2]
            }
            else -> {
                tv_collection_type_1.visibility = View.GONE
                tv_collection_type_2.visibility = View.GONE
                tv_collection_type_3.visibility = View.GONE
                tv_coin_type_address.visibility = View.INVISIBLE
            }
        }
    }

    // Handles two returns: the coin picker, which replaces the currency and resets tab state, and
    // the share chooser, which closes the remembered preview dialog.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SELECT_REQUEST_CODE && resultCode == RESULT_OK) {
            // A successful pick with no data is ignored.
            if (data == null) return
            data.getStringExtra("currencyUrl")
            // The picker returns the chosen currency as a parcelable
            // NewAssetsListBean.AssetsListBean under "currency".
            val currency =
                data.getParcelableExtra<NewAssetsListBean.AssetsListBean>("currency")

            tv_coin_type.text = currency!!.symbol
            mCurrency = currency.currency
            mSymbols = currency.symbol

            ViewUtil.loadCurrencyIcon(mContext as Activity, iv_coin_type, mCurrency)
            // The chain list is replaced here, not appended to, and the tabs are rebuilt from the
            // new currency.
            mChainNameList = currency.chainName as ArrayList<String>
            showLinkType(currency.chainName)

            // The first tab is marked as selected again, because the address is reloaded for chain
            // 0 whichever tab was active before.
            if (mChainNameList.isNotEmpty()) {
                getPickupAddressBookData(mCurrency, mChainNameList[0])

                val tabSelect: Int = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_808080)).getColor(
                    0,
                    resources.getColor(R.color.white)
                )
                tv_collection_type_1.setTextColor(mContext.resources.getColor(R.color.color_2f54eb))
                tv_collection_type_2.setTextColor(tabSelect)
                tv_collection_type_3.setTextColor(tabSelect)
                if (mChainNameList[0] == "OMNI") {
                    tv_coin_type_address.text =
                        mContext.resources.getString(R.string.wallet_receive_0001)
                } else if (mChainNameList[0] == "ERC20") {
                    tv_coin_type_address.text =
                        mContext.resources.getString(R.string.wallet_receive_0002)
                } else {
                    tv_coin_type_address.text =
                        mContext.resources.getString(R.string.wallet_receive_0003)
                }
            } else {
                getPickupAddressBookData(mCurrency, "")
            }
        }else if(requestCode == REQUEST_SHARE_SUCCESS_CODE){
            if(shareDialog != null && shareDialog!!.isShowing){
                shareDialog!!.dismiss()
            }
        }
    }

    // Layout whose views the synthetic imports bind by id, as used throughout this activity.
    override fun getLayoutResId(): Int = R.layout.activity_assets_collection

}

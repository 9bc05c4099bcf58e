/*
 * Shows a VIP purchase screen with a horizontal list of VIP goods, and runs the purchase for the
 * selected item. initView binds the views and fills the user header from the stored user bean.
 * initData then calls getVipGoods, which preselects item 0 and fills the price, currency and
 * duration labels. mPrice, mCurrency and mGoodId hold the current selection; getVipGoods or
 * onItemClick sets them, and the buy click, commitDeal, paySuccess and showError read them. The
 * buy row calls purchase, whose success dialog leads to commitDeal, and that passes the password
 * to GroupViewModel.payBuyVip with this fragment as the IPayResultView that receives paySuccess or
 * showError.
 */
package com.valsalio.didi.main.me.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.adapter.GridVipAdapter
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.groupchat.GroupViewModel
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.model.VipGoodsBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.BuyVipCommitDialog
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.CustomGridView
import com.valsalio.didi.view.LightningView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 购买会员
 */
class BuyVipFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener,
    IPayResultView {
    private lateinit var ci_user_header: CircleImageView

    private lateinit var tv_user_name: TextView
    private lateinit var tv_vip_status: TextView

    private lateinit var tv_user_id: TextView

    private lateinit var vip_list: RecyclerView
    private lateinit var grid_vip_service:CustomGridView
    private lateinit var tv_vip_bug_money: TextView
    private lateinit var tv_vip_bug_type: TextView
    private lateinit var tv_vip_bug_time: TextView
    private lateinit var tv_vip_bug_status: TextView
    private lateinit var tv_to_didi: TextView
    private lateinit var tv_didi_add_service: TextView
    private lateinit var buyVipAdapter: BuyVipAdapter
    private lateinit var ll_bug_vip: LinearLayout
    private lateinit var ll_empty: LinearLayout

    var mPrice = ""  //选择的价格
    var mCurrency = ""  //选择的货币种类

    private var mFreeCurrency = ""


    /**
     * Sent as goodsId in purchase; set together with mPrice and mCurrency whenever the selection
     * changes.
     */
    private var mGoodId = ""

    private lateinit var lightingview: LightningView
    private lateinit var touxikuang:ImageView
    private lateinit var tv_level:TextView
    private lateinit var iv_vip_logo: ImageView
    /**
     * onItemClick uses this index to clear the old highlight, so it must match the item
     * getVipGoods marks with isClick, which is item 0.
     */
    private  var isFirst:Int = 0 //当前选中项的位置，默认第0条为选中状态
    lateinit var scroll: ScrollView

    /**
     * Paired by index with iconNameMy, so both must keep the same length and order; GridVipAdapter
     * also receives the count 6.
     */
    private  val  iconMy :IntArray= intArrayOf(
        R.mipmap.icon_vip_right4,
        R.mipmap.icon_vip_right2,

        R.mipmap.icon_vip_right3,
        R.mipmap.icon_vip_right5,
        R.mipmap.icon_vip_right1,
        R.mipmap.icon_vip_right6,
    )
    /**
     * Filled in initView rather than at declaration because getString needs the fragment's
     * resources, which exist only once it is attached.
     */
    lateinit var iconNameMy: MutableList<String>

    /**
     * Scoped to this fragment through ViewModelProvider(this); only commitDeal uses it, to submit
     * the payment.
     */
    private lateinit var groupViewModel: GroupViewModel


    override fun getLayoutResId(): Int = R.layout.fragment_buy_vip

    /**
     * Each lookup casts to a non-null view type, so rootView must not be null: the first cast
     * throws if it is.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        iconNameMy = arrayOf(
            resources.getString(R.string.my_vip_0004),
            resources.getString(R.string.my_vip_0005),
            resources.getString(R.string.my_vip_0006),
            resources.getString(R.string.my_vip_0007),
            resources.getString(R.string.my_vip_0008),
            resources.getString(R.string.my_vip_0009),
        ).toMutableList()



        grid_vip_service = rootView?.findViewById<View>(R.id.grid_vip_service) as CustomGridView

        vip_list = rootView?.findViewById<View>(R.id.vip_list) as RecyclerView
        ci_user_header = rootView?.findViewById<View>(R.id.ci_user_header) as CircleImageView
        tv_user_name =rootView?.findViewById<View>(R.id.tv_user_name) as TextView
        tv_vip_status =rootView?.findViewById<View>(R.id.tv_vip_status) as TextView
        tv_user_id =rootView?.findViewById<View>(R.id.tv_user_id) as TextView

        tv_vip_bug_money =rootView?.findViewById<View>(R.id.tv_vip_bug_money) as TextView
        tv_vip_bug_type =rootView?.findViewById<View>(R.id.tv_vip_bug_type) as TextView
        tv_vip_bug_time =rootView?.findViewById<View>(R.id.tv_vip_bug_time) as TextView
        tv_vip_bug_status =rootView?.findViewById<View>(R.id.tv_vip_bug_status) as TextView
        tv_to_didi =rootView?.findViewById<View>(R.id.tv_to_didi) as TextView
        tv_didi_add_service =rootView?.findViewById<View>(R.id.tv_didi_add_service) as TextView
        ll_bug_vip =rootView?.findViewById<View>(R.id.ll_bug_vip) as LinearLayout
        scroll =rootView?.findViewById<View>(R.id.scroll) as ScrollView
        ll_empty =rootView?.findViewById<View>(R.id.ll_empty) as LinearLayout


        // The 6 matches the length of both iconMy and iconNameMy.
        val gridAdapter = GridVipAdapter(context,iconMy, iconNameMy,6)
        grid_vip_service.adapter = gridAdapter





        touxikuang  = rootView?.findViewById<View>(R.id.touxikuang) as ImageView
        tv_level  = rootView?.findViewById<View>(R.id.tv_level) as TextView
        iv_vip_logo = rootView?.findViewById<View>(R.id.iv_vip_logo) as ImageView
        ll_bug_vip.setOnClickListener(this)
        tv_to_didi.setOnClickListener(this)
        tv_didi_add_service.setOnClickListener(this)

        lightingview = rootView!!.findViewById(R.id.lightingview)

        // The first text formats my_luckyid_0006 with an empty argument, then both texts are split
        // into two colours, grey and brown, around the second string.
        tv_to_didi.text =  SpannableUtil.setTextSpannable(mContext, String.format(SpannableUtil.getLocalString(mContext,R.string.my_luckyid_0006),""),SpannableUtil.getLocalString(mContext,R.string.my_luckyid_0007),R.color.color_B3B3B3,R.color.color_8D6F4B,true)
        tv_didi_add_service.text =  SpannableUtil.setTextSpannable(mContext, SpannableUtil.getLocalString(mContext,R.string.my_vip_0011),SpannableUtil.getLocalString(mContext,R.string.my_luckyid_0011),R.color.color_B3B3B3,R.color.color_8D6F4B,false)

 // True only when the request language header equals "zh-cn"; BuyVipAdapter receives it as its
 // only argument.
 val contentAll:Boolean=   if(AppLanguageUtils.getHttpHeardLanguage() == "zh-cn") true else false

        buyVipAdapter = BuyVipAdapter(contentAll)
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        vip_list.layoutManager = LinearLayoutManager(mContext).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        vip_list.adapter = buyVipAdapter

        buyVipAdapter?.setOnItemClickListener(this)


        // If no user bean is stored, the header and status views keep their layout defaults and no
        // scroll listener is attached. The listener casts the host to VipAndNumberActivity, so
        // this fragment expects to live in that activity.
        SpUtil.readUserBean()?.let {

            UserInfoSetUtil.setInfo(mContext,ci_user_header,touxikuang,iv_vip_logo,tv_level,tv_user_id,lightingview,it.vipType,it.headImg,it.userRank,it.inviteCode,it.inviteCodeType, tv_user_name,
                it.nickName)
            tv_user_name!!.setTextColor(ContextCompat.getColor(mContext, R.color.white))

            // A vipType of 0 shows two fixed strings. Any other value formats vipExpireTime
            // through DateTimeUtils.stampToDate with pattern yyyy-MM-dd into my_vip_0022.
            if (0 == it.vipType) {
                tv_vip_status.text = getString(R.string.my_vip_0002)
                tv_vip_bug_status.text = getString(R.string.my_vip_0014)
            } else {
                tv_vip_status.text = String.format(
                    getString(R.string.my_vip_0022),
                    DateTimeUtils.stampToDate(it.vipExpireTime.toString() + "", "yyyy-MM-dd")
                )
                tv_vip_bug_status.text = getString(R.string.my_vip_0020)

            }
            //滚动时把纵向滚动距离交给宿主 Activity 调整透明度
            scroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                (lifecycleActivity as VipAndNumberActivity?)?.setAlp(scrollY.toFloat())
            }
        }
    }

    /**
     * Loads only the goods list; the user section was already filled in initView.
     */
    override fun initData() {
        getVipGoods()
    }

    /**
     * A success with a null body does nothing, and failures are left to BaseObserver. The dialog
     * reads mCurrency and mPrice when the response arrives, not the arguments passed here.
     */
    private fun purchase(bizId: String, currency: String, goodsId: String, price: String) {
        RetrofitClient.get()
            .retrofit
            .create(ApiService::class.java)
            .purchase(bizId, currency, goodsId, price, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<PayVipBodyBean>(){
                override fun onSuccess(data: PayVipBodyBean?) {
                    data?.let {
                        // setOnItemClick ignores pos, so any button the dialog reports continues
                        // to commitDeal with the order body the server returned.
                        val buyVipCommitDialog = BuyVipCommitDialog(mContext,mCurrency,mCurrency,mPrice,"0",mCurrency,object : BuyVipCommitDialog.OnItemClick{
                            override fun setOnItemClick(pos: Int) {
                                commitDeal(it)
                            }
                        })
                        buyVipCommitDialog.show()
                    }
                }
            })
    }


    /**
     * Moves the highlight by flipping isClick on the tapped item and on the old one. For example,
     * with isFirst 0, tapping 2 sets item 2 true and item 0 false, sets isFirst to 2, and copies
     * item 2 into the labels and selection fields. Tapping the current item only redraws. If
     * either getItem returns null, the method returns before notifyDataSetChanged.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        if (isFirst != position) {

            buyVipAdapter.getItem(position)?.let {
                it.isClick = !(it.isClick)

            } ?: return
            buyVipAdapter.getItem(isFirst)?.let {

                it.isClick = !(it.isClick)
            } ?: return

            isFirst = position

            tv_vip_bug_money.text = buyVipAdapter.getItem(position)!!.price.toString() + ""
            tv_vip_bug_money.text=buyVipAdapter.getItem(position)!!.price.toString()
            tv_vip_bug_type.text=buyVipAdapter.getItem(position)!!.symbol
            mPrice = buyVipAdapter.getItem(position)!!.price.toString()
            mCurrency = buyVipAdapter.getItem(position)!!.currency
            mGoodId = buyVipAdapter.getItem(position)!!.vipGoodId
            // A validityTime of 1 uses the singular string my_vip_0023; any other value is
            // formatted into my_vip_0024, so 12 becomes "12".
            if (buyVipAdapter.getItem(position)?.validityTime == 1){
                tv_vip_bug_time.text=getString(R.string.my_vip_0023)
            }else{
                tv_vip_bug_time.text=String.format(getString(R.string.my_vip_0024),buyVipAdapter.getItem(position)?.validityTime.toString() + "")
            }

        }


        buyVipAdapter?.notifyDataSetChanged()
    }


    /**
     * A null or empty list shows ll_empty and hides both the list and the buy row, so purchase
     * cannot be started without goods.
     */
    fun getVipGoods() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getVipGoods()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<VipGoodsBean>>() {
                override fun onSuccess(data: List<VipGoodsBean>?) {
                  if ( data !=null && data.isNotEmpty()){
                      ll_empty.visibility=View.GONE
                      vip_list.visibility=View.VISIBLE
                      ll_bug_vip.visibility=View.VISIBLE

                      // 默认选中第一个
                      data[0].isClick = true
                      buyVipAdapter?.setNewData(data as MutableList<VipGoodsBean>)

                      // Copies item 0 into the labels and selection fields just as onItemClick
                      // does for a tapped item, so the screen and isFirst agree before any tap.
                      tv_vip_bug_money.text = data[0].price.toString() + ""
                      tv_vip_bug_type.text=data[0].symbol
                      mPrice = data[0].price.toString()
                      mCurrency= data[0].currency
                      mGoodId =data[0].vipGoodId
                      if (data[0].validityTime == 1){
                          tv_vip_bug_time.text=getString(R.string.my_vip_0023)
                      }else{
                          tv_vip_bug_time.text=String.format(getString(R.string.my_vip_0024),data[0].validityTime.toString() + "")
                      }

                  }else{
                      ll_empty.visibility=View.VISIBLE
                      vip_list.visibility=View.GONE
                      ll_bug_vip.visibility=View.GONE
                  }
                }

            })
    }

    //点击事件
    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.ll_bug_vip ->{
                if (!MyAppUtil.isDoubleClick())
                // The current time in milliseconds is used as bizId, so each purchase request gets
                // a new value.
                purchase(System.currentTimeMillis().toString(),mCurrency, mGoodId, mPrice)

            }


            R.id.tv_to_didi ->{

            }

            // Builds the web address from htmlAddServiceUrl plus language and colour mode. For
            // example, a zh-cn header in day theme gives "?language=zh-cn&colorMode=day" after the
            // base address, passed under the key "url".
            R.id.tv_didi_add_service ->{
                if (!MyAppUtil.isDoubleClick()) {
                    val bundle = Bundle()
                    val isDay = SpUtil.getTheme()
                    bundle.putString("url", (HttpUrl.htmlAddServiceUrl()
                            + "?language=" + AppLanguageUtils.getHttpHeardLanguage()
                            + if (isDay) "&colorMode=day" else "&colorMode=night"))
                    startActivity(MyWebViewActivity::class.java, bundle)
                }
            }

        }


    }
    /**
     * 购买交易操作
     */
     fun commitDeal(vipOrderBean: PayVipBodyBean) {
        // Without a fund password the user gets a dialog whose confirm button opens
        // SafeSetActivity, and the method returns without opening the password sheet.
        if (!SpUtil.readUserBean().existFundPassWord) {

            DialogUtil.showDialog(mContext, getString(R.string.Universal_0059), getString(R.string.my_safety_0044),
                true, getString(R.string.Universal_0063), getString(R.string.Universal_0073),
                false, object : DialogUtil.OnBtnListener {
                    override fun onBtnConfirm(value: Any?) {
                        startActivity(Intent(mContext, SafeSetActivity::class.java))
                    }

                    override fun onBtnCancel(value: Any?) {
                    }
                })
            return
        }
        val payPasswordFragment = PayPasswordFragment()
        // The amount shown is mPrice parsed as a double, with mCurrency as the currency.
        payPasswordFragment.showAssets(childFragmentManager,2, getString(R.string.wallet_list_0011), mPrice.toDouble(),
            mCurrency, 4, object : PayPasswordFragment.OnPayListener {
                // Only the password is used; sendAmount and currencyAccountType are ignored. The
                // dialog is passed on so that showError can clear its input.
                override fun onPay(dialog: PayPasswordFragment, password: String,sendAmount: Double,currencyAccountType: String) {
                    // 提交购买订单
                    groupViewModel?.payBuyVip(password, vipOrderBean, this@BuyVipFragment, dialog)
                }
            })

    }


    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * prePayBean is ignored; the success screen gets the price and currency of the current
     * selection as pay_money and currency.
     */
    override fun paySuccess(prePayBean: Any?) {
        startActivity(Intent(mContext, BuyVipSuccessActivity::class.java).also {
            it.putExtra("pay_money", mPrice)
            it.putExtra("currency", mCurrency)
        })
    }

    /**
     * Chooses the reaction by errCode. A wrong fund password shows a toast and clears the sheet so
     * the user can retry in place. No available balance opens a dialog naming mCurrency, whose
     * confirm button opens AssetsCollectionActivity1 with that currency. Any other code shows
     * errMsg as a toast.
     */
    override fun showError(e: ApiException, payPasswordFragment: PayPasswordFragment) {
        e?.let {
            when (e.errCode) {
                "isv.fund_pwd_error" -> {
                    ToastUtil.showToast(mContext.resources.getString(R.string.my_safety_0043))
                    payPasswordFragment?.clearPassword()
                }
                "isv.no_available_balance" -> {

                    DialogUtil.showDialog(
                        mContext, getString(R.string.Universal_0279), String.format(
                            mContext.resources.getString(R.string.wallet_send_0035), mCurrency
                        ),
                        true, getString(R.string.Universal_0063), getString(R.string.wallet_search_0011),
                        false, object : DialogUtil.OnBtnListener {
                            override fun onBtnConfirm(value: Any?) {
                                startActivity(Intent(mContext, AssetsCollectionActivity1::class.java).apply {
                                    putExtra("currency", mCurrency)
                                })
                            }

                            override fun onBtnCancel(value: Any?) {

                            }

                        })
                }
                else -> {
                    ToastUtil.showToast(e.errMsg)
                }
            }
        }
    }

}

/*
 * Shows three grids of purchasable codes, one per rank "1", "2" and "3", and runs the purchase of
 * the one the user picks. initData fetches each rank's list and the per-rank price labels. A tap
 * in a grid records the pick in shared fields (selectNumberType, mVipNumberId, mPrice, mCurrency)
 * and clears the other two grids. The buy button then chains getBizId, purchase, a confirmation
 * dialog, commitDeal and a pay-password fragment, and payment results come back through the
 * IPayResultView callbacks. initView must run before initData, because initData and the click
 * handlers dereference the bound views with !!.
 */
package com.valsalio.didi.main.me.vip

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.didi.message.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.groupchat.GroupViewModel
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.model.PrettyCodeParamBean
import com.valsalio.didi.model.VipNumberBean
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.BuyVipCommitDialog
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.CustomGridView
import com.valsalio.didi.view.shadowlayout.ShadowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the click listener for the refresh and buy views and as the IPayResultView that receives
 * the purchase outcome. All view fields are null until initView binds them.
 */
class BuyNumberFragment : BaseFragment(), View.OnClickListener, IPayResultView {
    /**
     * Tells which grid the current pick came from: 0 before any pick, otherwise 1, 2 or 3. A
     * grid's refresh button clears the pick only when this matches that grid.
     */
    private var selectNumberType: Int = 0
    private var gv_lt_number1: CustomGridView? = null
    private var gv_lt_number2: CustomGridView? = null
    private var gv_lt_number3: CustomGridView? = null
    private var number1Adapter: MyAdapter? = null
    private var number2Adapter: MyAdapter? = null
    private var number3Adapter: MyAdapter? = null
    /**
     * These hold the latest response for each rank. Item clicks index into them by grid position,
     * so each must stay the same list its adapter shows.
     */
    private var number1List: ArrayList<VipNumberBean> = ArrayList()
    private var number2List: ArrayList<VipNumberBean> = ArrayList()
    private var number3List: ArrayList<VipNumberBean> = ArrayList()
    private var tv_number1_name: TextView? = null
    private var tv_number2_name: TextView? = null
    private var tv_number3_name: TextView? = null
    private var tv_number1_price: TextView? = null
    private var tv_number2_price: TextView? = null
    private var tv_number3_price: TextView? = null
    private var rv_number1_price: RelativeLayout? = null
    private var rv_number2_price: RelativeLayout? = null
    private var rv_number3_price: RelativeLayout? = null
    private var currency: String = ""

    private var iv_number_out_1: ImageView? = null
    private var iv_number_out_2: ImageView? = null
    private var iv_number_out_3: ImageView? = null
    lateinit var scrollView: ScrollView
    private var rv_number1_refresh: RelativeLayout? = null
    private var rv_number2_refresh: RelativeLayout? = null
    private var rv_number3_refresh: RelativeLayout? = null
    private var iv_number1_refresh: ImageView? = null
    private var iv_number2_refresh: ImageView? = null
    private var iv_number3_refresh: ImageView? = null
    private var rv_no_net: RelativeLayout? = null
    private var tv_refresh: TextView? = null
    private var tv_buy: TextView? = null
    private var tv_user_name: TextView? = null
    private var tv_user_number: TextView? = null
    private var ci_user1: CircleImageView? = null
    private var rv_user_info: RelativeLayout? = null
    private var tv_no_vip_number: TextView? = null
    /**
     * The price and currency of the current pick, both kept as strings. They are reused for the
     * pay dialog, the purchase request and the success screen, and they are reset to "" when the
     * picked grid is refreshed.
     */
    var mPrice = ""
    var mCurrency = ""
    private var mFreeCurrency = ""
    /**
     * The prettyCodeId of the picked code; an empty value makes the buy button show a toast
     * instead of buying.
     */
    private var mVipNumberId = ""
    /**
     * Counts failed requests since the last success. It is shared by the three rank requests and
     * the price-parameter request, and any success resets it to 0.
     */
    private var errorTime = 0
    private var groupViewModel: GroupViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_buy_number
    }


    /**
     * Binds every view by id and wires the clicks. The casts throw if a view is missing from
     * fragment_buy_number, so the layout and these ids must stay in step.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        gv_lt_number1 = rootView?.findViewById<View>(R.id.gv_lt_number1) as CustomGridView
        gv_lt_number2 = rootView?.findViewById<View>(R.id.gv_lt_number2) as CustomGridView
        gv_lt_number3 = rootView?.findViewById<View>(R.id.gv_lt_number3) as CustomGridView
        tv_number1_name = rootView?.findViewById<View>(R.id.tv_number1_name) as TextView
        tv_number2_name = rootView?.findViewById<View>(R.id.tv_number2_name) as TextView
        tv_number3_name = rootView?.findViewById<View>(R.id.tv_number3_name) as TextView
        tv_number1_price = rootView?.findViewById<View>(R.id.tv_number1_price) as TextView
        tv_number2_price = rootView?.findViewById<View>(R.id.tv_number2_price) as TextView
        tv_number3_price = rootView?.findViewById<View>(R.id.tv_number3_price) as TextView

        rv_number1_refresh = rootView?.findViewById<View>(R.id.rv_number1_refresh) as RelativeLayout
        rv_number2_refresh = rootView?.findViewById<View>(R.id.rv_number2_refresh) as RelativeLayout
        rv_number3_refresh = rootView?.findViewById<View>(R.id.rv_number3_refresh) as RelativeLayout
        iv_number1_refresh = rootView?.findViewById<View>(R.id.iv_number1_refresh) as ImageView
        iv_number2_refresh = rootView?.findViewById<View>(R.id.iv_number2_refresh) as ImageView
        iv_number3_refresh = rootView?.findViewById<View>(R.id.iv_number3_refresh) as ImageView
        rv_number1_price = rootView?.findViewById<View>(R.id.rv_number1_price) as RelativeLayout
        rv_number2_price = rootView?.findViewById<View>(R.id.rv_number2_price) as RelativeLayout
        rv_number3_price = rootView?.findViewById<View>(R.id.rv_number3_price) as RelativeLayout
        iv_number_out_1 = rootView?.findViewById<View>(R.id.iv_number_out_1) as ImageView
        iv_number_out_2 = rootView?.findViewById<View>(R.id.iv_number_out_2) as ImageView
        iv_number_out_3 = rootView?.findViewById<View>(R.id.iv_number_out_3) as ImageView
        scrollView = rootView?.findViewById<ScrollView>(R.id.scrollView) as ScrollView
        rv_no_net = rootView?.findViewById<RelativeLayout>(R.id.rv_no_net) as RelativeLayout
        tv_refresh = rootView?.findViewById<View>(R.id.tv_refresh) as TextView
        tv_buy = rootView?.findViewById<View>(R.id.tv_buy) as TextView
        tv_user_name = rootView?.findViewById<View>(R.id.tv_user_name) as TextView
        tv_user_number = rootView?.findViewById<View>(R.id.tv_user_number) as TextView
        ci_user1 = rootView?.findViewById<View>(R.id.ci_user1) as CircleImageView
        tv_no_vip_number = rootView?.findViewById<View>(R.id.tv_no_vip_number) as TextView
        rv_user_info = rootView?.findViewById<View>(R.id.rv_user_info) as RelativeLayout

        tv_buy!!.setOnClickListener(this)
        rv_number1_refresh!!.setOnClickListener(this)
        rv_number2_refresh!!.setOnClickListener(this)
        rv_number3_refresh!!.setOnClickListener(this)
        tv_refresh!!.setOnClickListener(this)
        // Forwards the vertical scroll offset, as a float, to the hosting VipAndNumberActivity's
        // setAlp. The cast assumes that activity is always the host whenever one is attached.
        scrollView.setOnScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (lifecycleActivity != null){
                (lifecycleActivity as VipAndNumberActivity).setAlp(scrollY.toFloat())
            }
        }


    }

    /**
     * Installs one adapter per grid, then starts four independent requests: three code lists and
     * one price list. Their replies may arrive in any order. It also fills the user header from
     * the stored user bean.
     */
    override fun initData() {

        // If the argument is absent, calling toString on the null result yields the text "null"
        // rather than an empty string.
        currency = arguments?.getString("currency").toString()

        number1Adapter = MyAdapter()
        number2Adapter = MyAdapter()
        number3Adapter = MyAdapter()
        gv_lt_number1!!.adapter = number1Adapter
        gv_lt_number2!!.adapter = number2Adapter
        gv_lt_number3!!.adapter = number3Adapter
        getVipNumber("1", null)
        getVipNumber("2", null)
        getVipNumber("3", null)
        getPrettyCodeParam()

        // Scoped to this fragment; commitDeal uses it to submit the payment.
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)

        // Picking in grid 1 gives the other two adapters the no-selection position and copies this
        // item's id, price and currency into the shared pick fields. For example, tapping position
        // 3 selects number1List[3] and sets selectNumberType to 1.
        gv_lt_number1!!.setOnItemClickListener { _, _, position, _ ->
            number1Adapter!!.setCurrPosition(position)
            number2Adapter!!.setCurrPosition(10)
            number3Adapter!!.setCurrPosition(10)
            selectNumberType = 1
            mVipNumberId = number1List[position].prettyCodeId
            mPrice = number1List[position].price.toString()
            mCurrency = number1List[position].currency
        }
        // Same as grid 1, but for rank 2: only adapter 2 keeps a selection.
        gv_lt_number2!!.setOnItemClickListener { _, _, position, _ ->
            number1Adapter!!.setCurrPosition(10)
            number2Adapter!!.setCurrPosition(position)
            number3Adapter!!.setCurrPosition(10)
            selectNumberType = 2
            mVipNumberId = number2List[position].prettyCodeId
            mPrice = number2List[position].price.toString()
            mCurrency = number2List[position].currency
        }
        // Same as grid 1, but for rank 3: only adapter 3 keeps a selection.
        gv_lt_number3!!.setOnItemClickListener { _, _, position, _ ->
            number1Adapter!!.setCurrPosition(10)
            number2Adapter!!.setCurrPosition(10)
            number3Adapter!!.setCurrPosition(position)
            selectNumberType = 3
            mVipNumberId = number3List[position].prettyCodeId
            mPrice = number3List[position].price.toString()
            mCurrency = number3List[position].currency
        }

        // Any inviteCodeType other than 1 shows the tv_no_vip_number text in place of the user's
        // name, ID line and avatar.
        if (SpUtil.readUserBean().inviteCodeType != 1) {
            tv_no_vip_number!!.visibility = View.VISIBLE
            rv_user_info!!.visibility = View.GONE
        }else{
            tv_no_vip_number!!.visibility = View.GONE
            rv_user_info!!.visibility = View.VISIBLE

            tv_user_name!!.text = SpUtil.readUserBean().nickName
            tv_user_number!!.text = "ID:" + SpUtil.readUserBean().inviteCode
            GlideUtils.loadMyHeadImg(
                SpUtil.readUserBean().headImg,
                ci_user1
            )

        }
        // Any nonzero vipType adds the VIP icon to the right of the name. setBounds is needed
        // because setCompoundDrawables draws using the drawable's own bounds, which are otherwise
        // empty.
        if (SpUtil.readUserBean().vipType != 0) {
            val drawable: Drawable =
                mContext.resources.getDrawable(R.mipmap.icon_vip)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_user_name!!.setCompoundDrawables(null, null, drawable, null)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fetches the codes for one rank on the IO thread and handles the reply on the main thread,
     * routing it by the rank string to that rank's list, adapter and row views.
     */
    fun getVipNumber(prettyCodeRank: String, objectAnimator: ObjectAnimator?) {
        val retrofitService: ApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        retrofitService.getPrettyCodeByRank(prettyCodeRank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<List<VipNumberBean>>() {
                    override fun onSuccess(data: List<VipNumberBean>?) {
                        // Any success clears the failure count and hides the no-network panel,
                        // even if other requests are still failing.
                        errorTime = 0
                        rv_no_net?.visibility = View.GONE
                        if (!data.isNullOrEmpty()) {
                            when (prettyCodeRank) {
                                "1" -> {
                                    // The response list itself becomes the backing list, so item
                                    // clicks read exactly what the adapter displays.
                                    number1List = data as ArrayList<VipNumberBean>
                                    number1Adapter!!.setData(number1List)
                                    // The refresh control is shown only for 9 or more codes: 8
                                    // codes hide it, and 9 show it.
                                    rv_number1_refresh?.visibility =
                                            if (number1List.size < 9) View.GONE else View.VISIBLE
                                }
                                "2" -> {
                                    number2List = data as ArrayList<VipNumberBean>
                                    number2Adapter!!.setData(number2List)
                                    rv_number2_refresh?.visibility =
                                            if (number2List.size < 9) View.GONE else View.VISIBLE
                                }
                                "3" -> {
                                    number3List = data as ArrayList<VipNumberBean>
                                    number3Adapter!!.setData(number3List)
                                    rv_number3_refresh?.visibility =
                                            if (number3List.size < 9) View.GONE else View.VISIBLE
                                }
                                else -> {
                                    // Any rank string other than "1" or "2" is treated like rank
                                    // 3.
                                    number3List = data as ArrayList<VipNumberBean>
                                    number3Adapter!!.setData(number3List)
                                    rv_number3_refresh?.visibility =
                                            if (number3List.size < 9) View.GONE else View.VISIBLE
                                }
                            }
                        } else {
                            // Reached when the reply is null or empty. A null reply is replaced by
                            // an empty list, so the rank's price row, grid and refresh control are
                            // hidden and its iv_number_out image is shown.
                            when (prettyCodeRank) {
                                "1" -> {
                                    number1List = (data ?: ArrayList<VipNumberBean>()) as ArrayList<VipNumberBean>
                                    if (number1List.size == 0) {
                                        rv_number1_price?.visibility = View.GONE
                                        gv_lt_number1?.visibility = View.GONE
                                        rv_number1_refresh?.visibility = View.GONE
                                        iv_number_out_1?.visibility = View.VISIBLE
                                    } else {
                                        rv_number1_price?.visibility = View.VISIBLE
                                        gv_lt_number1?.visibility = View.VISIBLE
                                        rv_number1_refresh?.visibility = View.VISIBLE
                                        iv_number_out_1?.visibility = View.GONE
                                    }
                                }
                                "2" -> {
                                    number2List = (data ?: ArrayList<VipNumberBean>()) as ArrayList<VipNumberBean>
                                    if (number2List.size == 0) {
                                        rv_number2_price?.visibility = View.GONE
                                        gv_lt_number2?.visibility = View.GONE
                                        rv_number2_refresh?.visibility = View.GONE
                                        iv_number_out_2?.visibility = View.VISIBLE
                                    } else {
                                        rv_number2_price?.visibility = View.VISIBLE
                                        gv_lt_number2?.visibility = View.VISIBLE
                                        rv_number2_refresh?.visibility = View.VISIBLE
                                        iv_number_out_2?.visibility = View.GONE
                                    }
                                }
                                "3" -> {
                                    number3List = (data ?: ArrayList<VipNumberBean>()) as ArrayList<VipNumberBean>
                                    if (number3List.size == 0) {
                                        rv_number3_price?.visibility = View.GONE
                                        gv_lt_number3?.visibility = View.GONE
                                        rv_number3_refresh?.visibility = View.GONE
                                        iv_number_out_3?.visibility = View.VISIBLE
                                    } else {
                                        rv_number3_price?.visibility = View.VISIBLE
                                        gv_lt_number3?.visibility = View.VISIBLE
                                        rv_number3_refresh?.visibility = View.VISIBLE
                                        iv_number_out_3?.visibility = View.GONE
                                    }
                                }
                                else -> {
                                    number3List = (data ?: ArrayList<VipNumberBean>()) as ArrayList<VipNumberBean>
                                    if (number3List.size == 0) {
                                        rv_number3_price?.visibility = View.GONE
                                        gv_lt_number3?.visibility = View.GONE
                                        rv_number3_refresh?.visibility = View.GONE
                                        iv_number_out_3?.visibility = View.VISIBLE
                                    } else {
                                        rv_number3_price?.visibility = View.VISIBLE
                                        gv_lt_number3?.visibility = View.VISIBLE
                                        rv_number3_refresh?.visibility = View.VISIBLE
                                        iv_number_out_3?.visibility = View.GONE
                                    }
                                }
                            }

                        }

                    }

                    // Each failure adds one to errorTime, and the panel appears only when the
                    // count reaches exactly 4. For example, three failed rank requests plus a
                    // failed price request show it, but a success in between resets the count to
                    // 0.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        errorTime++
                        // all four requests of a load have failed
                        if (errorTime == 4) {
                            rv_no_net?.visibility = View.VISIBLE
                        }
                    }
                })

    }

    /**
     * Loads the display prices for the three ranks and writes them into the row headers. The
     * request shares errorTime and the no-network panel with getVipNumber.
     */
    fun getPrettyCodeParam() {
        val retrofitService: ApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        retrofitService.getPrettyCodeParam()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<List<PrettyCodeParamBean>>() {
                    override fun onSuccess(data: List<PrettyCodeParamBean>?) {
                        errorTime = 0
                        rv_no_net?.visibility = View.GONE
                        if (!data.isNullOrEmpty()) {
                            // Entries 0, 1 and 2 map to ranks 1, 2 and 3 in order. Each label is
                            // the value's text followed directly by the currency, so a value
                            // printing as 5 with currency ABC shows "5ABC".
                            tv_number1_price?.text =
                                data[0].value.toString() + data[0].currency
                            tv_number2_price?.text =
                                data[1].value.toString() + data[1].currency
                            tv_number3_price?.text =
                                data[2].value.toString() + data[2].currency
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        errorTime++
                        if (errorTime == 4) {
                            rv_no_net?.visibility = View.VISIBLE
                        }
                    }
                })
    }


    /**
     * Backs one grid with a list of VipNumberBean and tracks a single highlighted position per
     * grid.
     */
    inner class MyAdapter : BaseAdapter() {
        private var dataList: ArrayList<VipNumberBean>? = null
        // 10 means no item is selected
        private var currPosition = 10
        /**
         * Empties the previously held list before adopting the new one. The caller must therefore
         * not keep using the old list after this call.
         */
        fun setData(arrayList: ArrayList<VipNumberBean>) {
            this.dataList?.clear()
            this.dataList = arrayList
            notifyDataSetChanged()
        }

        /**
         * Redraws the whole grid so the old highlight is removed and the new one is drawn.
         */
        fun setCurrPosition(position: Int) {
            this.currPosition = position
            notifyDataSetChanged()
        }

        /**
         * Reuses a recycled cell when one is given, reading its holder from the tag set when the
         * cell was first inflated. Otherwise it inflates a new cell and stores a holder on it.
         * Because cells are reused, both branches of the highlight check must set the text color,
         * shadow and background.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(requireContext()).inflate(R.layout.item_buy_vip_number, null)
                holder = ViewHolder(view)
                view.tag = holder

            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            val bean: VipNumberBean = dataList!![position]
            holder.tvLtNumber.text = bean.code.toString()
            // The selected cell gets color_7e5118 text, a visible shadow and a filled background.
            // Every other cell gets color_dab17a text, no shadow and a bordered background.
            if (currPosition == position) {
                holder.tvLtNumber.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_7e5118
                    )
                )
                holder.shadowLayout.visibility = View.VISIBLE
                holder.tvLtNumber.setBackgroundResource(R.color.color_buy_vip_number_item)
            } else {
                holder.tvLtNumber.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_dab17a
                    )
                )
                holder.shadowLayout.visibility = View.GONE
                holder.tvLtNumber.setBackgroundResource(R.drawable.bg_border_dab17a)

            }
            return view
        }

        override fun getItem(position: Int): VipNumberBean? {
            return dataList?.get(position)
        }

        override fun getCount(): Int {
            return dataList?.size ?: 0
        }

        /**
         * Returns "" when nothing is selected. Otherwise it returns the selected item's code as
         * text, and a missing list gives "null".
         */
        fun getCurrLtCode(): String {
            with(currPosition) {
                return when (this) {
                    10 -> ""
                    else -> dataList?.get(currPosition)?.code.toString()
                }
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Looks up the shadow and number views once per inflated cell so getView does not search
         * for them on each redraw.
         */
        inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            var shadowLayout: ShadowLayout = rootView.findViewById<ShadowLayout>(R.id.shadow)
            var tvLtNumber: TextView = rootView.findViewById<TextView>(R.id.tv_lt_number)
        }

    }

    /**
     * Dispatches clicks for the three per-rank refresh controls, the network retry text and the
     * buy button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rv_number1_refresh -> {
                // The pivot is the icon's centre in its own pixel coordinates. The spin runs from
                // 0 to 980 degrees over 1000 ms, and fillAfter keeps the final angle after it
                // ends.
                val startX: Float = iv_number1_refresh!!.width / 2.0f
                val startY: Float = iv_number1_refresh!!.height / 2.0f
                // 顺时针旋转的动画效果
                val animation = RotateAnimation(0F, 980F,startX, startY)
                animation.duration = 1000
                animation.fillAfter = true
                iv_number1_refresh!!.startAnimation(animation)

                // Reloads this rank and drops its highlight. The shared pick is cleared only if it
                // came from this grid, so a pick in another grid survives.
                getVipNumber("1", null)
                number1Adapter!!.setCurrPosition(10)
                if (selectNumberType == 1) {
                    mVipNumberId = ""
                    mPrice = ""
                    mCurrency = ""
                }
            }
            R.id.rv_number2_refresh -> {
                val startX: Float = iv_number2_refresh!!.width / 2.0f
                val startY: Float = iv_number2_refresh!!.height / 2.0f
                // 顺时针旋转的动画效果
                val animation = RotateAnimation(0F, 980F,startX, startY)
                animation.duration = 1000
                animation.fillAfter = true
                iv_number2_refresh!!.startAnimation(animation)

                getVipNumber("2", null)
                number2Adapter!!.setCurrPosition(10)
                if (selectNumberType == 2) {
                    mVipNumberId = ""
                    mPrice = ""
                    mCurrency = ""
                }
            }
            R.id.rv_number3_refresh -> {
                val startX: Float = iv_number3_refresh!!.width / 2f
                val startY: Float = iv_number3_refresh!!.height / 2f
                // 顺时针旋转的动画效果
                val animation = RotateAnimation(0F, 980F,startX, startY)
                animation.duration = 1000
                animation.fillAfter = true
                iv_number3_refresh!!.startAnimation(animation)

                getVipNumber("3", null)
                number3Adapter!!.setCurrPosition(10)
                if (selectNumberType == 3) {
                    mVipNumberId = ""
                    mPrice = ""
                    mCurrency = ""
                }
            }
            // Resets the failure count before re-issuing all four requests, so the panel can again
            // appear after four fresh failures.
            R.id.tv_refresh -> {
                errorTime = 0
                getVipNumber("1", null)
                getVipNumber("2", null)
                getVipNumber("3", null)
                getPrettyCodeParam()
            }
            // The buy button ignores rapid repeat taps. It needs a picked code before starting the
            // order chain through getBizId.
            R.id.tv_buy -> {
                if (MyAppUtil.isDoubleClick()) {
                    return
                }
                if (TextUtils.isEmpty(mVipNumberId)) {
                    MyToast.showToast(R.string.my_luckyid_0019)
                } else {
                    getBizId()
                }

            }
        }
    }

    /**
     * Requires a fund password. Without one, it offers to open SafeSetActivity and stops there.
     * With one, it shows the pay-password fragment for the picked amount and currency, and the
     * entered password goes with the order body to groupViewModel.payBuyVip.
     */
    fun commitDeal(data: PayVipBodyBean) {
        val userBean = SpUtil.readUserBean()
        if (!userBean.existFundPassWord) {
            DialogUtil.showDialog(
                mContext,
                getString(R.string.Universal_0059),
                getString(R.string.my_safety_0044),
                true,
                getString(R.string.Universal_0063),
                getString(R.string.Universal_0073),
                false, object: DialogUtil.OnBtnListener {
                    override fun onBtnConfirm(obj: Any?) {
                        startActivity(
                            Intent(
                                mContext,
                                SafeSetActivity::class.java
                            )
                        )
                    }

                    override fun onBtnCancel(obj: Any?) {

                    }
                })
        } else {
            val payPasswordFragment = PayPasswordFragment()
            val str: String = getString(R.string.wallet_list_0011)
            // mPrice is parsed as a double here, so it must hold the numeric text copied from the
            // picked item's price. This fragment is passed as the result view, so the outcome is
            // handled in paySuccess and showError.
            payPasswordFragment.showAssets(childFragmentManager, 2,
                str,
                java.lang.Double.valueOf(mPrice),
                mCurrency, 4, object : PayPasswordFragment.OnPayListener {
                    override fun onPay(
                        passwordFragment: PayPasswordFragment,
                        password: String,
                        sendAmount: Double,
                        currencyAccountType: String
                    ) {
                        groupViewModel?.payBuyVip(password, data,this@BuyNumberFragment,passwordFragment)
                    }
                })
        }

    }

    /**
     * Left empty, so no loading indicator is shown while the payment runs.
     */
    override fun showLoading() {

    }

    override fun dismissLoading() {

    }


    /**
     * Obtains a fresh order id from the chat service and, only when it is non-empty, places the
     * purchase. Failures are left to BaseObserver's default handling.
     */
    private fun getBizId() {
        val retrofitService: ChatService = RetrofitClient.get().retrofit.create(
            ChatService::class.java
        )
        retrofitService.getBizId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(data: String?) {

                    if (!TextUtils.isEmpty(data)) {
                        purchase(data!!, mCurrency, mVipNumberId, mPrice)
                    }
                }
            })
    }


    /**
     * Sends the order id as account, the pick's currency, its code id as goodsId and its price as
     * the amount, with a fixed "0" as the fifth argument. A non-null reply opens
     * BuyVipCommitDialog, and confirming it proceeds to commitDeal with that reply.
     */
    private fun purchase(account: String, currency: String, goodsId: String, amt: String) {
        val retrofitService: ApiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        retrofitService.purchase(account, currency, goodsId, amt, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<PayVipBodyBean>() {
                    override fun onSuccess(data: PayVipBodyBean?) {
                        if (data!=null){
                            BuyVipCommitDialog(
                                mContext,
                                mCurrency,
                                mCurrency,
                                mPrice,
                                "0",
                                mCurrency, object : BuyVipCommitDialog.OnItemClick {
                                    override fun setOnItemClick(which: Int) {
                                        commitDeal(data)
                                    }
                                })
                                .show()
                        }
                    }
                })
    }

    /**
     * Opens the success screen with the paid price and currency taken from the current pick.
     */
    override fun paySuccess(params: Any?) {
        val intent = Intent(mContext, BuyVipSuccessActivity::class.java)
        intent.putExtra("pay_money", mPrice)
        intent.putExtra("currency", mCurrency)
        startActivity(intent)
    }

    /**
     * Handles payment errors by code. A wrong fund password clears the entered digits so the user
     * can retry in the same fragment. Insufficient balance shows a dialog naming the currency and
     * can open AssetsCollectionActivity1 for it. Any other code toasts the server's message.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {
            "isv.fund_pwd_error" -> {
                ToastUtil.showToast(mContext.resources.getString(R.string.my_safety_0043))
                passwordFragment.clearPassword()
            }
            "isv.no_available_balance" -> {
                val title: String = getString(R.string.Universal_0279)
                var format: String = mContext.resources.getString(R.string.wallet_send_0035)
                // The wallet_send_0035 text is a format string, and its placeholder receives the
                // pick's currency.
                format = String.format(format, mCurrency)
                DialogUtil.showDialog(mContext, title, format,
                    true, getString(R.string.Universal_0063), getString(R.string.wallet_search_0011),
                    false, object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(obj: Any?) {
                            startActivity(Intent(mContext, AssetsCollectionActivity1::class.java)
                                .apply {
                                    putExtra("currency", mCurrency)
                                })
                        }
                        override fun onBtnCancel(obj: Any?) {

                        }
                    })

            }
            else -> {
                ToastUtil.showToast(e.errMsg)
            }
        }

    }

}

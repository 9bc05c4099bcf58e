/*
 * Lists the languages the server offers, marks the one saved as the app language, and switches the
 * whole app to a tapped language. initView builds the list and its adapter, and initData reads the
 * saved code into country before requesting the list. The request result fills the adapter, whose
 * rows compare their code against country. A tap unsubscribes the old language's dynamic feed and
 * saves and applies the new code. It then posts a change event and, one second later, re-posts the
 * conversation list, logs out of AV chat and restarts MainActivity.
 */
package com.valsalio.didi.main.me.set

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.LanguageBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.RecycleViewDivider
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.avchat.AvChatManager
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.ConversationListViewModel
import com.valsalio.didi.model.ConversationInfo
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.event.EventConversationList
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.AppLanguageUtils

import org.greenrobot.eventbus.EventBus

class LanguageSetActivity : BaseActivity() {
    private var myAdapter: LanguageSetActivity.MyAdapter? = null
    private lateinit var recyViewLanguage: RecyclerView
    /**
     * Saved app language code; onBindViewHolder matches it as a substring of each row's code to
     * place the checkmark.
     */
    private var country: String = ""
    private var dialog: QMUITipDialog? = null
    override fun initView() {
        // The back icon comes from the theme's ic_back_white attribute, falling back to
        // R.drawable.ic_back when the theme does not define it.
        initToolbar(
            false,
            R.string.personal_0007,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        recyViewLanguage = findViewById(R.id.recy_view_language)
        myAdapter = MyAdapter()
        recyViewLanguage.setAdapter(myAdapter)
        // The divider colour is resolved the same way: theme attribute first,
        // R.color.login_divider_line as fallback.
        recyViewLanguage.addItemDecoration(
            RecycleViewDivider(
                mContext, 0,
                theme.obtainStyledAttributes(intArrayOf(R.attr.custom_4E4A4C_E5E5E5))
                    .getResourceId(0, R.color.login_divider_line)
            )
        )
    }

    override fun initData() {
        super.initData()
        // Read before the request starts, so rows bound from the response already know which
        // language is current.
        country = SpUtil.getAppLanguage()
        getLanguageData()
    }

    private fun getLanguageData() {
        // The loading dialog is dismissed in both onSuccess and onError, so it closes whether the
        // request succeeds or fails.
        showLoadingDialog()
        // The request runs on the io scheduler and results arrive on the main thread, which lets
        // the callbacks touch the adapter directly.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getLanguage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<LanguageBean>>() {
                override fun onSuccess(list: ArrayList<LanguageBean>?) {
                    dismissLoadingDialog()
                    // A null body leaves the list unchanged; the dialog has already been dismissed
                    // above.
                    if (list == null)
                        return
                    if (myAdapter != null) {
                        myAdapter!!.setData(list as ArrayList<LanguageBean?>)
                    }
                }

                public override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    dismissLoadingDialog()
                }
            })
    }

    override fun getLayoutResId(): Int = R.layout.activity_language_set


    inner class MyAdapter : RecyclerView.Adapter<LanguageSetActivity.MyAdapter.ViewHolder>() {
        private var dataList: ArrayList<LanguageBean?>? = null
        /**
         * The list object passed in is kept by reference, and the adapter then redraws every row.
         */
        fun setData(data: ArrayList<LanguageBean?>) {
            dataList?.clear()
            dataList = data
            notifyDataSetChanged()
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageSetActivity.MyAdapter.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_set, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // With no data set yet the list shows zero rows.
            return if (dataList != null) dataList!!.size else 0
        }

        override fun onBindViewHolder(holder: LanguageSetActivity.MyAdapter.ViewHolder, position: Int) {
            val beanLanguage = dataList?.get(position)
            // When the bean or its code is null, toString() gives the text "null", so the
            // comparisons below still run on a string.
            val languageCode = beanLanguage?.languageCode.toString()
            holder.tvLanguage.setText(beanLanguage?.languageName)
            // Substring match: with country "zh", a row coded "zh-CN" shows the checkmark.
            if (languageCode.contains(country)) {
                holder.ivSelCountry.setVisibility(View.VISIBLE)
            } else {
                holder.ivSelCountry.setVisibility(View.GONE)
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Logger.d("切换语言", "start")
                    showLoadingDialog(false)
                    // Read before SpUtil is updated, so the unsubscribe targets the language being
                    // left.
                    val lastLanguage: String = AppLanguageUtils.getHttpHeardLanguage()
                    ChatManager.Instance().unSubscribeDiDynamic(lastLanguage)
                    // The first branch whose substring the code contains wins. For example,
                    // "pt-BR" falls through zh, ja, ko, th, vi, ru, it, de, fr and es to store
                    // "pt". A code containing none of these substrings is stored as "en".
                    if (languageCode.contains("zh")) {
                        SpUtil.setAppLanguage("zh")
                    } else if (languageCode.contains("ja")) {
                        SpUtil.setAppLanguage("ja")
                    } else if (languageCode.contains("ko")) {
                        SpUtil.setAppLanguage("ko")
                    } else if (languageCode.contains("th")) {
                        SpUtil.setAppLanguage("th")
                    } else if (languageCode.contains("vi")) {
                        SpUtil.setAppLanguage("vi")
                    } else if (languageCode.contains("ru")) {
                        SpUtil.setAppLanguage("ru")
                    } else if (languageCode.contains("it")) {
                        SpUtil.setAppLanguage("it")
                    } else if (languageCode.contains("de")) {
                        SpUtil.setAppLanguage("de")
                    } else if (languageCode.contains("fr")) {
                        SpUtil.setAppLanguage("fr")
                    } else if (languageCode.contains("es")) {
                        SpUtil.setAppLanguage("es")
                    } else if (languageCode.contains("pt")) {
                        SpUtil.setAppLanguage("pt")
                    } else if (languageCode.contains("ar")) {
                        SpUtil.setAppLanguage("ar")
                    }  else {
                        SpUtil.setAppLanguage("en")
                    }
                    SpUtil.setIsOtherLanguage(false)
                    // Applies the freshly stored code to the application context, not only to this
                    // activity.
                    AppLanguageUtils.changeAppLanguage(
                        MainApp.getContext(),
                        SpUtil.getAppLanguage()
                    )
                    // Announces the change with code 700 to EventBus subscribers.
                    EventBus.getDefault().post(EventBusBean(CHANGE_LANGUAGE_REQUEST_CODE))
                    Logger.d("切换语言", "end")

                    // Runs one second later on the tapped view's thread, after the event above has
                    // been posted.
                    view.postDelayed(object : Runnable {
                        override fun run() {
                            // If a MainActivity is open and its conversation list has a value,
                            // that list is posted as a sticky event. It therefore stays available
                            // to subscribers that register later.
                            val mActivity = ActivityUtil.getInstance()
                                .getActivity(MainActivity::class.java)
                            if (mActivity != null && mActivity is MainActivity) {
                                val conversationListViewModel: ConversationListViewModel? =
                                    mActivity.getFragmentConversaListViewModel()
                                if (conversationListViewModel != null) {
                                    val convlist: MutableLiveData<List<ConversationInfo>>? =
                                        conversationListViewModel.conversationListLiveData()
                                    if (convlist != null) {
                                        if (convlist.getValue() != null) {
                                            EventBus.getDefault().postSticky(
                                                EventConversationList(convlist.getValue() as ArrayList<ConversationInfo>)
                                            )
                                        }
                                    }
                                }
                            }
                            // The AV chat user is logged out, the existing MainActivity is
                            // finished and a new one started, then this screen closes along with
                            // its dialog.
                            AvChatManager.instance.userLogOut()
                            ActivityUtil.getInstance().finishActivity(MainActivity::class.java)
                            startActivity(MainActivity::class.java)
                            dismissLoadingDialog()
                            finish()
                        }
                    }, 1000)
                }
            })
        }

        /**
         * Looks up the name text and selection icon once per row view so binding does not search
         * the layout again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvLanguage: TextView
            var ivSelCountry: ImageView

            init {
                tvLanguage = itemView.findViewById(R.id.tv_language)
                ivSelCountry = itemView.findViewById(R.id.iv_sel_country)
            }
        }
    }

    companion object {
        /**
         * Request code carried in the EventBusBean posted after a language switch.
         */
        const val CHANGE_LANGUAGE_REQUEST_CODE: Int = 700
    }
}

package com.valsalio.didi.main.diadd

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.contents.ConstantLanguages
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.SendFullRedPacketActivity
import com.valsalio.didi.main.list.NewTalentActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.NewGameBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_otherdi.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Fragment that shows a vertical list of games fetched from the server each time it resumes, and
 * sends taps on its game and red packet entries to other screens.
 */
class OtherGameFragment : BaseFragment(), View.OnClickListener {

    /**
     * setListView assigns a fresh adapter on every resume, and setGameData writes the parsed games
     * into whichever adapter is current.
     */
    private lateinit var neverTiredPlayingAdapter: PlayingAdapter

    /**
     * Nothing is built here; the list, the listeners and the data request are all set up in
     * onResume.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Makes this fragment the click handler for the two game views and the two red packet views;
     * onClick tells them apart by id.
     */
    fun setListener() {
           ll_game.setOnClickListener(this)
           ll_redpak.setOnClickListener(this)
           rl_game.setOnClickListener(this)
           rl_redpack.setOnClickListener(this)
    }


    /**
     * getGameData runs before setListView, but the response is delivered through the main thread
     * after onResume returns, so the adapter exists by the time setGameData uses it.
     */
    override fun onResume() {
        super.onResume()
        getGameData()
        setListView()
        setListener()
    }

    /**
     * When offline, it shows a toast and sends no request. Otherwise it fetches the JSON for the
     * current language on the IO scheduler, caches it, and renders it on the main thread. The
     * error callback does nothing, so a failed request leaves the list as it was.
     */
    private fun getGameData() {
        if (!NetUtil.isConnected()) {
            ToastUtil.showToast(getString(R.string.Universal_0156))
        } else {
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                    .getJsonStr(ApiPathHelper.getJsonStr(getLanguage()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response != null) {
                            // The response is serialized to a JSON string and parsed again so that
                            // its sections can be read with optJSONObject.
                            val jsonObject = JSONObject(JsonUtil.toJson(response))
                            // The raw JSON is stored under the key "gameListJson" before it is
                            // rendered.
                            ListDataSave.setValue(mContext, "gameListJson", jsonObject.toString())
                            setGameData(jsonObject)
                        }
                    }, { })
        }
    }

    /**
     * Returns the Chinese code only when the request header language equals ZH_CN exactly; any
     * other language, for example a Japanese header, falls back to EN_US.
     */
    fun getLanguage() : String{
        return if (TextUtils.equals(AppLanguageUtils.getHttpHeardLanguage()
                ,ConstantLanguages.LanguageEnum.ZH_CN.language)){
            ConstantLanguages.LanguageEnum.ZH_CN.language
        } else{
            ConstantLanguages.LanguageEnum.EN_US.language

        }

    }

    /**
     * A new, empty adapter replaces the old one, so the list stays blank until setGameData
     * supplies items.
     */
    fun setListView() {
        neverTiredPlayingAdapter = PlayingAdapter()
        rv_never_tired_playing.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_never_tired_playing.adapter = neverTiredPlayingAdapter
    }

    /**
     * Reads the "weekHot" and "neverBoring" sections separately and skips any that is missing;
     * only the games from "neverBoring" are passed to the adapter.
     */
    fun setGameData(gameJsonObject: JSONObject) {
        var newGameBean: NewGameBean

        val weekHotJson = gameJsonObject.optJSONObject("weekHot")
        if (weekHotJson != null) {
            newGameBean = parseGameJson(NewGameBean(), weekHotJson)
        }
        val neverBoringJson = gameJsonObject.optJSONObject("neverBoring")
        if (neverBoringJson != null) {
            newGameBean = parseGameJson(NewGameBean(), neverBoringJson)
            neverTiredPlayingAdapter.setData(newGameBean.games)
        }
    }

    /**
     * Fills the given bean in place and returns that same bean. Because optString is used, missing
     * fields become empty strings rather than null.
     */
    private fun parseGameJson(newGameBean: NewGameBean, jsonObject: JSONObject): NewGameBean {
        newGameBean.apply {
            amount = jsonObject.optString("amount")
            more = jsonObject.optString("more")
            val resultJsonArray = jsonObject.optJSONArray("games")
            // games is replaced only when a "games" array is present; otherwise the bean keeps the
            // value it had.
            if (resultJsonArray != null) {
                games = arrayListOf()
                val len = resultJsonArray.length()
                for (i in 0 until len) {
                    val gamesBean = NewGameBean.GamesBean()
                    // Each element must be a JSON object; any other element makes this cast throw.
                    val obj = resultJsonArray.get(i) as JSONObject
                    gamesBean.apply {
                        name = obj.optString("name")
                        players = obj.optString("players")
                        img = obj.optString("img")
                        url = obj.optString("url")
                        description = obj.optString("description")
                    }
                    games.add(gamesBean)
                }
            }
        }
        return newGameBean
    }

    /**
     * Passes the URL under the key "url" in a Bundle to the base class helper that starts
     * MyWebViewActivity.
     */
    fun jumpMyWebViewActivity(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        startActivity(MyWebViewActivity::class.java, bundle)
    }

    /**
     * Chooses the action by view id, using ids from both com.didi.message.R and this app's R. A
     * null view is ignored.
     */
    override fun onClick(v: View?) {
        if (null != v) {
            when (v.id) {
                com.didi.message.R.id.iv_vip,
                com.didi.message.R.id.ll_lv,
                com.didi.message.R.id.tv_lv -> {
                    // The VIP and level views post an EventBusBean with code 4 rather than opening
                    // a screen.
                    EventBus.getDefault().post(EventBusBean(4))
                }
                com.didi.message.R.id.ll_game,
                com.didi.message.R.id.rl_game -> {
                    val intent = Intent(mContext, MyWebViewActivity::class.java)
                    // The "web_game" flag goes along with the game page URL taken from HttpUrl.
                    intent.putExtra("web_game",true)
                    intent.putExtra("url", HttpUrl.htmlGameUrl())
                    mContext.startActivity(intent)
                }
                com.didi.message.R.id.ll_redpak,
                com.didi.message.R.id.rl_redpack -> {
                    startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
                }
                R.id.open_drawer -> {
                    // The drawer opens only when the host context is MainActivity.
                    if (context is MainActivity) {
                        (context as MainActivity).openDrawer()
                    }
                }
                R.id.tv_no_on_the_list -> {
                    // Repeated quick taps are dropped, so a second tap in quick succession does
                    // not start a second NewTalentActivity.
                    if (!MyAppUtil.isDoubleClick())
                        startActivity(NewTalentActivity::class.java)
                }
            }
        }
    }

    /**
     * The views referenced through the synthetic import come from this layout.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_otherdi

    /**
     * An inner class, so it can use the fragment's mContext for Glide and for starting activities.
     */
    inner class PlayingAdapter : RecyclerView.Adapter<PlayingAdapter.ViewHolder>() {
        private var data = arrayListOf<NewGameBean.GamesBean>()

        /**
         * Clears the previous list, then uses the caller's list itself as the backing data rather
         * than a copy, and redraws every row.
         */
        fun setData(gamesBeanList: ArrayList<NewGameBean.GamesBean>) {
            data.clear()
            data = gamesBeanList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_game_never_tired_playing, parent, false))

        /**
         * While the image loads, and if loading fails, the default group avatar is shown instead.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val gamesBean = data[position]
            Glide.with(mContext).load(gamesBean.img)
                    .placeholder(R.drawable.ic_circle_def_group_avatar)
                    .error(R.drawable.ic_circle_def_group_avatar)
                    .into(holder.ivThumbnail)
            holder.tvTop.text = gamesBean.name
            holder.tvDescription.text = gamesBean.description
            holder.tvBtnGo.setTextColor(Color.WHITE)

            // A listener is attached on each bind and captures this row's bean, so a recycled view
            // always opens the URL of the item it currently shows.
            holder.tvBtnGo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(mContext, MyWebViewActivity::class.java)
                    intent.putExtra("web_game", true)
                    intent.putExtra("url", gamesBean.url)
                    mContext.startActivity(intent)
                }
            })
        }

        override fun getItemCount(): Int = data.size

        /**
         * Looks up the child views once for each holder, so binding does not search the item
         * layout again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivThumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
            val tvTop = itemView.findViewById<TextView>(R.id.tv_top)
            val tvDescription = itemView.findViewById<TextView>(R.id.tv_description)
            val tvBtnGo = itemView.findViewById<TextView>(R.id.tv_btn_go)
        }
    }
    /**
     * Left empty; the data is loaded in onResume through getGameData instead.
     */
    override fun initData() {
    }


}

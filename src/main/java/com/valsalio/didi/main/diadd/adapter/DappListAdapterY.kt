/*
 * Binds a list of dapps with the BaseQuickAdapter library: convert fills each row's name,
 * synopsis, icon and banner, and registers child views for click callbacks that the adapter's
 * listener receives. Rows whose dappType is 2 also carry a nested vertical list of games. For
 * those rows the item is serialised to JSON, its contentJson string is parsed by parseGameJson
 * into a NewGameBean, and the games go to a fresh PlayingAdapter. Each game row has a go button
 * that opens MyWebViewActivity with the game's url and the owning DappBean.
 */
package com.valsalio.didi.main.diadd.adapter

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.model.NewGameBean
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.JsonUtil

import org.json.JSONException
import org.json.JSONObject

class DappListAdapterY : BaseQuickAdapter<DappBean, BaseViewHolder>(R.layout.item_dapp_y){


    override fun setNewData(data: MutableList<DappBean>?) {
        super.setNewData(data)
    }
    override fun convert(helper: BaseViewHolder?, item: DappBean?) {
        if (helper != null && item != null) {
// 添加item中控件点击事件
        helper.addOnClickListener(R.id.iv_dapp_icon)
        helper.addOnClickListener(R.id.tv_dapp_name)
        helper.addOnClickListener(R.id.tv_dapp_synopsis)
        helper.addOnClickListener(R.id.iv_right)
        helper.addOnClickListener(R.id.iv_banner)
        helper.addOnClickListener(R.id.rl_dapp)
        // setGone shows the view when its flag is true, so types 1 and 3 show the banner only when
        // bannerLink is non-empty, and every other type hides it.
        if (item.dappType ==1){
            helper.setGone(R.id.iv_banner,!TextUtils.isEmpty(item.bannerLink))
        }else if (item.dappType ==3){
            helper.setGone(R.id.iv_banner,!TextUtils.isEmpty(item.bannerLink))
        }else{
            helper.setGone(R.id.iv_banner,false)
        }

        helper.setText(R.id.tv_dapp_name,item.name)
        helper.setText(R.id.tv_dapp_synopsis,item.dappSynopsis)

        GlideUtils.loadCircle(helper.getView(R.id.iv_dapp_icon), item.dappIcon, GlideUtils.getOpinionImageHolder())

        GlideUtils.load(helper.getView(R.id.iv_banner), item.bannerLink, GlideUtils.getOpinionImageHolder())

        // The spacer v_for_last is visible only on the final row: with 5 items, position 4 shows
        // it and positions 0 to 3 hide it.
        if (data.size != 0) {
            helper.setGone(
                R.id.v_for_last,
                helper.adapterPosition == data.size - 1
            )
        }
        if (item.dappType == 2 ){
            helper.setGone(com.didi.message.R.id.ll_game,true)
            // A new nested adapter is created on each bind, so a recycled row never keeps the
            // previous item's games.
            val playingAdapter = PlayingAdapter()
            val rvGame = helper.getView<RecyclerView>(com.didi.message.R.id.rv_never_tired_playing)
            rvGame.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rvGame.adapter = playingAdapter
            // contentJson is read back from the item's JSON form; if it is absent, optString gives
            // an empty string, the JSONObject constructor throws, and the catch leaves the nested
            // list empty.
            var jsonObject = JSONObject(JsonUtil.toJson(item))
            var strJson = jsonObject.optString("contentJson")
            if (strJson!=null){
                try {
                    var jsonObject = JSONObject(strJson)
                    var bean = NewGameBean()
                    //添加解析规则
                    bean = parseGameJson(bean, jsonObject)

                    playingAdapter.setData(
                        bean.games,item
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }else{
            helper.setGone(com.didi.message.R.id.ll_game,false)
        }
        }
    }

    /**
     * Copies amount, more and each games entry into bean and returns the same object. Missing
     * string fields become empty strings, and every games entry must be a JSON object or the cast
     * throws. When games is absent, bean.games is left as it was.
     */
    private fun parseGameJson(bean: NewGameBean, jsonObject: JSONObject): NewGameBean {
        bean.amount = jsonObject.optString("amount")
        bean.more = jsonObject.optString("more")
        var jsonArray = jsonObject.optJSONArray("games")
        if (jsonArray != null) {
            val revenueBeanList: ArrayList<NewGameBean.GamesBean> = ArrayList()
            for (j in 0..jsonArray.length() - 1) {
                var itemBean = NewGameBean.GamesBean()
                val gameJson = jsonArray.get(j) as JSONObject
                itemBean.name = gameJson.optString("name")
                itemBean.players = gameJson.optString("players")
                itemBean.img = gameJson.optString("img")
                itemBean.url = gameJson.optString("url")
                itemBean.description = gameJson.optString("description")
                revenueBeanList.add(itemBean)
            }
            bean.games = revenueBeanList
        }
        return bean
    }


    inner class PlayingAdapter : RecyclerView.Adapter<PlayingAdapter.ViewHolder>() {

        private var data = ArrayList<NewGameBean.GamesBean>()
        /**
         * Set by setData and shared by every row's go button as the dapp to pass on.
         */
        var mDappBean : DappBean? = null

        /**
         * clear() empties the old list before the reference is replaced by games, so the caller's
         * list is kept, not copied.
         */
        fun setData(games: java.util.ArrayList<NewGameBean.GamesBean>,dappBean: DappBean) {
            data.clear()
            mDappBean = dappBean
            data = games
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_game_never_tired_playing, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = data[position]
            // The default group avatar shows while the thumbnail loads and when loading fails.
            Glide.with(mContext)
                .load(bean.img)
                .placeholder(R.drawable.ic_circle_def_group_avatar)
                .error(R.drawable.ic_circle_def_group_avatar)
                .into(holder.ivThumbnail)

            holder.tvTop.text = bean.name
            holder.tvDescription.text = bean.description
            holder.tvBtnGo.setTextColor(0xFFFFFFFF.toInt())
            holder.tvBtnGo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(mContext, MyWebViewActivity::class.java)
                    intent.putExtra("web_game", true)
                    // The cast relies on DappBean being Parcelable; the web activity gets this
                    // bean with web_game set to true and the row's url.
                    intent.putExtra("share_web_app_data",mDappBean as Parcelable?)
                    intent.putExtra("url", bean.url)
                    mContext.startActivity(intent)
                }
            })
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivThumbnail: ImageView
            val tvTop: TextView
            val tvDescription: TextView
            val tvBtnGo: TextView

            init {
                ivThumbnail = itemView.findViewById(R.id.iv_thumbnail)
                tvTop = itemView.findViewById(R.id.tv_top)
                tvDescription = itemView.findViewById(R.id.tv_description)
                tvBtnGo = itemView.findViewById(R.id.tv_btn_go)
            }
        }
    }

}

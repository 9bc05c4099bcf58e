/*
 * Binds the like, share, comment and "more" controls of feed posts and comments, and sends the
 * matching like, share and follow requests. The bind methods (shareThumbUp, thumbUpDelete) resolve
 * the themed colour and icon, fill the counters and attach click handlers. Those handlers call the
 * praise and share methods, which run a Retrofit request on the io scheduler and, on the main
 * thread, update the model bean and the same views. The liked-count animation in thumb reads the
 * number stored as a view tag under R.id.iv_blog_like, so a bind method or an unlike branch must
 * have stored it first. numberToK formats every counter shown.
 */
package com.valsalio.didi.main.opinion.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.opinion.BlogDetailActivity
import com.valsalio.didi.main.opinion.InformationDetailActivity
import com.valsalio.didi.main.opinion.adapter.DiepinAdapter
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.DiepinLayoutManager
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.HashMap

import kotlin.jvm.JvmStatic

object OpinionHelper {

    /**
     * Binds a post's action bar. isOpinion picks the opinion endpoints (praiseOpinion,
     * showShareDialog) over the news ones. praiseImgLayout is the optional strip of liker avatars
     * that updatePraiseImg refreshes after a like toggles.
     */
    fun shareThumbUp(item: SquareList.RowsBean, shareThumbLayout: ViewGroup,isOpinion : Boolean = false,praiseImgLayout : View? = null) {
        //分享
        val shareTv = shareThumbLayout.findViewById<TextView>(R.id.tv_blog_share)
        //评论
        val commentTv = shareThumbLayout.findViewById<TextView>(R.id.tv_blog_comment)
        //赞
        val thumbTV = shareThumbLayout.findViewById<TextView>(R.id.tv_blog_like)
        // Views are looked up by id inside shareThumbLayout, so one layout can serve many list
        // rows. Each lookup returns whatever that row's layout contains.
        val thumbIv = shareThumbLayout.findViewById<ImageView>(R.id.iv_blog_like)
        //更多
        val moreIv = shareThumbLayout.findViewById<RelativeLayout>(R.id.rl_blog_more)
        // The SVGA view stays hidden until thumb swaps it in for the like icon.
        val svgaImageView = shareThumbLayout.findViewById<SVGAImageView>(R.id.SVGAImageView)
        //分享点击
        val shareLayout = shareThumbLayout.findViewById<LinearLayout>(R.id.ll_blog_share)
        //点赞点击
        val thumbLayout = shareThumbLayout.findViewById<LinearLayout>(R.id.ll_blog_like)
        // The themed attribute lookups below resolve against this view's context and fall back to
        // the given resource when the theme does not define the attribute.
        val mContext = thumbTV.context
        val textColorId  = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getResourceId(0, R.color.color_1affffff)
        val thumbImgId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_like_normal_white)).getResourceId(0, R.mipmap.ic_like_normal)
        // A likeStatus of 0 means not liked and gets the themed neutral colour and icon. Any other
        // value gets the orange colour and the filled icon.
        if (item.likeStatus == 0) {
            thumbTV?.setTextColor(mContext.resources.getColor(textColorId))
            thumbIv?.setImageResource(thumbImgId)
        } else {
            thumbTV?.setTextColor(mContext.resources.getColor(R.color.color_F7931A))
            thumbIv?.setImageResource(R.drawable.ic_icon_tump)
        }
        // Counters above 999 are shortened; for example, 1250 shares shows as "1.3k".
        shareTv?.text = numberToK(item.sharedTimes)
        commentTv?.text = numberToK(item.commentTimes)
        // The raw count is kept in the tag because the text may be abbreviated. thumb later parses
        // this tag and adds one to show the liked count.
        thumbTV?.setTag(R.id.iv_blog_like, item.numberOfPoints)
        thumbTV?.text = numberToK(item.numberOfPoints)
        // shareTv is passed along so that a successful share report can bump the text in place.
        if (null != shareLayout){
            shareLayout.setOnClickListener { share(it, item,shareTv,isOpinion) }
        }
        // The handler only fires the request. The icon, count and animation change later, in
        // onSuccess, after the server accepts the toggle.
        if (null != thumbLayout){
            thumbLayout.setOnClickListener {
                //点赞
                if (isOpinion){
                    praiseOpinion(item, svgaImageView, thumbIv, thumbTV,praiseImgLayout)
                }else{
                    praiseNews(item, svgaImageView, thumbIv, thumbTV,praiseImgLayout)
                }
            }
        }
        // When the more button is hidden, the like count gets wrap-content width and the method
        // returns early, so no more-click handler is set.
        if (moreIv != null && moreIv.getVisibility() == View.GONE){
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = -DeviceUtil.dip2px(MainApp.getInstance(), 7f)
            thumbTV.setPaddingRelative(DeviceUtil.dip2px(MainApp.getInstance(), 5f), 0, 0, 0);
            thumbTV.layoutParams = layoutParams
            return
        }
        // With the more button showing, the like count gets a fixed 50dp width. Both layouts pull
        // the count 7dp toward the icon and pad its start by 5dp.
        val layoutParams = LinearLayout.LayoutParams(DeviceUtil.dip2px(MainApp.getInstance(), 50F), LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart = -DeviceUtil.dip2px(MainApp.getInstance(), 7F)
        thumbTV.setPaddingRelative(DeviceUtil.dip2px(MainApp.getInstance(), 5F), 0, 0, 0);
        thumbTV.layoutParams = layoutParams
        // The more button opens the report popup for this post.
        moreIv?.setOnClickListener{
            more(it,item)
        }
    }


    /**
     * Binds a comment row: it sets the like state and count from praiseNum, wires the like click
     * to praiseNewsComment, and shows the delete icon for the comment's own author.
     */
    fun thumbUpDelete( item: CommentList.RowsBean, shareThumbLayout: ViewGroup) {
        //赞
        val thumbTV = shareThumbLayout.findViewById<TextView>(R.id.tv_blog_like)
        val thumbIv = shareThumbLayout.findViewById<ImageView>(R.id.iv_blog_like)
        //删除
        val moreIv = shareThumbLayout.findViewById<ImageView>(R.id.iv_delete)
        val svgaImageView = shareThumbLayout.findViewById<SVGAImageView>(R.id.SVGAImageView)
        //点赞点击
        val thumbLayout = shareThumbLayout.findViewById<LinearLayout>(R.id.ll_blog_like)
        val mContext = thumbTV.context
        val textColorId  = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getResourceId(0, R.color.color_1affffff)
        val thumbImgId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_like_normal_white)).getResourceId(0, R.mipmap.ic_like_normal)
        if (item.likeStatus == 0) {
            thumbTV?.setTextColor(mContext.resources.getColor(textColorId))
            thumbIv?.setImageResource(thumbImgId)
        } else {
            thumbTV?.setTextColor(mContext.resources.getColor(R.color.color_F7931A))
            thumbIv?.setImageResource(R.drawable.ic_icon_tump)
        }
        // This stores the same tag key as shareThumbUp, so thumb can add one to praiseNum during
        // the like animation.
        thumbTV?.setTag(R.id.iv_blog_like,  item.praiseNum)
        thumbTV?.text = numberToK( item.praiseNum)
        if (null != thumbLayout){
            thumbLayout.setOnClickListener {
                //点赞
                praiseNewsComment(item, svgaImageView, thumbIv, thumbTV)
            }
        }
        // The delete icon is visible only when the logged-in user id equals replyUserId, and is
        // gone in every other case.
        if (SpUtil.getUserId().equals(item.replyUserId)) {
            moreIv.visibility = View.VISIBLE
        } else {
            moreIv.visibility = View.GONE
        }
    }

    /**
     *分享
     */
    fun share(view: View, item: SquareList.RowsBean,shareTv: TextView, isOpinion: Boolean = false) {
        // If Limit.limit returns true for this context and 2, nothing happens. Otherwise opinions
        // use showShareDialog and other posts use showNewShareDialog. Each is given a callback
        // that reports the share and bumps the counter.
        if (Limit.limit(view.context, 2)) return
        val shareModel = ShareModel()
        shareModel.shareType = ShareType.SHARE_BLOG
        shareModel.blogBean = item
        if (isOpinion){
            ShareUtil.showShareDialog(view.context, shareModel){shareOpinion(item,shareTv)}
        }else{
            ShareUtil.showNewShareDialog(view.context, shareModel){shareNews(item,shareTv)}
        }



    }

    /**
     *点击更多
     */
    fun more(view: View, item: SquareList.RowsBean) {
        // The inflated content is the only clickable area. Tapping it dismisses the popup and
        // opens GroupChatReportActivity with type "3" and the post id.
        val inflate = LayoutInflater.from(view.context).inflate(R.layout.popup_opinion_report, null);
        val mPopWindow =  PopupWindow(inflate)
        mPopWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
        mPopWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it.
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        inflate.setOnClickListener {
            mPopWindow.dismiss()
            val intent = Intent(view.context, GroupChatReportActivity::class.java)
            intent.putExtra("type", "3")
            intent.putExtra("othersId", item.id)
            view.context.startActivity(intent)
        }
        // The negative offsets place the popup 92dp left of and 22dp above the anchor's lower-left
        // corner.
        mPopWindow.showAsDropDown(view, -UIUtils.dip2Px(92), -UIUtils.dip2Px(22))
    }

    /**
     *点赞动画
     */
    fun thumb(svgaImageView: SVGAImageView, image: ImageView, thumbTv: TextView,  tumbPopupWindow : Boolean= false, imgUrl: String? = null, vipType : Int = 0,rank: Int = 0) {
        // Runs two animations side by side on the like icon and the count text. The icon fades,
        // the SVGA clip plays in its place, and the filled icon then returns. The count slides
        // out, turns orange and slides back in, showing the stored tag plus one.
        var animationOut = AnimationUtils.loadAnimation(thumbTv.context, R.anim.tumb_alpha_anim)
        //开始放大缩小视觉
        image.startAnimation(animationOut)
        // The listener swaps views only at the end, so the icon and the SVGA never show at once.
        animationOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                image.visibility = View.GONE
                svgaImageView.visibility = View.VISIBLE
                //播放SVGA动画
                svgaImageView.callback = object : SVGACallback {
                    // When the clip finishes, the icon always comes back as the filled one. When
                    // tumbPopupWindow is true, the liker popup is also shown, anchored to that
                    // icon.
                    override fun onFinished() {
                        svgaImageView.visibility = View.GONE
                        image.visibility = View.VISIBLE
                        image.setImageResource(R.drawable.ic_icon_tump)
                        if (tumbPopupWindow){
                            tumbPopupWindow(image,imgUrl,vipType,rank)
                        }
                    }

                    override fun onPause() {}
                    override fun onRepeat() {}
                    override fun onStep(frame: Int, percentage: Double) {}
                }
                svgaImageView.startAnimation()
            }
        })
        // This chain runs independently of the icon chain, so the count can update before the SVGA
        // ends.
        var animationIn = AnimationUtils.loadAnimation(thumbTv.context, R.anim.tumb_out_anim)
        //开始数字向上的视觉
        thumbTv.startAnimation(animationIn)
        animationIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                val mContext = thumbTv.context
                thumbTv.setTextColor(mContext.resources.getColor(R.color.color_F7931A))
                //点赞数+1
                thumbTv.text = numberToK(Integer.parseInt(thumbTv.getTag(R.id.iv_blog_like).toString()) + 1)
                var mAnimationIn = AnimationUtils.loadAnimation(thumbTv.context,
                        R.anim.tumb_in_anim)
                thumbTv.startAnimation(mAnimationIn)
            }
        })
    }

    /**
     * 点赞后弹出提示窗口，2秒后关闭
     */
    fun tumbPopupWindow(view: View, imgUrl: String?, vipType: Int,rank: Int){
        // Shows a small popup with the given avatar, frame and VIP badge plus a random title. A
        // two-second timer then dismisses it.
        var mContext = view.context
        val titleList = mContext.resources.getStringArray(R.array.tumb_titles).toMutableList()
        val inflate = LayoutInflater.from(view.context).inflate(R.layout.tumb_popup,null)
        val imgView =  inflate.findViewById<CircleImageView>(com.didi.message.R.id.ci_user_header)
        val kuangView = inflate.findViewById<ImageView>(com.didi.message.R.id.touxikuang)
        val vipView = inflate.findViewById<ImageView>(com.didi.message.R.id.iv_vip_logo)
        val titleView = inflate.findViewById<TextView>(R.id.title)
        UserInfoSetUtil.setLayoutParams(mContext,imgView, 18,18)
        UserInfoSetUtil.setLayoutParams(mContext,kuangView, 24,24)
        UserInfoSetUtil.setLayoutParams(mContext,vipView, 8,16)
        UserInfoSetUtil.setUserPhoto(mContext,imgView, kuangView, imgUrl, rank)
        UserInfoSetUtil.setVip(mContext, vipView,vipType)
        // Math.random()*3 truncates to 0, 1 or 2, so the tumb_titles array needs at least three
        // entries.
        val randomNum = (Math.random() * 3).toInt()
        titleView.text = titleList.get(randomNum)
        val mPopWindow = PopupWindow(inflate)
        mPopWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
        mPopWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        mPopWindow.isOutsideTouchable= false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The popup is shown only when the anchor's top edge is below the screen's top. It then
        // opens 60dp above the anchor's bottom edge.
        if (location[1] >0){
            mPopWindow.showAsDropDown(view, 0,-UIUtils.dip2Px(60))
        }

        // Only onFinish does work: it dismisses the popup after 2000 ms, whether or not it was
        // shown.
        object : CountDownTimer(2L * 1000L, 1){
            override fun onTick(millisUntilFinished: Long) {

            }
            override fun onFinish() {
                mPopWindow.dismiss()
            }
    }.start()
    }
    //分享次数+1
    fun shareNews(item: SquareList.RowsBean, shareTV: TextView) {
        // Reports a news share with the post id and the current user id. On success, sharedTimes
        // goes up by one and the share text is refreshed. Any exception in that update is caught
        // and ignored.
        var itenCache = HashMap<String, Any>()
        itenCache["invitationId"] = item.id
        itenCache["shareUserId"] = SpUtil.getUserId()
        RetrofitClient.get().retrofit.create(ApiService::class.java).shareNews(itenCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        try {
                            item.sharedTimes++
                            shareTV.text = numberToK(item.sharedTimes)
                        } catch (e: Exception) {
                        }
                    }

                })
    }
    //分享次数+1
    fun shareOpinion(item: SquareList.RowsBean, shareTV: TextView) {
        //分享意见
        RetrofitClient.get().retrofit.create(ApiService::class.java).pushShare(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    // This is the opinion variant of the share report, sent as pushShare(item.id).
                    // Its success handler applies the same +1 without a try block.
                    override fun onSuccess(t: Any?) {
                        item.sharedTimes++
                        shareTV.text = numberToK(item.sharedTimes)
                    }

                })
    }

    /**
     * 点赞
     */
    fun praiseNews(item: SquareList.RowsBean, svgaImageView: SVGAImageView, image: ImageView, thumbTv: TextView,praiseImgLayout : View? = null
    ) {

        // The neutral colour and icon are resolved before the request so that the unlike branch
        // can restore them.
        val mContext = thumbTv.context
        val textColorId  = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getResourceId(0, R.color.color_1affffff)
        val thumbImgId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_like_normal_white)).getResourceId(0, R.mipmap.ic_like_normal)
        val itenCache = HashMap<String, Any>()
        itenCache["id"] = item.id
        itenCache["userId"] = SpUtil.getUserId()
        // The server toggles the like. The branch below reads likeStatus as it was before the
        // toggle: 0 plays the like animation and increments the count, and 1 decrements and
        // restores the neutral look.
        RetrofitClient.get().retrofit
                .create(ApiService::class.java).praiseNews(itenCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        try {
                            if (item.likeStatus == 0) {
                                // This branch passes the author's avatar, VIP type and rank, so
                                // the popup appears after the SVGA finishes.
                                thumb(svgaImageView, image, thumbTv,true,item.userImg,item.vipType,item.userRank)
                                item.numberOfPoints++
                                item.likeStatus = 1
                                updatePraiseImg(item,praiseImgLayout)
                            } else {
                                // The unlike branch has no animation, so it writes the new count
                                // to both the tag and the text directly. This keeps the next thumb
                                // call's tag+1 correct.
                                item.numberOfPoints--
                                thumbTv.setTag(R.id.iv_blog_like, item.numberOfPoints)
                                thumbTv.text = numberToK(item.numberOfPoints)
                                thumbTv.setTextColor(thumbTv.getContext().getResources().getColor(textColorId))
                                image.setImageResource(thumbImgId)
                                item.likeStatus = 0
                                // Both branches refresh the liker strip only after likeStatus has
                                // flipped, because updatePraiseImg branches on the new value.
                                updatePraiseImg(item,praiseImgLayout)
                            }
                        } catch (e: Exception) {
                        }
                    }

                })
    }

    /**
     *点赞Opinion
     */
    fun praiseOpinion(item: SquareList.RowsBean, svgaImageView: SVGAImageView, image: ImageView, thumbTv: TextView,praiseImgLayout : View? = null) {

        // Same flow as praiseNews, but through putLike(item.id) instead of a map of post id and
        // user id.
        val mContext = thumbTv.context
        val textColorId  = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getResourceId(0, R.color.color_1affffff)
        val thumbImgId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_like_normal_white)).getResourceId(0, R.mipmap.ic_like_normal)
        //点赞意见
        RetrofitClient.get().retrofit.create(ApiService::class.java).putLike(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        try {
                            if (item.likeStatus == 0) {
                                thumb(svgaImageView, image, thumbTv,true,item.userImg,item.vipType,item.userRank)
                                item.numberOfPoints++
                                item.likeStatus = 1
                                updatePraiseImg(item,praiseImgLayout)
                            } else {
                                item.numberOfPoints--
                                thumbTv.setTag(R.id.iv_blog_like, item.numberOfPoints)
                                thumbTv.text = numberToK(item.numberOfPoints)
                                thumbTv.setTextColor(thumbTv.getContext().getResources().getColor(textColorId))
                                image.setImageResource(thumbImgId)
                                item.likeStatus = 0
                                updatePraiseImg(item,praiseImgLayout)
                            }
                        } catch (e: Exception) {
                        }
                    }

                })
    }

    /**
     *更新点赞项
     */
    fun updatePraiseImg(bean: SquareList.RowsBean ,itemView : View?){
        // Mirrors a like toggle in the liker-avatar strip. It does nothing when no strip view is
        // given. A like puts the current user's headImg first in praiserImg. An unlike removes one
        // matching entry.
        if (itemView==null) return
        if (bean.likeStatus ==1){
            // The safe call skips the insert when praiserImg is null.
            bean.praiserImg?.add(0, SpUtil.readUserBean()?.headImg)
        }else{
            var index = -1;
            // indexOf returns the first equal entry, so only one copy of the user's avatar is
            // removed even if several match.
            for (i in  bean.praiserImg){
                if (i.equals(SpUtil.readUserBean()?.headImg)){
                    index = bean.praiserImg.indexOf(i)
                }
            }
            if (index!=-1){
                bean.praiserImg.removeAt(index)
            }
        }
        val thumbRecyclerVeiw =  itemView.findViewById<RecyclerView>(R.id.thumbRecyclerVeiw)
        val  praiseCount =  itemView.findViewById<TextView>(R.id.praise_count)
        val  layoutManager = thumbRecyclerVeiw?.getLayoutManager()
        // The flag is set on DiepinLayoutManager before new data is pushed, so that manager can
        // react to the changed list.
        if (layoutManager is DiepinLayoutManager ){
            layoutManager.updateLayout = true
        }
        (thumbRecyclerVeiw?.adapter as? DiepinAdapter)?.setNewData(bean.praiserImg)
        // The count line is the abbreviated like count followed by the Universal_0302 string; for
        // example, 1250 gives "1.3k …".
        praiseCount?.text =  "${numberToK(bean.numberOfPoints)} ${praiseCount.context?.resources?.getString(R.string.Universal_0302)}"
        // The whole strip is hidden when praiserImg is null or empty and shown otherwise.
        if (bean.praiserImg==null|| bean.praiserImg.isEmpty()){
            itemView.visibility = View.GONE
        }else{
            itemView.visibility = View.VISIBLE
        }

    }

    /**
     * 点赞评论
     */
    fun praiseNewsComment(item: CommentList.RowsBean, svgaImageView: SVGAImageView, image: ImageView, thumbTv: TextView
    ) {
        // This is the comment version of the like toggle. It counts with praiseNum and plays thumb
        // without the liker popup. No avatar strip is updated.
        val mContext = thumbTv.context
        val textColorId  = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getResourceId(0, R.color.color_1affffff)
        val thumbImgId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_like_normal_white)).getResourceId(0, R.mipmap.ic_like_normal)
        val itenCache = HashMap<String, Any>()
        itenCache["id"] = item.id
        itenCache["userId"] = SpUtil.getUserId()
        RetrofitClient.get().retrofit
                .create(ApiService::class.java).praiseNewsComment(itenCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        try {
                            // likeStatus 0 means this request added the like. The animation then
                            // shows the tag value plus one.
                            if (item.likeStatus == 0) {
                                thumb(svgaImageView, image, thumbTv)
                                item.praiseNum++
                                item.likeStatus = 1
                            } else {
                                // On unlike, the tag is written along with the text so that a
                                // later like animation starts from the right number.
                                item.praiseNum--
                                thumbTv.setTag(R.id.iv_blog_like, item.praiseNum)
                                thumbTv.text = numberToK(item.praiseNum)
                                thumbTv.setTextColor(thumbTv.getContext().getResources().getColor(textColorId))
                                image.setImageResource(thumbImgId)
                                item.likeStatus = 0
                            }
                        } catch (e: Exception) {
                        }
                    }

                })
    }


    /**
     * On each click, the requested state is computed from the bean: isFocus 0 asks for 1, and any
     * other value asks for 0. The bean and icon change only after the server succeeds.
     */
    fun followOpinion(rowsBean: SquareList.RowsBean,iv_follow : ImageView) {
        iv_follow.setOnClickListener {
            // Two clicks before the first response both read the old isFocus and send the same
            // status.
            val status = if (rowsBean.isFocus == 0) 1 else 0
            //关注
            RetrofitClient.get().retrofit.create(ApiService::class.java).pushFollow(status.toString(),rowsBean.userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        override fun onSuccess(t: Any?) {
                            rowsBean.isFocus = status
                            val mContext = iv_follow.context
                            val followImgId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_follow_normal_white)).getResourceId(0, R.mipmap.ic_follow_normal)
                            // isFocus 1 gets the followed icon. Every other value gets the themed
                            // normal follow icon.
                            iv_follow.setImageResource(if(rowsBean.isFocus==1) R.mipmap.ic_followed else followImgId)
                        }
                    })
          }
    }
    /**
     * 数字转千位数
     */
    fun numberToK(number: Int?): String {
        // Returns an empty string for null. Values of 1000 or more are divided by 1000 and rounded
        // half-up to one decimal; for example, 1000 gives "1.0k" and 1049 gives "1.0k". Values
        // below 1000, including negatives, are returned as plain digits.
        if (number==null){
            return ""
        }
        // Dividing by 1000 always ends in an exact decimal, so divide without a scale cannot throw
        // here.
        val divide = BigDecimal(number).divide(BigDecimal(1000))
        if (divide.toDouble() >= 1){
            return divide.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "k"
        }else{
            return number.toString()
        }
    }

    /**
     * 公开订阅弹窗
     */
    fun publicSubscriptionPopupWindow(view:ImageView,item:SquareList.RowsBean?) {
        // Sets the visibility icon and tip for a post. The icon shows only when the post's userId
        // equals the logged-in user id. A null item gets the public icon and tip.
        val  mContext =  view.context
        val imgPublicId =mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_public)).getResourceId(0, R.drawable.ic_public_w)
        val imgSubscribeId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_subscription)).getResourceId(0, R.drawable.ic_subscription_w)
        val tip:String
        // Only a limitsOfAuthority exactly equal to "6009-002" selects the subscription icon and
        // the only-see tip. Every other value, including null, selects public.
        if (item?.limitsOfAuthority =="6009-002") {
            view.setImageResource(imgSubscribeId)
            tip =  view.context.getString(R.string.post_blog_only_see)
        }else{
            view.setImageResource(imgPublicId)
            tip = view.context.getString(R.string.post_blog_all_see)
        }
        if (item?.userId ==  SpUtil.getUserId()){
            view.visibility = View.VISIBLE
        }else{
            view.visibility = View.GONE
        }
        // The tip text is fixed when the post is bound, not when the icon is clicked. The popup is
        // focusable and outside-touchable, so an outside touch closes it.
        view.setOnClickListener {
            val inflate = LayoutInflater.from(it.context).inflate(R.layout.tip_public_sub_layout,null)
            val	mPopWindow=  PopupWindow(inflate)
            mPopWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
            mPopWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
            mPopWindow.isFocusable = true
            mPopWindow.isOutsideTouchable = true
            val tipView = inflate.findViewById<TextView>(R.id.tip)
            tipView.text = tip
            mPopWindow.showAsDropDown(it, 0,-UIUtils.dip2Px(4))
        }
    }

    /**
     * Truncates a country name by app language. For "zh" or "ko", names longer than 6 characters
     * keep their first 5 plus "...", so a 7-character name becomes 5 characters and "...". For
     * other languages the limit is 18, and 15 characters are kept. Null or empty input gives "".
     */
    fun getCountryName(countryName: String?): String {
        if (countryName == null || countryName.isEmpty()){
            return ""
        }
        return  if ("zh".equals(SpUtil.getAppLanguage()) || "ko".equals(SpUtil.getAppLanguage())){
            if (countryName.length >6){ "${countryName.substring(0,5)}..." }else{countryName}
        }else{
            if (countryName.length >18){ "${countryName.substring(0,15)}..." }else{countryName}
        }
    }


    /**
     * The annotation exposes this as a static method on OpinionHelper for Java callers.
     */
    @JvmStatic
    fun goToInformationDetailBlogDetail(mContext: Context?,url: String?){
        try {
            // Every '#' is removed before parsing, because Uri treats text after '#' as a
            // fragment. A query placed after a '#' would otherwise not be found. The post id comes
            // from the "o" parameter, and any exception here is swallowed, so nothing opens.
            val  id = Uri.parse(url?.replace("#","")).getQueryParameter("o")
            goToInformationDetailBlogDetailById(mContext,id)
        } catch (e: Exception) {
        }
    }

    /**
     * Nothing happens when the id is null or empty or there is no context. Otherwise the post is
     * fetched with viewNews and the matching detail screen opens.
     */
    fun goToInformationDetailBlogDetailById(mContext: Context?,id: String?){
        if (id == null || id.isEmpty() || mContext==null){
            return
        }
        RetrofitClient.get().retrofit
                .create(ApiService::class.java)
                .viewNews(SpUtil.getUserId(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SquareList.RowsBean>(){
                    // The loading dialog is built with the observer, shown in onStart, and
                    // dismissed in both onError and onComplete. onSuccess leaves it open until the
                    // completion that follows.
                    var tipLoading: QMUITipDialog

                    init {
                        tipLoading = QMUIDialogUtil.getTipLoading(mContext, null)
                    }

                    override fun onStart() {
                        tipLoading.show()
                    }

                    override fun onSuccess(t: SquareList.RowsBean?) {
                        t?.let {
                            // invitationType 0 opens BlogDetailActivity. Every other value opens
                            // InformationDetailActivity. Both get the fetched bean under
                            // "extra_blog_detail".
                            if (it.invitationType == 0) {//动态
                                val intent = Intent(mContext, BlogDetailActivity::class.java)
                                intent.putExtra("extra_blog_detail", it)
                                mContext.startActivity(intent)
                            } else {
                                val intent = Intent(mContext, InformationDetailActivity::class.java)
                                intent.putExtra("extra_blog_detail", it)
                                mContext.startActivity(intent)
                            }
                        }
                    }

                    // The dialog is closed before the base observer handles the error.
                    override fun onError(e: Throwable) {
                        tipLoading.dismiss()
                        super.onError(e)

                    }

                    // onComplete only closes the dialog, which is still showing after a successful
                    // navigation.
                    override fun onComplete() {
                        tipLoading.dismiss()
                    }
                })
    }
}

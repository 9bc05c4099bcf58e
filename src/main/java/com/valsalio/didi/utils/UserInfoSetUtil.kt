/*
 * Fills in a user's avatar header widgets: photo, avatar frame, VIP badge, level tag, ID text and
 * an optional nickname. The setItemHeadKit overloads look the widgets up in a list row holder or a
 * plain view and pass them to setInfoWithoutName. setInfo and setInfoWithoutName first resize the
 * photo, frame and badge for a size preset, then call setUserPhoto, setVip, setLevel and setId in
 * turn; setInfo also calls setName. The frame and the level tag both read the same rank, where 0
 * means none and above 30 picks the high-tier drawable. The object holds no state, and each call
 * writes only to the views passed in.
 */
package com.valsalio.didi.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView

object UserInfoSetUtil {
    fun setUserPhoto(
        mContext: Context,
        ciUserPhoto: CircleImageView?,
        ivUserPhotoBorder: ImageView,
        imgStr: String?,
        rank: Int
    ) {
        // A null photo view skips only the image load; the frame is still set from rank, so a
        // caller can use this for the border alone.
        if (ciUserPhoto != null) {
            GlideUtils.loadHeader(ciUserPhoto, imgStr)
        }
        setPhotoBorder(mContext, ivUserPhotoBorder, rank)
    }

    /**
     * 设置头像框
     * @return true 有头像框
     */
    fun setPhotoBorder(mContext: Context, ivUserPhotoBorder: ImageView, rank: Int): Boolean {
        // Rank 0 hides the frame and returns false. Any other rank, negative values included,
        // takes the else branch, gets a drawable from the 30 threshold and returns true: rank 31
        // gets touxiang_high, rank 30 gets touxiang_low. The view ends GONE in both branches, so
        // only the drawable and the return value differ.
        if (rank == 0) {
            ivUserPhotoBorder.visibility = View.GONE
            return false
        } else {
            ivUserPhotoBorder.visibility = View.GONE
            if (rank > 30) {
                ivUserPhotoBorder.background =
                    mContext.resources.getDrawable(R.mipmap.touxiang_high)
            } else {
                ivUserPhotoBorder.background = mContext.resources.getDrawable(R.mipmap.touxiang_low)
            }
        }
        return true
    }

    fun setInfo(
        mContext: Context,
        ciUserPhoto: CircleImageView,
        ivUserPhotoBorder: ImageView,
        ivVip: ImageView,
        tvLv: TextView,
        tvUserId: TextView,
        lightingview: LightningView,
        vipType: Int,
        imgStr: String?,
        rank: Int,
        inviteCode: String?,
        inviteCodeType: Int,
        tvUserName: TextView?,
        name: String?,
        size: Int = 1
    ) {

        // Size picks one of three dp presets for photo, frame and badge; any other value keeps the
        // current layout params. Arguments are height then width, so the badge is twice as wide as
        // tall, e.g. 17×34 dp at size 1, and the frame is 16 dp larger than the photo (50 vs 66).
        if (size == 1) {
            setLayoutParams(mContext, ciUserPhoto, 50, 50)
            setLayoutParams(mContext, ivUserPhotoBorder, 66, 66)
            setLayoutParams(mContext, ivVip, 17, 34)
        }
        if (size == 2) {
            setLayoutParams(mContext, ciUserPhoto, 32, 32)
            setLayoutParams(mContext, ivUserPhotoBorder, 44, 44)
            setLayoutParams(mContext, ivVip, 12, 24)
        }
        if (size == 3) {
            setLayoutParams(mContext, ciUserPhoto, 18, 18)
            setLayoutParams(mContext, ivUserPhotoBorder, 24, 24)
            setLayoutParams(mContext, ivVip, 8, 16)
        }

        //设置头像
        setUserPhoto(mContext, ciUserPhoto, ivUserPhotoBorder, imgStr, rank)

        //设置VIP
        setVip(mContext, ivVip, vipType)

        //设置等级
        setLevel(mContext, tvLv, rank)

        //设置用户ID
        setId(mContext, tvUserId, lightingview, inviteCode, inviteCodeType)

        //设置用户昵称
        setName(tvUserName, name)
    }

    /**
     * Same steps as setInfo without the name; both setItemHeadKit overloads call this one.
     */
    fun setInfoWithoutName(
        mContext: Context,
        ciUserPhoto: CircleImageView,
        ivUserPhotoBorder: ImageView,
        ivVip: ImageView,
        tvLv: TextView,
        tvUserId: TextView,
        lightingview: LightningView,
        vipType: Int,
        imgStr: String?,
        rank: Int,
        inviteCode: String?,
        inviteCodeType: Int,
        size: Int = 1
    ) {

        // Same presets as setInfo; a change here has to be repeated there for the two callers to
        // stay the same size.
        if (size == 1) {
            setLayoutParams(mContext, ciUserPhoto, 50, 50)
            setLayoutParams(mContext, ivUserPhotoBorder, 66, 66)
            setLayoutParams(mContext, ivVip, 17, 34)
        }
        if (size == 2) {
            setLayoutParams(mContext, ciUserPhoto, 32, 32)
            setLayoutParams(mContext, ivUserPhotoBorder, 44, 44)
            setLayoutParams(mContext, ivVip, 12, 24)
        }
        if (size == 3) {
            setLayoutParams(mContext, ciUserPhoto, 18, 18)
            setLayoutParams(mContext, ivUserPhotoBorder, 24, 24)
            setLayoutParams(mContext, ivVip, 8, 16)
        }

        //设置头像
        setUserPhoto(mContext, ciUserPhoto, ivUserPhotoBorder, imgStr, rank)

        //设置VIP
        setVip(mContext, ivVip, vipType)

        //设置等级
        setLevel(mContext, tvLv, rank)

        //设置用户ID
        setId(mContext, tvUserId, lightingview, inviteCode, inviteCodeType)

    }

    fun setName(tvUserName: TextView?, name: String?) {
        // A null TextView is skipped; the name goes through StringUtil.parse before it is shown.
        tvUserName?.apply {
            text = StringUtil.parse(name)
        }
    }

    fun setLayoutParams(mContext: Context, view: View, height: Int, width: Int) {
        val layoutParams = view.layoutParams
        // Height and width are converted from dp to pixels with the screen density and truncated
        // by toInt, e.g. 50 dp at density 2.75 gives 137 px. The view must already have non-null
        // layout params, or this line throws.
        layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            height.toFloat(),
            mContext.resources.displayMetrics
        ).toInt()
        layoutParams.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            width.toFloat(),
            mContext.resources.displayMetrics
        ).toInt()
        // Assigning the params back makes the view request a new layout; changing the fields on
        // the object alone does not.
        view.layoutParams = layoutParams

    }

    fun setNameColor(
        mContext: Context,
        tvUserName: TextView,
        color: Int
    ) {
        // color is a color resource id, resolved through the context's resources, not a packed
        // color value.
        tvUserName.setTextColor(mContext.resources.getColor(color))
    }

    @SuppressLint("ResourceAsColor")
    fun setVip(
        mContext: Context, ivVip: ImageView, vipType: Int
    ) {
        // Every vipType, 1 or otherwise, ends with the badge hidden.
        when (vipType) {
            1 -> {
                ivVip.visibility = View.GONE
            }

            else -> {
                ivVip.visibility = View.GONE
            }

        }
    }

    @SuppressLint("ResourceAsColor")
    fun setLevel(
        mContext: Context, tvLv: TextView, rank: Int
    ) {
        // Rank 0 hides the tag and leaves its text and listener as they were. Otherwise the text
        // is the rank plus a trailing space and the background follows the same threshold as
        // setPhotoBorder, e.g. rank 45 gives "45 " on bg_level.
        if (rank == 0) tvLv.visibility = View.GONE else {
            tvLv.text = "$rank "
            tvLv.visibility = View.GONE
            if (rank > 30) {
                tvLv.background = mContext.resources.getDrawable(R.drawable.bg_level)
            } else {
                tvLv.background = mContext.resources.getDrawable(R.drawable.bg_level_low)
            }
            tvLv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.let {
                        Helper.clickRankInterest(mContext, "", "")
                    }
                }
            })
        }

    }

    fun setId(
        mContext: Context,
        tvUserId: TextView,
        lightingview: LightningView,
        inviteCode: String?,
        inviteCodeType: Int
    ) {
        // An empty or null invite code hides both the ID and the lightning view. Otherwise the ID
        // shows "ID:" plus the code, with cleared padding, 12 sp text and a transparent
        // background.
        if (StringUtil.isEmptyOrNull(inviteCode)) {
            tvUserId.visibility = View.GONE
            lightingview.visibility = View.GONE
        } else {
            tvUserId.visibility = View.VISIBLE
            tvUserId.text = "ID:$inviteCode"
            lightingview.visibility = View.GONE
            tvUserId.setPadding(0, 0, 0, 0)
            tvUserId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            tvUserId.background = mContext.resources.getDrawable(R.color.transparent)
            // This grey is replaced at once by setFiveIdTextColor, so the theme-based color is the
            // one shown.
            tvUserId.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            setFiveIdTextColor(tvUserId)

            tvUserId.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.let {
                        // A tap navigates only when inviteCodeType is nonzero; with type 0 the ID
                        // still takes clicks but does nothing.
                        if (inviteCodeType != 0) {
                            Helper.clickUserIdToActivity(mContext)
                        }
                    }
                }
            })
        }

    }

    /**
     * 设置"用户头像"的完整套件
     */
    fun setItemHeadKit(
        helper: BaseViewHolder, vipType: Int,
        imgStr: String?,
        rank: Int,
        inviteCode: String?,
        inviteCodeType: Int,
        size: Int = 1
    ) {
        // Each lookup is cast to a concrete widget type, so a row layout that lacks one of these
        // ids, or has another widget type under one, throws here.
        val ciUserPhoto = helper.getView<View>(com.didi.message.R.id.ci_user_header) as CircleImageView
        val ivUserPhotoBorder = helper.getView<View>(com.didi.message.R.id.touxikuang) as ImageView
        val ivVip = helper.getView<View>(com.didi.message.R.id.iv_vip_logo) as ImageView
        val tvLv = helper.getView<View>(com.didi.message.R.id.tv_level) as TextView
        val tvUserId = helper.getView<View>(com.didi.message.R.id.tv_user_id) as TextView
        val lightingview = helper.getView<View>(com.didi.message.R.id.lightingview) as LightningView
        // MainApp.context is passed, not the row's own context, so drawables, colors and the click
        // handlers all use the application context.
        setInfoWithoutName(
            MainApp.context, ciUserPhoto, ivUserPhotoBorder, ivVip, tvLv, tvUserId,
            lightingview, vipType, imgStr, rank, inviteCode, inviteCodeType, size
        )

        // The ID is hidden after setInfoWithoutName has made it visible. The extra call here is what keeps
        // it hidden for list items.
        AnyHelper.hideViews(tvUserId)
    }

    /**
     * 设置"用户头像"的完整套件
     */
    fun setItemHeadKit(
        view: View, vipType: Int, imgStr: String?, rank: Int,
        inviteCode: String?, inviteCodeType: Int, size: Int = 1
    ) {
        // Same lookup as the holder overload, through findViewById; unlike that overload, this one
        // leaves the ID visible when an invite code is present.
        val ciUserPhoto = view.findViewById<View>(com.didi.message.R.id.ci_user_header) as CircleImageView
        val ivUserPhotoBorder = view.findViewById<View>(com.didi.message.R.id.touxikuang) as ImageView
        val ivVip = view.findViewById<View>(com.didi.message.R.id.iv_vip_logo) as ImageView
        val tvLv = view.findViewById<View>(com.didi.message.R.id.tv_level) as TextView
        val tvUserId = view.findViewById<View>(com.didi.message.R.id.tv_user_id) as TextView
        val lightingview = view.findViewById<View>(com.didi.message.R.id.lightingview) as LightningView
        setInfoWithoutName(
            MainApp.context, ciUserPhoto, ivUserPhotoBorder, ivVip, tvLv, tvUserId,
            lightingview, vipType, imgStr, rank, inviteCode, inviteCodeType, size
        )
    }

    @SuppressLint("ResourceAsColor")
    fun setFiveIdTextColor(idTv: TextView?) {
        // A true theme flag picks color_50_black, false picks color_50_white; the color is
        // resolved with the application context, and a null TextView is skipped.
        val themeBack = if (SpUtil.getTheme()) {
            R.color.color_50_black
        } else {
            R.color.color_50_white
        }
        idTv?.setTextColor(ContextCompat.getColor(MainApp.context, themeBack))
    }
}

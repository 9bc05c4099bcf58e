/*
 * Fills a user's avatar, avatar frame, VIP badge, level display and ID label into views the caller
 * passes in, and keeps no state between calls. setImage first calls setUserPhoto, then sets the
 * badge, then shows the level either as plain text or as two digit images. setId is called on its
 * own and reads a UserBean; only for inviteCodeType 1 does it style the ID and widen the lightning
 * line to match.
 */
package com.valsalio.didi.main.personal

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MapUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView

/**
 * 为了统一头像、会员、等级、id UI展示做的封装类
 */
object UserImageIDSetUtil {

        /**
         * @param ciUserPhoto 外部头像显示用的，可传null
         * @param ivUserPhotoBorder 外部头像框显示用的
         * @param rank 外部用户等级
         */
        fun setUserPhoto(
            mContext: Context,
            ciUserPhoto: CircleImageView?,
            ivUserPhotoBorder: ImageView,
            imgStr: String,
            rank: Int
        ) {
            // With a null avatar view only the frame is set.
            if (ciUserPhoto != null) {
                GlideUtils.loadMyHeadImg(imgStr, ciUserPhoto)
            }
            //如果等级大于30级，显示高等级背景图
            if (rank > 30) {
                // Rank 31 and up gets the high-level frame and rank 30 gets touxiangk1, the same
                // cut-off that setImage uses for the level display.
                ivUserPhotoBorder.background =
                    mContext.resources.getDrawable(R.mipmap.icon_me_touxiangkuang)
            } else {
                ivUserPhotoBorder.background =
                    mContext.resources.getDrawable(R.mipmap.touxiangk1)
            }
        }

        /**
         * @param ciUserPhoto 外部头像显示用的，可传null
         * @param ivUserPhotoBorder 外部头像框显示用的
         * @param ivVip 外部vip角标标识用的，可传null
         * @param tvLv 外部用户小于等于30级等级
         * @param llLv 外部用户大于30级等级容器
         * @param tvLvLeft 外部用户大于30级等级十位用的
         * @param tvLvRight 外部用户大于30级等级个位用的
         * @param vipType 外部Vip标识
         * @param rank 外部用户等级
         */
        fun setImage(
            mContext: Context,
            ciUserPhoto: CircleImageView?,
            ivUserPhotoBorder: ImageView,
            ivVip: ImageView?,
            tvLv: TextView,
            llLv: LinearLayout,
            tvLvLeft: ImageView,
            tvLvRight: ImageView,
            vipType: Int,
            imgStr: String,
            rank: Int,
        ) {
            //头像
            setUserPhoto(
                mContext,
                ciUserPhoto,
                ivUserPhotoBorder,
                imgStr,
                rank
            )

            //vip
            if (ivVip != null) {
                // Only vipType 1 shows the badge; any other value hides it with GONE, so it takes
                // no layout space.
                if (vipType == 1) {
                    ivVip.visibility = View.VISIBLE
                } else {
                    ivVip.visibility = View.GONE
                }
            }

            //等级

            //如果等级大于30级，显示高等级等级图
            if (rank > 30) {
                // The digit container and the text view are shown one at a time, so switching
                // between the two cases never leaves both visible.
                llLv.visibility = View.VISIBLE
                tvLv.visibility = View.GONE
                // The rank is split into tens and units, e.g. rank 47 gives lvLeft 4 and lvRight
                // 7, each mapped to a drawable by MapUtil.getImageResId.
                val lvLeft = rank / 10
                val lvRight = rank - (lvLeft * 10)
                tvLvLeft.setImageResource(MapUtil.getImageResId(lvLeft))
                tvLvRight.setImageResource(MapUtil.getImageResId(lvRight))
            } else {
                // Rank 30 or less, including zero or negative values, is shown as plain text.
                llLv.visibility = View.GONE
                tvLv.visibility = View.VISIBLE
                tvLv.text = rank.toString()
            }
        }

        /**
         * @param tvUserId 外部id显示
         * @param lightingview 外部动态线
         * @param userBean 个人信息解析的对象
         */
        fun setId(mContext: Context, tvUserId: TextView, lightingview: LightningView, userBean: UserBean) {
            // The label is always set; for other types the background, icon, colour and lightning
            // view are left as they were.
            tvUserId.text = "ID:" + userBean.inviteCode
            //如果是vip号码，显示vip样式并让动态线与id同宽
            if (userBean.inviteCodeType == 1) {
                tvUserId.background = mContext.resources.getDrawable(R.mipmap.bg_vip_number)
                val drawable = mContext.resources.getDrawable(R.mipmap.ic_vip_number)
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size; it is placed on the left.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                tvUserId.setCompoundDrawables(drawable, null, null, null);
                tvUserId.setTextColor(ContextCompat.getColor(mContext, R.color.color_543E24));

                // UNSPECIFIED specs measure the text with its new background and icon at its
                // natural size, even if the view has not been laid out yet.
                tvUserId.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ), View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )
                var tvHeight = tvUserId.measuredHeight
                var tvWidth = tvUserId.measuredWidth
                lightingview.visibility = View.VISIBLE
                // This cast requires the lightning view to sit in a RelativeLayout.
                val llParams = lightingview.getLayoutParams() as RelativeLayout.LayoutParams
                // Only the measured width is used; tvHeight is read but not applied.
                llParams.width = tvWidth
                lightingview.layoutParams = llParams
            }
        }

}

/*
 * Shows the user's invite QR card and lets it be shared. initView binds the on-screen widgets, and
 * initData, which needs those bindings, fills them from the cached user and draws a QR code for
 * the share link plus invite code. It also builds a second, detached copy of the card, whose
 * logo_layout becomes the view handed to the share dialog when the share button is tapped.
 */
package com.valsalio.didi.main.me.info;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.coorchice.library.utils.LogUtils;
import com.valsalio.didi.R;
import com.valsalio.didi.base.BaseActivity;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.model.ShareModel;
import com.valsalio.didi.model.ShareType;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.QRCodeUtil;
import com.valsalio.didi.utils.ShareUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.SpannableUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

public class MyQrDetailActivity extends BaseActivity {

    private CircleImageView iv_avater;
    private TextView tv_lv;
    private ImageView touxikuang;
    private ImageView vip_logo;
    private TextView tv_personal_pass;
    private LightningView lightingview;
    private TextView tv_user_name;
    private ImageView iv_qr_code;
    private TextView btn_share;
    private NestedScrollView ns_share_img;
    /**
     * Points into the detached layout inflated in initData, not into this activity's content view.
     */
    private RelativeLayout logo_layout;
    /**
     * Share link that the QR code encodes; set in initData and read again by the share click
     * handler.
     */
    private String url;

    @Override
    public void initView() {
        // With SpUtil.getTheme() true the white back arrow is used, otherwise the default one; the
        // toolbar title is the same either way.
        if (SpUtil.getTheme()) {
            initToolbar(false, R.string.book_friend_0021, R.drawable.ic_back_white);
        } else {
            initToolbar(false, R.string.book_friend_0021, R.drawable.ic_back);
        }
        iv_avater = findViewById(R.id.ci_user_header);
        tv_lv = findViewById(R.id.tv_level);
        touxikuang = findViewById(R.id.touxikuang);
        vip_logo = findViewById(R.id.iv_vip_logo);
        tv_personal_pass = findViewById(R.id.tv_user_id);
        lightingview = findViewById(R.id.lightingview);
        tv_user_name = findViewById(R.id.tv_user_name);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        btn_share = findViewById(R.id.btn_share);
        ns_share_img = findViewById(R.id.ns_share_img);
    }

    @Override
    public void initData() {
        super.initData();
        UserBean userBean = SpUtil.readUserBean();
        UserInfoSetUtil.INSTANCE.setInfo(this, iv_avater, touxikuang, vip_logo, tv_lv, tv_personal_pass, lightingview, userBean.getVipType(), userBean.getHeadImg(), userBean.getUserRank(), userBean.getInviteCode(), userBean.getInviteCodeType(), tv_user_name, userBean.getNickName(), 1);
        // No separator is added, so an invite code of ABC123 is appended straight after whatever
        // UNIFIED_SHARE_URL() returns.
        url = HttpUrl.UNIFIED_SHARE_URL() + userBean.getInviteCode();
        // Width and height are both 135 dp converted to pixels, giving a square code drawn in
        // black; a null result just leaves the image view empty.
        Bitmap bm = QRCodeUtil.createQRCode(this.url, DeviceUtil.dip2px(mContext, 135), DeviceUtil.dip2px(mContext, 135), null, "#000000");
        if (bm != null) {
            iv_qr_code.setImageBitmap(bm);
        }

        // The card is inflated a second time without a parent, and these locals shadow the fields,
        // so the fields keep pointing at the on-screen widgets while the locals fill the copy.
        View view = LayoutInflater.from(this).inflate(R.layout.save_my_qr_detail, null);
        CircleImageView iv_avater = view.findViewById(R.id.ci_user_header);
        TextView tv_lv = view.findViewById(R.id.tv_level);
        ImageView touxikuang = view.findViewById(R.id.touxikuang);
        ImageView vip_logo = view.findViewById(R.id.iv_vip_logo);
        TextView tv_personal_pass = view.findViewById(R.id.tv_user_id);
        LightningView lightingview = view.findViewById(R.id.lightingview);
        TextView tv_user_name = view.findViewById(R.id.tv_user_name);
        logo_layout = view.findViewById(R.id.logo_layout);

        UserInfoSetUtil.INSTANCE.setInfo(this, iv_avater, touxikuang, vip_logo, tv_lv, tv_personal_pass, lightingview, userBean.getVipType(), userBean.getHeadImg(), userBean.getUserRank(), userBean.getInviteCode(), userBean.getInviteCodeType(), tv_user_name, userBean.getNickName(), 1);
        if (view != null) {
            // The detached copy is never added to the window, so it is handed the screen width and
            // height here; the same bitmap is then reused for its QR image.
            SpannableUtil.Companion.layoutView(view, DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());
            ImageView iv_save_qr_code = view.findViewById(R.id.iv_save_qr_code);
            if (bm != null) {
                iv_save_qr_code.setImageBitmap(bm);
            }
        }
        LogUtils.d("=======USER_QR_URL===" + url);
        // The listener uses the userBean and url captured when initData ran, so profile changes
        // made after the screen opened are not reflected in the share.
        btn_share.setOnClickListener((v) -> {
            String shareUrl = String.format(getString(R.string.personal_0049), userBean.getNickName(), url);
            ShareModel sharedBean = new ShareModel();
            sharedBean.setShareType(ShareType.SHARE_QR);
            sharedBean.setShareView(logo_layout);
            sharedBean.setShareUrl(shareUrl);
            sharedBean.setShareGroupCard(false);
            sharedBean.setCardId(SpUtil.getUserId());
            sharedBean.setNickName(userBean.getNickName());
            sharedBean.setInviteCode(userBean.getInviteCode());
            sharedBean.setHeadImg(userBean.getHeadImg());
            // Numeric fields are turned into strings by appending an empty string, so a VIP type
            // of 2 becomes "2".
            sharedBean.setVipType(userBean.getVipType() + "");
            sharedBean.setInviteCodeType(userBean.getInviteCodeType() + "");
            sharedBean.setUserRank(userBean.getUserRank() + "");
            ShareUtil.INSTANCE.showShareDialog(mContext, sharedBean);
        });
    }



    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_qr_detail;
    }
}

/*
 * Shows a grid of menu tiles and starts an action for each tile that is tapped. Each tile pairs
 * the drawable id in icon with the label at the same index in iconName. The tap is routed by the
 * label text, and labels in Chinese, English, Korean and Russian reach the same branch. Most
 * branches only record a flag under a fixed Chinese key with SpUtil.setCommonMap(key, 1). Some
 * branches also start an Activity or show a toast. The scan branch first asks for camera, storage
 * and phone permissions and only then opens the scanner.
 */
package com.valsalio.didi.main.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.accreditLogin.AccreditLoginActivity;
import com.valsalio.didi.main.badges.MyBadgesActivity;
import com.valsalio.didi.main.fragments.NewMeFragment;
import com.valsalio.didi.main.me.assets.AssetsActivity2;
import com.valsalio.didi.main.me.vip.VipAndNumberActivity;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.main.personal.DiAddAllActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.permission.Permission;
import com.valsalio.didi.permission.UsesPermission;
import com.valsalio.didi.utils.AppGoSettingUtil;
import com.valsalio.didi.utils.JumpInviteActivityUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.List;

public class DiGridViewAdapter extends BaseAdapter {
    private List<Integer> icon;
    private List<String> iconName;
    int length;
    boolean isShowVip = false;
    Context context;

    /**
     * length is stored but never read here. context is used to start every Activity, so the scan
     * branch needs it to be an Activity.
     */
    public DiGridViewAdapter(Context context, List<Integer> icon, List<String> iconName, int length,boolean isShowVip) {
        this.icon = icon;
        this.iconName = iconName;
        this.length = length;
        this.context = context;
        this.isShowVip=isShowVip ;
    }

    @Override
    public int getCount() {
        // The count comes from iconName, so icon must have at least as many entries, or getView
        // and getItem will fail on the extra positions.
        return iconName.size() ;
    }

    /**
     * Despite the get prefix, this stores the value and redraws the grid. The click handler below
     * reads NewMeFragment.Companion.isShowVip1() instead of this field.
     */
    public void getIsShowVip(boolean isShowVip) {
        this.isShowVip=isShowVip ;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id as a boxed Integer, not the label.
        return icon.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell tiles apart.
        return 0;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        final ViewHolder viewHolder;//防止每次都要重新findViewByid()
        if (rootView == null) {
            rootView = View.inflate(parent.getContext(), R.layout.item_gridview_me, null);
            viewHolder = new ViewHolder(rootView);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }
        viewHolder.ivIcon.setImageResource(icon.get(position));
        viewHolder.tvTitle.setText(iconName.get(position));
        // The listener is set again on every bind, so a recycled view always acts on the label for
        // its current position rather than an old one.
        rootView.setOnClickListener( view -> {
            // This Intent is built on every tap but is only started in the Iccswap branch, which
            // adds the "url" extra first.
            Intent intent = new Intent(context,MyWebViewActivity.class);
            // 各语言的菜单名对应同一功能
            switch (iconName.get(position)) {
                // A String switch matches by equals, so a label must match one of these texts
                // exactly. Any label that matches no case falls to default and the tap does
                // nothing.
                case "扫一扫":
                case "Scan":
                case "스캔":
                case "Считать код":
                    checkPermisson(context);
                    break;
                case "会员服务":
                case "Member Services":
                case "회원 서비스":
                case "Услуги для участников":
                    // The key is always the Chinese label whatever the display language, so all
                    // four translations set the same flag.
                    SpUtil.setCommonMap("会员服务", 1);
                    // The destination depends on the fragment's shared flag: VipAndNumberActivity
                    // when it is true, MyBadgesActivity otherwise.
                    if (NewMeFragment.Companion.isShowVip1()) {
                        context.startActivity(new Intent(context, VipAndNumberActivity.class));
                    } else {
                        context.startActivity(new Intent(context, MyBadgesActivity.class));
                    }
                    break;
                case "我的直播":
                case "My Live":
                case "내 라이브":
                case "Моя жизнь":
                    // "My Live" and "My Family" show the same string resource and open nothing.
                    ToastUtil.showToast(context.getString(R.string.my_badges_0054));
                    break;
                case "我的家族":
                case "My Family":
                case "나의 가족":
                case "Моя семья":
                    ToastUtil.showToast(context.getString(R.string.my_badges_0054));
                    break;
                case "我的看点":
                case "My Opinion":
                case "나의 의견":
                case "Мое мнение":
                    SpUtil.setCommonMap("我的看点", 1);
                    Intent homepageIntent = new Intent(context, PersonalHomePageActivity.class);
                    // The stored user is used without a null check, so a saved UserBean must exist
                    // before this tile is tapped.
                    UserBean userBean =  SpUtil.readUserBean();
                    homepageIntent.putExtra("extra_user_id", SpUtil.getUserId());
                    homepageIntent.putExtra("extra_user_img", userBean.getHeadImg());
                    homepageIntent.putExtra("extra_user_name", userBean.getNickName());
                    context.startActivity(homepageIntent);
                    break;
                case "邀请有礼":
                case "Invite and Get Gifts":
                case "초대하고 선물 받기":
                case "Пригласите и получите подарки":
                    SpUtil.setCommonMap("邀请有礼", 1);
                    JumpInviteActivityUtil.INSTANCE.jump(context);
                    break;
                case "我的钱包":
                case "My Wallet":
                case "내 지갑":
                case "Мой бумажник":
                    SpUtil.setCommonMap("我的钱包", 1);
                    context.startActivity(new Intent(context, AssetsActivity2.class));
                    break;
                case "Iccswap":
                case "去中心化交易":
                    SpUtil.setCommonMap("Iccswap", 1);
                    // With the flag set, the web view opens iccbankUrl through the "url" extra.
                    // Without it, the user is sent to AccreditLoginActivity.
                    if (SpUtil.getICCSWAP()){
                        intent.putExtra("url", HttpUrl.iccbankUrl);
                        context.startActivity(intent);
                    }else{
                        context.startActivity(new Intent(context, AccreditLoginActivity.class));
                    }
                    break;
                // Only the Chinese text is matched here, so a translated "see more" label would
                // reach default instead.
                case "查看更多":
                   //更多
                    context.startActivity(new Intent(context,DiAddAllActivity.class));
                    break;
                // These labels record the same "邀请有礼" key as the invite tile above but open
                // nothing.
                case "邀请有礼1":
                case "Invite":
                case "내 초대":
                case "Мой Пригласить":
                    SpUtil.setCommonMap("邀请有礼", 1);
                    break;
                // From here to default, each branch only writes its flag and does not navigate.
                case "成长等级":
                case "Growth level":
                case "성장 수준":
                case "Уровень роста":
                    SpUtil.setCommonMap("成长等级", 1);
                    break;
                case "我的靓号":
                case "My Lucky ID":
                case "내 럭키 ID":
                case "Мой счастливый ID":
                    SpUtil.setCommonMap("我的靓号", 1);
                    break;
                case "VIP服务":
                case "VIP service":
                case "VIP 서비스":
                case "VIP обслуживание":
                    SpUtil.setCommonMap("VIP服务", 1);
                    break;
                case "全站红包":
                case "All server red packet":
                case "모든 서버 레드 패킷":
                case "Красный пакет всего сервера":
                    SpUtil.setCommonMap("全站红包", 1);
                    break;
                case "场外交易":
                case "OTC":
                case "Внебиржевой":
                    SpUtil.setCommonMap("场外交易", 1);
                    break;
                case "行情":
                case "Markets":
                case "시장":
                case "Рынки":
                    SpUtil.setCommonMap("行情", 1);
                    break;
                case "活动":
                case "Activity":
                case "활동":
                case "Деятельность":
                    SpUtil.setCommonMap("活动", 1);
                    break;
                case "偷菜":
                case "Steal food":
                case "음식 훔치기":
                case "Украсть еду":
                    SpUtil.setCommonMap("偷菜", 1);
                    break;
                case "挖矿":
                case "Mining":
                case "채광":
                case "Добыча полезных ископаемых":
                    SpUtil.setCommonMap("挖矿", 1);
                    break;
                case "抵押贷款":
                case "Mortgage":
                case "저당":
                case "Ипотека":
                    SpUtil.setCommonMap("抵押贷款", 1);
                    break;
                case "简宽":
                case "EASY 2QUANT":
                    SpUtil.setCommonMap("简宽", 1);
                    break;
                case "流动性挖矿":
                case "Liquidity mining":
                case "유동성 채굴":
                case "Майнинг ликвидности":
                    SpUtil.setCommonMap("流动性挖矿", 1);
                    break;
                default:
                    break;
            }
        });
        return rootView;
    }
    /**
     * Casts context to Activity both here and inside the callbacks, so this throws
     * ClassCastException if the adapter was built with a non-Activity context.
     */
    private void checkPermisson(Context context) {
        new UsesPermission(((Activity) context), Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.READ_PHONE_STATE) {

            @Override
            protected void onComplete(ArrayList<String> trueList, ArrayList<String> denyList, ArrayList<String> noPromptList, ArrayList<String> grantedList, ArrayList<String> deniedList) {
                super.onComplete(trueList, denyList, noPromptList, grantedList, deniedList);
            }

            @Override
            protected void onTrue(ArrayList<String> trueList) {
                super.onTrue(trueList);
                // The scanner starts only in the granted callback, with default analyzer options
                // and 50 as its request code.
                ScanUtil.startScan(((Activity) context), 50, new HmsScanAnalyzerOptions.Creator().create());
            }

            @Override
            protected void onFalse(ArrayList<String> trueList, ArrayList<String> falseList, ArrayList<String> noPromptList) {
                super.onFalse(trueList, falseList, noPromptList);
                // If any permission is refused, the app's system settings page is opened so the
                // user can grant it there.
                AppGoSettingUtil.toSelfSetting(context);
            }
        };
    }
    /**
     * Caches both views in the row's tag. The title id comes from com.didi.message.R, so
     * item_gridview_me must contain a view with that id.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        public ViewHolder(View rootView) {
            this.ivIcon = ((ImageView) rootView.findViewById(R.id.iv_icon));
            this.tvTitle = ((TextView) rootView.findViewById(com.didi.message.R.id.tv_text));
        }
    }

}

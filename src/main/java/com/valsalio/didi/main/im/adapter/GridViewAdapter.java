/*
 * Backs the personal-menu grid: each cell shows an icon and a label, and a tap runs an action
 * chosen by matching the label text in Chinese, English, Korean or Russian. Most branches record a
 * count under the Chinese label through SpUtil.setCommonMap and then start a screen. Some only
 * show a toast, and the scan branch asks for permissions before launching the HMS scanner. icon
 * and iconName are read at the same position, so their order defines the grid.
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
import com.valsalio.didi.main.exchange.ExchangeTradeActivity;
import com.valsalio.didi.main.fragments.NewMeFragment;
import com.valsalio.didi.main.im.SendFullRedPacketActivity;
import com.valsalio.didi.main.me.assets.AssetsActivity2;
import com.valsalio.didi.main.me.vip.BuyVipActivity;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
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

public class GridViewAdapter extends BaseAdapter {
    /**
     * Indexed by the same position as iconName, so it must hold at least iconName.size() entries.
     */
    private int[] icon ;
    private List<String> iconName;
    int length;
    Context context;
    boolean isShowVip = false;
    public GridViewAdapter(Context context, int[] icon, List<String> iconName, int length,boolean isShowVip) {
        this.icon = icon;
        this.iconName = iconName;
        this.length = length;
        this.context = context;
        this.isShowVip = isShowVip;
    }
    @Override
    public int getCount() {
            // The count comes from the label list, so the labels decide how many cells are shown.
            return iconName.size();
    }

    /**
     * Saves the flag and calls notifyDataSetChanged so the visible cells are rebound.
     */
    public void getIsShowVip(boolean isShowVip){
        this.isShowVip = isShowVip;
        notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return icon[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder=null;
        if(view == null){
            // View.inflate is static, so invoking it through the null view reference just inflates
            // a fresh cell.
            view=view.inflate(parent.getContext(), R.layout.item_gridview_me,null);
            holder=new ViewHolder(view);
            // The holder is stored in the tag so a recycled cell skips the findViewById lookups.
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
            holder.ivIcon.setImageResource(icon[position]);
            holder.tvTitle.setText(iconName.get(position));
            // Replaced on every bind so a recycled cell responds to its current position, not the
            // one it was first built for.
            view.setOnClickListener(v -> {
                // Default target is the web view; the ICCSWAP and Business branches use this
                // intent with extras added.
                Intent intent = new Intent(context,MyWebViewActivity.class);
                // Strings are compared exactly, so a label spelled differently in any language,
                // including letter case, falls through with no action.
                switch (iconName.get(position)) {
                    case "会员服务":
                    case "Member Services":
                    case "회원 서비스":
                    case "Услуги для участников":
                        // The count is always stored under the Chinese key, so every language adds
                        // to the same entry.
                        SpUtil.setCommonMap("会员服务",1);
                        // The VIP check is read from NewMeFragment's companion: when it is true
                        // the purchase screen opens, otherwise the badges screen opens.
                        if(NewMeFragment.Companion.isShowVip1()){
                            Intent badgesIntent = new Intent(context, BuyVipActivity.class);
                            context.startActivity(badgesIntent);
                        }else{
                            Intent badgesIntent = new Intent(context, MyBadgesActivity.class);
                            context.startActivity(badgesIntent);
                        }
                        break;
                    case "我的看点":
                    case "My Opinion":
                    case "나의 의견":
                    case "Мое мнение":
                        SpUtil.setCommonMap("我的看点",1);
                        Intent homepageIntent = new Intent(context, PersonalHomePageActivity.class);
                        // The profile screen gets its id from SpUtil.getUserId(), while its avatar
                        // and nickname come from the stored UserBean.
                        UserBean user = SpUtil.readUserBean();
                        homepageIntent.putExtra("extra_user_id", SpUtil.getUserId());
                        homepageIntent.putExtra("extra_user_img", user.getHeadImg());
                        homepageIntent.putExtra("extra_user_name", user.getNickName());
                        context.startActivity(homepageIntent);
                        break;
                    case "我的钱包":
                    case "My Wallet":
                    case "내 지갑":
                    case "Мой бумажник":
                        SpUtil.setCommonMap("我的钱包",1);
                        intent = new Intent(context, AssetsActivity2.class);
                        context.startActivity(intent);
                        break;
                    // Needs the upper-case ICCSWAP label. getICCSWAP() true opens iccbankUrl in
                    // the web view, false opens the authorization login screen.
                    case "ICCSWAP":
                        if(SpUtil.getICCSWAP()){
                            intent.putExtra("url", HttpUrl.iccbankUrl);
                            context.startActivity(intent);
                        }else {
                            Intent accreditIntent = new Intent(context, AccreditLoginActivity.class);
                            context.startActivity(accreditIntent);
                        }
                        break;
                    case "场外交易":
                    case "OTC":
                        intent = new Intent(context, ExchangeTradeActivity.class);
                        context.startActivity(intent);
                        break;
                    case "Easy2quant":
                        intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("web_app", true);
                        intent.putExtra("web_app_name", "e2q");
                        intent.putExtra("url", HttpUrl.ACCREDIT_LOGIN_H5_URL);
                        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case "商务合作":
                    case "Business":
                    case "사업":
                    case "Бизнес":

                        String paramString;
                        // The theme flag picks the colour mode sent to the page. For example, true
                        // yields BUSINESS_CENTER_URL() followed by "?colorMode=day", and false
                        // yields "?colorMode=night".
                        if (SpUtil.getTheme()) {
                            paramString = "day";
                        } else {
                            paramString = "night";
                        }
                        SpUtil.setCommonMap("商务合作",1);
                        // page_type_code 1 is passed along to the web view with the business
                        // centre address.
                        intent.putExtra("page_type_code", 1);
                        intent.putExtra("url", HttpUrl.BUSINESS_CENTER_URL() + "?colorMode=" + paramString);
                        context.startActivity(intent);

                        break;
                    case "意见反馈":
                    case "Feedback":
                    case "피드백":
                    case "Обратная связь":
                        SpUtil.setCommonMap("意见反馈",1);
                        break;
                    case "邀请有礼":
                    case "Invite and Get Gifts":
                    case "초대하고 선물 받기":
                    case "Пригласите и получите подарки":
                        SpUtil.setCommonMap("邀请有礼",1);
                        JumpInviteActivityUtil.INSTANCE.jump(context);
                        break;
                    case "我的直播":
                    case "My Live":
                    case "내 라이브":
                    case "Моя жизнь":
                        // No screen is opened here; a localized message from resources is shown
                        // instead, as in the family branch below.
                        ToastUtil.showToast(context.getString(R.string.my_badges_0054));
                        break;
                    case "我的家族":
                    case "My Family":
                    case "나의 가족":
                    case "Моя семья":
                        ToastUtil.showToast(context.getString(R.string.my_badges_0054));
                        break;
                    case "全站红包":
                    case "Red packet":
                    case "축의금":
                    case "Красный пакет":
                        intent = new Intent(context, SendFullRedPacketActivity.class);
                        context.startActivity(intent);
                        break;
                    case "扫一扫":
                    case "Scan":
                    case "스캔":
                    case "Считать код":
                        //华为扫码
                        checkPermisson(context);
                        break;
                    case "联系客服":
                    case "Contact Customer Service":
                    case "고객 서비스에 문의":
                    case "Связаться со службой поддержки клиентов":
                        break;

                }
        });
        
        return view;
    }

    /**
     * context is cast to Activity both for the permission request and for the scan, so a
     * non-Activity context throws ClassCastException. The UsesPermission subclass starts the
     * request as it is constructed and reports back through the overridden callbacks.
     */
    private void checkPermisson(Context context) {
        new UsesPermission((Activity) context, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE,
                Permission.READ_PHONE_STATE) {

            protected void onTrue(ArrayList<String> permission) {
                super.onTrue(permission);
                // Request code 50 is the code the scan result returns with to that Activity's
                // onActivityResult, so the receiving Activity must check for the same number.
                ScanUtil.startScan((Activity) context, 50, new HmsScanAnalyzerOptions.Creator().create());
            }

            /**
             * 未同意权限
             */
            protected void onFalse(ArrayList<String> deniedPermission, ArrayList<String> leastPermission, ArrayList<String> foreverDeniedPermission) {
                super.onFalse(deniedPermission, leastPermission, foreverDeniedPermission);
                // Any refusal sends the user to this app's system settings page so permissions can
                // be granted by hand.
                AppGoSettingUtil.toSelfSetting(context);
            }

            // Only defers to the base class; the grant and deny paths above do the work.
            protected void onComplete(ArrayList<String> trues, ArrayList<String> denied, ArrayList<String> leastDenied, ArrayList<String> cannotAskPermission, ArrayList<String> restricted) {
                super.onComplete(trues, denied, leastDenied, cannotAskPermission, restricted);
            }
        };

    }

    class ViewHolder{
        ImageView ivIcon;
        TextView tvTitle;
        public ViewHolder(View view){
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(com.didi.message.R.id.tv_text);
        }
    }
}

/*
 * Backs a grid of asset shortcuts: each cell shows an icon and a label, and a tap opens a screen
 * chosen by that label's text. getView binds the icon and label at the same position, then
 * attaches a click listener that switches on the label string. The listener starts the wallet, OTC
 * trading, red packet or web view screens, or the authorization login screen. The order of icon
 * and iconName defines the grid.
 */
package com.valsalio.didi.main.im.adapter;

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
import com.valsalio.didi.main.exchange.ExchangeTradeActivity;
import com.valsalio.didi.main.im.SendFullRedPacketActivity;
import com.valsalio.didi.main.me.assets.AssetsActivity2;
import com.valsalio.didi.utils.SpUtil;

import java.util.List;

public class GridAssetsAdapter extends BaseAdapter {
    /**
     * Parallel to iconName: each position indexes both, so this array needs at least
     * iconName.size() entries or binding throws.
     */
    private int[] icon ;
    private List<String> iconName;
    int length;
    Context context;
    boolean isShowVip = false;
    public GridAssetsAdapter(Context context, int[] icon, List<String> iconName, int length,boolean isShowVip) {
        this.icon = icon;
        this.iconName = iconName;
        this.length = length;
        this.context = context;
        this.isShowVip = isShowVip;
    }
    @Override
    public int getCount() {
            // The count comes from the label list, not from length or the icon array, so the
            // labels decide how many cells appear.
            return iconName.size();
    }

    /**
     * Stores the flag and calls notifyDataSetChanged, which makes the grid rebind its visible
     * cells through getView.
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
            // View.inflate is static, so calling it through the still-null reference is legal and
            // only inflates a new cell.
            view=view.inflate(parent.getContext(), R.layout.item_gridview_assets,null);
            holder=new ViewHolder(view);
            // Keeping the holder in the tag lets a recycled cell reuse its looked-up views instead
            // of calling findViewById again.
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.ivIcon.setImageResource(icon[position]);
        holder.tvTitle.setText(iconName.get(position));
        // A new listener is set on every bind, so a recycled cell always acts on the label at its
        // current position.
        view.setOnClickListener(v -> {
            // Stays a web view intent unless a branch replaces it; the Iccswap branch uses it as
            // is and adds only the url extra.
            Intent intent = new Intent(context,MyWebViewActivity.class);
            // Matching is on the shown, case-sensitive label text, so each localized form is
            // listed; any other label makes the tap do nothing.
            switch (iconName.get(position)) {
                case "我的钱包":
                case "My Wallet":
                case "내 지갑":
                case "Мой бумажник":
                    // The entry is recorded under the Chinese key whichever language matched, so
                    // all translations count under one key.
                    SpUtil.setCommonMap("我的钱包",1);
                    intent = new Intent(context, AssetsActivity2.class);
                    context.startActivity(intent);
                    break;
                case "场外交易":
                case "OTC":
                    intent = new Intent(context, ExchangeTradeActivity.class);
                    context.startActivity(intent);
                    break;
                case "Iccswap":
                    // When SpUtil.getICCSWAP() is true the web view opens iccbankUrl; otherwise
                    // the user is sent to the authorization login screen instead.
                    if(SpUtil.getICCSWAP()){
                        intent.putExtra("url", HttpUrl.iccbankUrl);
                        context.startActivity(intent);
                    }else {
                        Intent accreditIntent = new Intent(context, AccreditLoginActivity.class);
                        context.startActivity(accreditIntent);
                    }
                    break;
                case "Easy2quant":
                    intent = new Intent(context, MyWebViewActivity.class);
                    intent.putExtra("url", HttpUrl.ACCREDIT_LOGIN_H5_URL);
                    intent.putExtra("web_app", true);
                    intent.putExtra("web_app_name", "e2q");
                    // FLAG_ACTIVITY_NEW_TASK lets this start succeed even when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "全站红包":
                case "Red packet":
                case "축의금":
                case "Красный пакет":
                    intent = new Intent(context, SendFullRedPacketActivity.class);
                    context.startActivity(intent);
                    break;
            }
        });
        return view;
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

/*
 * Adapter that lists VIP membership offers, one row per VipGoodsBean, in an AdapterView. The
 * constructor or setData supplies the list, and getCount, getItem and getView all read that same
 * list. getView reuses a recycled row when one is given and gets its cached views from ViewHolder.
 * It then fills the row with the sized price, the struck-through original price, the name and
 * description in the chosen language, the buy or renew label set by the type, and a background
 * that alternates with row position.
 */
package com.valsalio.didi.main.me.vip;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.VipGoodsBean;
import com.valsalio.didi.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表adapter
 */
public class BuyVipListAdapter extends BaseAdapter {
    private List<VipGoodsBean> mList = new ArrayList<>();
    private Context context;
    private int mType = 0;
    private boolean isChinese;

    public BuyVipListAdapter(Context context, boolean isChinese, int type, List<VipGoodsBean> list) {
        this.context = context;
        this.isChinese = isChinese;
        this.mType = type;
        // The list is kept as passed, with no null check here; setData is where a null list
        // becomes an empty one.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VipGoodsBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across data changes.
        return position;
    }

    public void setData(ArrayList<VipGoodsBean> list) {
        // Substituting an empty list keeps getCount at 0 instead of failing on null.
        if (list == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = list;
        }
        // Needed so the attached view redraws with the new list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_buy_vip, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        VipGoodsBean vipGoodsBean = mList.get(position);
        // String.valueOf gives the same text as the concatenation below, so price.length() marks
        // where the number ends in the spannable.
        String price = String.valueOf(vipGoodsBean.getPrice());
        //改变字体大小
        if (!TextUtils.isEmpty(vipGoodsBean.getSymbol())) {
            SpannableString spannableString = new SpannableString(vipGoodsBean.getPrice() + " ");
            // Example: price 68 gives "68 " of length 3, so chars 0 to 2 are drawn at 36sp and the
            // trailing space, 2 to 3, at 18sp.
            spannableString.setSpan(new AbsoluteSizeSpan(DataUtil.sp2px(context, 36)), 0, price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DataUtil.sp2px(context, 18)), price.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tv_bug_vip_money.setText(spannableString);
        }
        // The original price is followed by the symbol, while the current price above omits it.
        holder.tv_bug_vip_before_money.setText(vipGoodsBean.getOriginalPrice() + vipGoodsBean.getSymbol());
        // setPaintFlags replaces every paint flag on the view with this single one.
        holder.tv_bug_vip_before_money.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //Paint.STRIKE_THRU_TEXT_FLAG表示设置中划线，Paint.UNDERLINE_TEXT_FLAG设置下划线

        if (isChinese) {
            holder.tv_bug_vip_time.setText(vipGoodsBean.getName());
            holder.tv_bug_vip_introduce.setText(vipGoodsBean.getDescribe());
        } else {
            //英文版
            holder.tv_bug_vip_time.setText(vipGoodsBean.getNameEn());
            holder.tv_bug_vip_introduce.setText(vipGoodsBean.getDescribeEn());
        }

        // Type 0 shows the become-member label, and any other value shows the renew label.
        if (mType == 0) {
            //成为会员
            holder.tv_vip_bug_status.setText(context.getResources().getString(R.string.my_vip_0027));
        } else {
            //续费
            holder.tv_vip_bug_status.setText(context.getResources().getString(R.string.my_vip_0020));
        }

        // Example: position 3 is odd, so it gets the right-hand background.
        if (position % 2 == 0) {
            //偶数
            holder.ll_vip_bg.setBackgroundResource(R.mipmap.bg_buy_vip_item_left);
        } else {
            holder.ll_vip_bg.setBackgroundResource(R.mipmap.bg_buy_vip_item_right);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        public TextView tv_bug_vip_money;
        public TextView tv_bug_vip_type;
        public TextView tv_bug_vip_before_money;
        public TextView tv_bug_vip_time;
        public TextView tv_bug_vip_introduce;
        public TextView tv_vip_bug_status;
        LinearLayout tv_bug_vip_introduce_bg, ll_vip_bg;

        public ViewHolder(View itemView) {
            tv_bug_vip_money = (TextView) itemView.findViewById(R.id.tv_bug_vip_money);
            tv_bug_vip_type = (TextView) itemView.findViewById(R.id.tv_bug_vip_type);
            tv_bug_vip_before_money = (TextView) itemView.findViewById(R.id.tv_bug_vip_before_money);
            tv_bug_vip_time = (TextView) itemView.findViewById(R.id.tv_bug_vip_time);
            tv_bug_vip_introduce = (TextView) itemView.findViewById(R.id.tv_bug_vip_introduce);
            tv_vip_bug_status = (TextView) itemView.findViewById(R.id.tv_vip_bug_status);
            ll_vip_bg = (LinearLayout) itemView.findViewById(R.id.ll_vip_bg);
            tv_bug_vip_introduce_bg = (LinearLayout) itemView.findViewById(R.id.tv_bug_vip_introduce_bg);
        }

        /**
         * The holder is stored as the row's tag on first use, so a recycled convertView returns
         * its existing holder.
         */
        public static ViewHolder getHolder(View itemView) {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            if (holder == null) {
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            }
            return holder;
        }
    }

}

/*
 * Binds asset transaction rows into RecyclerView items, showing the date as month/day, a status
 * label, and a signed amount whose color and icon depend on the direction. Tapping a row asks the
 * server for that row's record status on an IO thread. RecordStatusObserver then handles the reply
 * on the main thread and opens one of two detail screens. setData swaps in a new list and redraws
 * every item.
 */
package com.valsalio.didi.main.exchange;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.home.BaseObserver;
import com.valsalio.didi.main.me.assets.AssetsDealDetailActivity;
import com.valsalio.didi.main.me.assets.AssetsDealDetailActivity1;
import com.valsalio.didi.model.AssetsDetailListBean;
import com.valsalio.didi.model.DataStringBean;
import com.valsalio.didi.utils.DateTimeUtils;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.JsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;

public class ExchangeRecordListAdapter extends RecyclerView.Adapter<ExchangeRecordListAdapter.MyViewHolder> {
    /**
     * The constructor assigns the caller's list object itself, so later changes to that list show
     * up after a notify call.
     */
    private ArrayList<AssetsDetailListBean.RowsBean> mList = new ArrayList<>();
    Context context;

    public ExchangeRecordListAdapter(Context context, ArrayList<AssetsDetailListBean.RowsBean> list) {
        this.context = context;
        this.mList = list;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The item is inflated without a parent view.
        return new MyViewHolder(View.inflate(context, R.layout.item_exchange_record, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AssetsDetailListBean.RowsBean bean = mList.get(position);
        // The createdOn string becomes a timestamp, and only its month and day are shown. For
        // example, month 3 and day 7 give "3/7".
        long time = DateTimeUtils.dateToStamp(bean.getCreatedOn());//字符串转long类型
        Integer month = DateTimeUtils.getMonth(time);
        Integer day = DateTimeUtils.getDay(time);
        holder.tvOtcTime.setText(month + "/" + day);
        // Status 1 and status 2 each have their own label, and every other status value falls back
        // to Universal_0080.
        if (bean.getStatus() == 1) {
            holder.tvOtcStatus.setText(context.getResources().getString(R.string.Universal_0148));
        } else if (bean.getStatus() == 2) {
            holder.tvOtcStatus.setText(context.getResources().getString( R.string.Universal_0081));
        } else {
            holder.tvOtcStatus.setText(context.getResources().getString(R.string.Universal_0080));
        }
        holder.tvOtcType.setText("");
        // Type 1 is shown as incoming, so an amount of 12.5 prints as "+12.5". Every other type
        // prints with "-", in a fixed color and with the send icon.
        if (bean.getType() == 1) {
            holder.tvOtcMoney.setText("+" + bean.getAmount());
            int[] resources_3AD29F__00AD8F = {R.attr.custom_3AD29F_00AD8F
            };

            // The color comes from the current theme attribute. If the theme does not define it,
            // color_3aced0 is used instead.
            holder.tvOtcMoney.setTextColor(context.getTheme().obtainStyledAttributes(resources_3AD29F__00AD8F).getColor(0, context.getResources().getColor(R.color.color_3aced0)));
            int[] resources_icon_assets_detail_recive_white = {R.attr.icon_assets_detail_recive_white};
            TypedArray typedArray_recive = context.getTheme().obtainStyledAttributes(resources_icon_assets_detail_recive_white);
            // The icon resource comes from the theme attribute, with the mipmap as fallback when
            // the attribute is missing.
            int resourceId = typedArray_recive.getResourceId(0, R.mipmap.icon_assets_detail_recive);
            holder.ivOtcType.setImageResource(resourceId);
        } else {
            holder.tvOtcMoney.setText("-" + bean.getAmount());
            holder.tvOtcMoney.setTextColor(context.getResources().getColor(R.color.color_cf2438));
            int[] resources_icon_assets_detail_send_white = {R.attr.icon_assets_detail_send_white};
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(resources_icon_assets_detail_send_white);
            int resourceId = typedArray.getResourceId(0, R.mipmap.icon_assets_detail_send);
            holder.ivOtcType.setImageResource(resourceId);
        }
        holder.tvOtcType.setText(bean.getCause());
        holder.itemView.setOnClickListener(view -> {
            Retrofit retrofit = RetrofitClient.get().getRetrofit();
            ApiService apiService=retrofit.create(ApiService.class);
            // The request runs on the IO scheduler, and its result is delivered on the main thread
            // so the observer can start activities.
            apiService.getRecordStatus(bean.getWaterId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new RecordStatusObserver(this, bean));

        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOtcType;
        TextView tvOtcType, tvOtcFrom, tvOtcStatus, tvOtcTime, tvOtcMoney;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivOtcType = itemView.findViewById(R.id.iv_otc_type);
            tvOtcType = itemView.findViewById(R.id.tv_otc_type);
            tvOtcFrom = itemView.findViewById(R.id.tv_otc_from);
            tvOtcStatus = itemView.findViewById(R.id.tv_otc_status);
            tvOtcTime = itemView.findViewById(R.id.tv_otc_time);
            tvOtcMoney = itemView.findViewById(R.id.tv_otc_money);
        }
    }

    /**
     * A null list becomes an empty list, so getItemCount never dereferences null. The call to
     * notifyDataSetChanged then rebinds all items.
     */
    public void setData(ArrayList<AssetsDetailListBean.RowsBean> arrayList) {
        if (arrayList == null) {
            mList = new ArrayList<>();
        } else {
            mList = arrayList;
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the tapped row and the adapter, whose context is used to start the detail screen.
     */
    static class RecordStatusObserver extends BaseObserver<Object> {
        final ExchangeRecordListAdapter adapter;
        final AssetsDetailListBean.RowsBean bean;

        RecordStatusObserver(ExchangeRecordListAdapter adapter, AssetsDetailListBean.RowsBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }

        @Override
        public void onSuccess(Object data) {

        }

        @Override
        public void onError(String msg) {

        }

        @Override
        public void onNext(Object data) {
            // The reply is serialized back to JSON with Gson, checked for success by JsonUtil, and
            // then parsed as a DataStringBean.
            String json = GsonUtils.buildGson().toJson(data);
            if (JsonUtil.isSuccessString(json)) {
                DataStringBean statusReply = JsonUtil.fromJson(json, DataStringBean.class);
                // "OLD" opens AssetsDealDetailActivity with waterId, currency and type. "NEW"
                // opens AssetsDealDetailActivity1 without type. Any other value opens nothing.
                if (statusReply.getData().equals("OLD")) {
                    Intent intent = new Intent(adapter.context, AssetsDealDetailActivity.class);
                    intent.putExtra("waterId", bean.getWaterId());
                    intent.putExtra("currency", bean.getCurrency());
                    intent.putExtra("type",bean.getType());

                    adapter.context.startActivity(intent);
                } else if (statusReply.getData().equals(("NEW"))) {
                    Intent intent = new Intent(adapter.context, AssetsDealDetailActivity1.class);
                    intent.putExtra("waterId", bean.getWaterId());
                    intent.putExtra("currency", bean.getCurrency());

                    adapter.context.startActivity(intent);
                }
            }
        }
    }
}

package com.valsalio.didi.main.exchange;

import android.content.Intent;

import com.valsalio.didi.main.home.BaseObserver;
import com.valsalio.didi.main.me.assets.AssetsDealDetailActivity;
import com.valsalio.didi.main.me.assets.AssetsDealDetailActivity1;
import com.valsalio.didi.model.AssetsDetailListBean;
import com.valsalio.didi.model.DataStringBean;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.JsonUtil;

/**
 * Handles the record-status reply for one tapped row and opens the matching detail screen.
 */
class ExchangeRecordListAdapter$1 extends BaseObserver<Object> {
    final ExchangeRecordListAdapter adapter;
    final AssetsDetailListBean.RowsBean bean;

    ExchangeRecordListAdapter$1(ExchangeRecordListAdapter adapter, AssetsDetailListBean.RowsBean bean) {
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
        // The reply is serialized back to JSON so it can be checked for success and then read as a
        // DataStringBean.
        String json = GsonUtils.buildGson().toJson(data);
        if (JsonUtil.isSuccessString(json)) {
            DataStringBean bean2 = JsonUtil.fromJson(json, DataStringBean.class);
            // "OLD" opens AssetsDealDetailActivity and also passes the type. "NEW" opens
            // AssetsDealDetailActivity1 without the type. Any other value does nothing.
            if (bean2.getData().equals("OLD")) {
                Intent intent = new Intent(adapter.context, AssetsDealDetailActivity.class);
                intent.putExtra("waterId", bean.getWaterId());
                intent.putExtra("currency", bean.getCurrency());
                intent.putExtra("type",bean.getType());

                adapter.context.startActivity(intent);
            } else if (bean2.getData().equals(("NEW"))) {
                Intent intent = new Intent(adapter.context, AssetsDealDetailActivity1.class);
                intent.putExtra("waterId", bean.getWaterId());
                intent.putExtra("currency", bean.getCurrency());

                adapter.context.startActivity(intent);
            }
        }
    }
}

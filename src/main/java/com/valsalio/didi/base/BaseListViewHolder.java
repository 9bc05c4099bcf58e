package com.valsalio.didi.base;

import android.view.View;

/** Row holder of BaseListViewAdapter: CommonListAdapter's ViewHolder under the name that adapter's rows use. */
public class BaseListViewHolder extends ViewHolder {

    BaseListViewHolder(View convertView) {
        super(convertView);
    }
}

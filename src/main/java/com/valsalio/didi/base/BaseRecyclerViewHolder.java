package com.valsalio.didi.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Row holder of BaseRecyclerAdapter; subclasses look up their views in the constructor. */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Holds the view of a loading row, adding nothing beyond the base ViewHolder.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}

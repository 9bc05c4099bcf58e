/*
 * RecyclerView adapter that shows a row of round player avatars loaded by Glide from URL strings,
 * with every icon but the last pulled 15dp toward the start so the icons overlap. setData swaps
 * the list and forces a full rebind. onCreateViewHolder stores the context, which onBindViewHolder
 * then needs for Glide and for the dp conversion.
 */
package com.valsalio.didi.main.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayerIconAdapter extends RecyclerView.Adapter<PlayerIconAdapter.ViewHolder>{

    private List<String> data;
    private Context mContext;

    public void setData(List<String> dd) {
        if (data == null) data = new ArrayList<>();

        data = new ArrayList<>();
        // The adapter keeps the caller's list object itself, so later changes to that list show up
        // on the next bind; a null list gives a count of 0.
        data = dd;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_player_icon, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // mContext is set only in onCreateViewHolder; without it there is nothing to load images
        // with or measure dp against, so the item is left as inflated.
        if (mContext == null)return;
        Glide.with(mContext).load(data.get(position)).placeholder(R.drawable.ic_circle_def_group_avatar).error(R.drawable.ic_circle_def_group_avatar)
                .into(holder.ciPlayerIcon);
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With three icons, positions 0 and 1 get a start margin of -15dp and position 2 keeps
            // 0.
            if (position == getItemCount() -1) {
                layoutParams.setMarginStart(0);
            } else {
                layoutParams.setMarginStart(-DeviceUtil.dip2px(mContext, 15));
            }
            holder.flHeaderRoot.setLayoutParams(layoutParams);
        } catch (Exception e) {}

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Caches the root frame, whose layout params carry the overlap margin, and the avatar image
     * view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ciPlayerIcon;
        private FrameLayout flHeaderRoot;
        public ViewHolder(View view) {
            super(view);
            flHeaderRoot = view.findViewById(R.id.fl_header_root);
            ciPlayerIcon = view.findViewById(R.id.ci_player_icon);
        }
    }
}

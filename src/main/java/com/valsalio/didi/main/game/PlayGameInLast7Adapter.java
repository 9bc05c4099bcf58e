/*
 * RecyclerView adapter for recently played games. Each row shows the game's main image through
 * Glide and its name. setData replaces the backing list and refreshes every row.
 * onCreateViewHolder captures the Context that binding needs. A tap anywhere on a row goes to the
 * ItemClickListener given to setListener.
 */
package com.valsalio.didi.main.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayGameInLast7Adapter extends RecyclerView.Adapter<PlayGameInLast7Adapter.ViewHolder> {

    private Context mContext;
    private List<OftenPlayBean> data;
    private ItemClickListener listener;

    /**
     * Keeps the caller's list by reference. When a different list is passed, the previously held
     * list is cleared in place first. Null is accepted and shows no rows.
     */
    public void setData(List<OftenPlayBean> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (this.data != data) {
            this.data.clear();
        }
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PlayGameInLast7Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for onBindViewHolder. Inflating with a null parent means the row root's layout_
        // attributes from XML are not applied.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_play_game_in_last_7, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayGameInLast7Adapter.ViewHolder holder, int position) {

        OftenPlayBean oftenPlayBean = data.get(position);

        // Skips the image load when no holder has been created yet; a null main image URL falls
        // through to the error drawable.
        if (mContext != null) {
            Glide.with(mContext)
                    .load(oftenPlayBean.getMainImg())
                    .placeholder(R.drawable.ic_circle_def_group_avatar)
                    .error(R.drawable.ic_circle_def_group_avatar)
                    .into(holder.ivThumbnail);
        }

        holder.tvGameName.setText(oftenPlayBean.getName());
        // The click handler captures this row's bean and reads the listener field at click time,
        // so setting a listener after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.OnItemClickListener(oftenPlayBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read from it.
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ShapeableImageView ivThumbnail;
        private TextView tvGameName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
        }
    }

    public interface ItemClickListener {
        void OnItemClickListener(OftenPlayBean oftenPlayBean);
    }
}

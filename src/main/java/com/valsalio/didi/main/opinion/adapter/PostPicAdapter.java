/*
 * Holds the picked files in one list, which the drag callback reorders and trims through
 * onItemMove and removeItem. Each file is bound to item_post_pic by loading it with Glide,
 * center-cropped. setList and getList share that list with the caller by reference.
 */
package com.valsalio.didi.main.opinion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picked evidence pictures of a report or an appeal, in a row. Long-press drags one to
 * reorder it, or onto the delete area to drop it (PicDragHelperCallback).
 */
public class PostPicAdapter extends RecyclerView.Adapter<PostPicAdapter.ViewHolder> {

    private final Context context;
    /** The display mode the callers pass (0: editor). */
    private final int type;
    private List<File> list = new ArrayList<>();

    public PostPicAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public List<File> getList() {
        return list;
    }

    public void setList(ArrayList<File> list) {
        // Keeps the caller's list itself rather than a copy, and a null list becomes an empty one.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void onItemMove(int from, int to) {
        // Ends outside the list are ignored. No item is fixed in place, so every position can
        // move.
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) return;
        // For example, moving 2 to 0 in [A,B,C] gives [C,A,B].
        list.add(to, list.remove(from));
        notifyItemMoved(from, to);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= list.size()) return;
        list.remove(position);
        // Redraws the whole list because every later position shifts down by one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the picture is bound; the other views in item_post_pic stay as the layout declares
        // them.
        Glide.with(context).load(list.get(position)).centerCrop().into(holder.ivPic);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
        }
    }
}

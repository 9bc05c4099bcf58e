/*
 * Keeps one list of picture beans, including the add tile, plus an identity map of upload states
 * keyed by the bean object. Upload code reports progress through updateStutas, the editor asks
 * isSendPic and isSendErrorPic, and the drag callback calls onItemMove and removeItem; all of
 * these skip the add tile. Binding reads each state through statusOf, which falls back to the
 * bean's uploadUrl when no state has been recorded.
 */
package com.valsalio.didi.main.opinion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.model.BlogPostPicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of a blog post being written, in a row. An entry with uploadType 3 is the "add
 * picture" tile. Each picture shows its upload state: uploading, done, or failed (tap to retry).
 * Long-press drags a picture to reorder it or onto the delete area (PostBlogPicDragHelperCallback).
 */
public class PostBlogPicAdapter extends RecyclerView.Adapter<PostBlogPicAdapter.ViewHolder> {

    /**
     * These values are also written into uploadType, so they must stay distinct from TYPE_ADD or a
     * picture would turn into the add tile.
     */
    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_FAILED = 2;
    private static final int TYPE_ADD = 3;

    public interface PicClickListener {
        void onAddClick(View view);

        void onPicClick(View view, int pos);

        void onDelClick(String picUrl);

        void onAgainClick(BlogPostPicBean picBean);
    }

    private final Context context;
    /** The display mode the callers pass (0: editor). */
    private final int type;
    private List<BlogPostPicBean> list = new ArrayList<>();
    /**
     * Keyed by object reference, so two beans with equal fields still keep separate states. A bean
     * rebuilt from data starts without an entry.
     */
    private final Map<BlogPostPicBean, Integer> status = new IdentityHashMap<>();
    private PicClickListener picClickListener;

    public PostBlogPicAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setPicClickListener(PicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    public List<BlogPostPicBean> getList() {
        return list;
    }

    public void setList(ArrayList<BlogPostPicBean> list) {
        // Keeps the caller's list by reference, and null becomes an empty list. States recorded
        // for earlier beans stay in the map.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * Sets a picture's upload state (STATUS_UPLOADING, STATUS_DONE or STATUS_FAILED).
     */
    public void updateStutas(BlogPostPicBean picBean, int newStatus) {
        status.put(picBean, newStatus);
        // The editor reads the state from uploadType too: its draft keeps only pictures of type 1.
        picBean.setUploadType(newStatus);
        // Only STATUS_DONE marks the bean as uploaded, so a retry that goes back to
        // STATUS_UPLOADING clears the mark again.
        picBean.setUpload(newStatus == STATUS_DONE);
        // indexOf uses the bean's equals. A bean not found in the list makes the whole list
        // redraw.
        int index = list.indexOf(picBean);
        if (index >= 0) notifyItemChanged(index);
        else notifyDataSetChanged();
    }

    private int statusOf(BlogPostPicBean bean) {
        Integer s = status.get(bean);
        // A recorded state always wins over the uploadUrl fallback.
        if (s != null) return s;
        // Pictures restored from a draft already carry their uploaded URL.
        return TextUtils.isEmpty(bean.getUploadUrl()) ? STATUS_UPLOADING : STATUS_DONE;
    }

    /** True while any picture is still uploading. */
    public boolean isSendPic() {
        for (BlogPostPicBean bean : list) {
            // The add tile is skipped, because its uploadType of 3 is not an upload state.
            if (bean.getUploadType() != TYPE_ADD && statusOf(bean) == STATUS_UPLOADING) return true;
        }
        return false;
    }

    /** True when any picture failed to upload. */
    public boolean isSendErrorPic() {
        for (BlogPostPicBean bean : list) {
            if (bean.getUploadType() != TYPE_ADD && statusOf(bean) == STATUS_FAILED) return true;
        }
        return false;
    }

    public boolean isAddItem(int position) {
        // Out-of-range positions count as not the add tile.
        return position >= 0 && position < list.size() && list.get(position).getUploadType() == TYPE_ADD;
    }

    public void onItemMove(int from, int to) {
        // Ends outside the list are ignored.
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) return;
        // Neither end may be the add tile, so the tile never moves and no picture takes its slot.
        if (isAddItem(from) || isAddItem(to)) return;
        // Removing and then inserting shifts the items in between. For example, moving 0 to 2 in
        // [A,B,C] gives [B,C,A].
        list.add(to, list.remove(from));
        notifyItemMoved(from, to);
    }

    /**
     * Drops a picture; the listener's onDelClick then restores the "add" tile when room opens.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= list.size() || isAddItem(position)) return;
        BlogPostPicBean removed = list.remove(position);
        // The state entry goes with the bean, so the map keeps nothing for removed pictures.
        status.remove(removed);
        // Redraws the whole list because every later position shifts down by one.
        notifyDataSetChanged();
        // The listener receives getPath(), the local file path, not the uploaded URL.
        if (picClickListener != null) picClickListener.onDelClick(removed.getPath());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BlogPostPicBean bean = list.get(position);
        if (bean.getUploadType() == TYPE_ADD) {
            holder.ivPic.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivPic.setImageResource(R.mipmap.ic_cheat_add);
            holder.pbUploading.setVisibility(View.GONE);
            holder.tvRetry.setVisibility(View.GONE);
            // Tapping the tile fires onAddClick and then onPicClick with the tile's current
            // position.
            holder.itemView.setOnClickListener(v -> {
                if (picClickListener != null) {
                    picClickListener.onAddClick(v);
                    picClickListener.onPicClick(v, holder.getAdapterPosition());
                }
            });
            return;
        }
        holder.ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tries the local file first, then url, then uploadUrl. For example, a draft picture with
        // no path and no url loads from its uploadUrl.
        Object source = !TextUtils.isEmpty(bean.getPath()) ? new File(bean.getPath())
                : !TextUtils.isEmpty(bean.getUrl()) ? bean.getUrl() : bean.getUploadUrl();
        Glide.with(context).load(source).centerCrop().into(holder.ivPic);
        int s = statusOf(bean);
        // Shows the spinner only while uploading and the retry text only after a failure; a
        // finished picture shows neither.
        holder.pbUploading.setVisibility(s == STATUS_UPLOADING ? View.VISIBLE : View.GONE);
        holder.tvRetry.setVisibility(s == STATUS_FAILED ? View.VISIBLE : View.GONE);
        // Retry passes the bean itself, so the caller can report back through updateStutas with
        // the same object the map is keyed on.
        holder.tvRetry.setOnClickListener(v -> {
            if (picClickListener != null) picClickListener.onAgainClick(bean);
        });
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so after moves it is current. It is
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            if (picClickListener != null) picClickListener.onPicClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final ProgressBar pbUploading;
        final TextView tvRetry;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            pbUploading = itemView.findViewById(R.id.pb_uploading);
            tvRetry = itemView.findViewById(R.id.tv_retry);
        }
    }
}

/*
 * Feeds a RecyclerView with MergeMessageModel items from a merged message record. getItemViewType
 * maps a null item to the loading layout id and any other item to its message type.
 * onCreateViewHolder resolves that type through MergeViewHolderManager, reads the holder class's
 * layout annotations, inflates a container whose ViewStub receives the content layout, and builds
 * the holder reflectively. onBindViewHolder hands the item to the holder's onBind, then sets the
 * divider and checkbox from the position and the current mode. The messages list and mode are the
 * shared state read on every bind, and a nested BaseAdapter renders title-and-icon menu rows.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.viewholder.LoadingViewHolder;
import com.valsalio.didi.main.im.viewholder.SimpleNotificationMessageContentViewHolder;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.view.MessageItemView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MergeMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty Vector. setMessages swaps in the caller's list reference itself, so later
     * changes to that list show up here only after a notify call.
     */
    private List<MergeMessageModel> messages = new Vector<>();

    /**
     * Compared against mode on every bind. mode starts at 0, so checkboxes stay hidden until
     * setMode(MODE_CHECKABLE) is called and the list is rebound.
     */
    public static int MODE_CHECKABLE = 1;
    private int mode;

    private OnMessageCheckListener onMessageCheckListener;

    /**
     * Read at click time by the portrait click listener; while it is null, portrait clicks do
     * nothing.
     */
    private OnPortraitClickListener onPortraitClickListener;

    private MergeRecordListActivity activity;

    private boolean disableCopy;

    public MergeMessageAdapter(MergeRecordListActivity activity) {
        this.activity = activity;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Copies each element of the current list, in order, into a new ArrayList, so callers can
     * change the result without touching the adapter's list. A null list yields an empty result.
     */
    public List<MergeMessageModel> getCheckedMessages() {
        List<MergeMessageModel> messages = new ArrayList<>();
        if (this.messages != null) {
            for (MergeMessageModel message : this.messages) {
                messages.add(message);
            }
        }

        return messages;
    }

    /**
     * Returns the live list, not a copy; changing it without a notify call leaves RecyclerView out
     * of step with getItemCount.
     */
    public List<MergeMessageModel> getMessages() {
        return messages;
    }

    /**
     * A null argument becomes an empty ArrayList, so getItemCount and getItem never dereference
     * null after this call.
     */
    public void setMessages(List<MergeMessageModel> messages) {
        this.messages = messages;

        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }

        // Rebinds every visible row, since nothing records which items changed.
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets content holders release per-row state; the loading holder has nothing to release.
        if (holder instanceof MergeMessageContentViewHolder) {
            ((MergeMessageContentViewHolder) holder).onViewRecycled();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // getItemViewType returns this layout id for null items, so the view type doubles as the
        // layout to inflate.
        if (viewType == R.layout.conversation_item_loading) {
            View loadingView = LayoutInflater.from(activity).inflate(R.layout.conversation_item_loading, parent, false);
            return new LoadingViewHolder(loadingView);
        }

        // Unregistered types come back as MMUnknownMessageViewHolder, so the annotation reads
        // below have a class to work on.
        final Class<? extends MergeMessageContentViewHolder> contentViewHolderClass = MergeViewHolderManager.getInstance().getMessageContentViewHolder(viewType);
        MergeMessageContentViewHolder holder = null;
        SendLayoutRes sendLayout = contentViewHolderClass.getAnnotation(SendLayoutRes.class);
        ReceiveLayoutRes receiveLayout = contentViewHolderClass.getAnnotation(ReceiveLayoutRes.class);
        LayoutRes layout = contentViewHolderClass.getAnnotation(LayoutRes.class);

        // Zero means no layout was found. A plain LayoutRes is the fallback for both sides when
        // the side-specific annotation is absent.
        int sendLayoutId = 0;
        int receiveLayoutId = 0;
        if (sendLayout != null) {
            sendLayoutId = sendLayout.resId();
        } else if (layout != null) {
            sendLayoutId = layout.resId();
        }
        if (receiveLayout != null) {
            receiveLayoutId = receiveLayout.resId();
        } else if (layout != null) {
            receiveLayoutId = layout.resId();
        }

        View containerView;
        ViewStub contentViewStub;
        // Notification holders get the notification container and only their LayoutRes id. Every
        // other holder gets the receive-side container: a class annotated only with LayoutRes gets
        // that id through receiveLayoutId, and one with neither a receive nor a plain layout gets
        // the unknown-receive layout because receiveLayoutId stays 0.
        if (SimpleNotificationMessageContentViewHolder.class.isAssignableFrom(contentViewHolderClass)) {
            containerView = LayoutInflater.from(activity).inflate(R.layout.conversation_item_notification_containr, parent, false);
            contentViewStub = containerView.findViewById(R.id.contentViewStub);
            contentViewStub.setLayoutResource(layout.resId());
        } else {
            containerView = LayoutInflater.from(activity).inflate(R.layout.mm_conversation_item_message_container_receive, parent, false);
            contentViewStub = containerView.findViewById(R.id.contentViewStub);
            contentViewStub.setLayoutResource(receiveLayoutId > 0 ? receiveLayoutId : R.layout.conversation_item_unknown_receive);
        }


        try {
            // Inflating replaces the stub inside containerView with the content layout, which the
            // holder's view lookups depend on. Any exception is caught, so the holder is still
            // built.
            View view = contentViewStub.inflate();
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
        } catch (Exception e) {
            // 缺少系统 WebView 时提示安装
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                Toast.makeText(activity, "Please install Android System WebView", Toast.LENGTH_SHORT).show();
            }
        }


        if (containerView == null) return null;

        try {
            // getConstructor only finds a public constructor with exactly these three parameter
            // types, matching the one MergeMessageContentViewHolder declares. If lookup or
            // construction fails, the stack trace is printed and null is returned.
            Constructor constructor = contentViewHolderClass.getConstructor(MergeRecordListActivity.class, RecyclerView.Adapter.class, View.class);
            holder = (MergeMessageContentViewHolder) constructor.newInstance(activity, this, containerView);
            if (holder instanceof MergeMessageContentViewHolder) {
                return holder;
            }

            processPortraitClick(holder, containerView);

        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return holder;
    }

    private void setOnLongClickListenerForAllClickableChildView(View view, View.OnLongClickListener longClickListener) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setOnLongClickListenerForAllClickableChildView(((ViewGroup) view).getChildAt(i), longClickListener);
            }
        }
        if (view.isClickable()) {
            view.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * The position is read when the click happens, not when the holder is built, so it follows
     * moves and inserts. getAdapterPosition can return -1 for a detached row, which getItem maps
     * to null.
     */
    private void processPortraitClick(MergeMessageContentViewHolder holder, View containerView) {
        View portraitImageView = containerView.findViewById(R.id.portraitImageView);
        portraitImageView.setOnClickListener(v -> {
            if (onPortraitClickListener != null) {
                int position = holder.getAdapterPosition();
                MergeMessageModel messageModel = getItem(position);
                onPortraitClickListener.onPortraitClick(position);
            }
        });
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders are left unbound; only content holders receive an item.
        if (holder instanceof MergeMessageContentViewHolder) {

            ((MergeMessageContentViewHolder) holder).onBind(getItem(position), position);

            // The cast requires the root of the container layout to be a MessageItemView.
            MessageItemView messageView = (MessageItemView) holder.itemView;
            CheckBox ckbox = (CheckBox) messageView.findViewById(R.id.checkbox);
            View ivLine = messageView.findViewById(R.id.view_line);
            // Hides the divider below the last row only: with 5 messages, position 4 hides it and
            // positions 0 to 3 show it.
            if (position == messages.size() - 1) {
                ivLine.setVisibility(View.GONE);
            } else {
                ivLine.setVisibility(View.VISIBLE);
            }
            // Layouts without a checkbox keep their divider setting but skip the checkable
            // handling.
            if (ckbox == null) {
                return;
            }
            // Outside checkable mode the checkbox is hidden, so a recycled row never shows a box
            // left over from an earlier mode.
            messageView.setCheckable(getMode() == MODE_CHECKABLE);
            if (getMode() == MODE_CHECKABLE) {
                MergeMessageModel item = getItem(position);
            } else {
                ckbox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * RecyclerView's default handling of this overload calls the two-argument onBindViewHolder, so
     * payload updates rebind the whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // The result is either the loading layout id or a message type that MergeViewHolderManager
        // resolves in onCreateViewHolder, so message types must not equal that layout id.
        if (getItem(position) == null) {
            return R.layout.conversation_item_loading;
        }
        return getItem(position).getMsgType();
    }

    @Override
    public int getItemCount() {

        return messages == null ? 0 : messages.size();
    }

    /**
     * Position -1, the value RecyclerView uses for no position, yields null instead of an index
     * lookup.
     */
    public MergeMessageModel getItem(int position) {
        return position == -1 ? null : messages.get(position);
    }

    public void updateMessage(UiMessage message) {

    }

    public interface OnMessageCheckListener {
        void onMessageCheck(UiMessage message, boolean isChecked);
    }

    /**
     * Receives the adapter position of the clicked row, read at click time.
     */
    public interface OnPortraitClickListener {
        void onPortraitClick(int position);
    }

    public interface OnPortraitLongClickListener {
        void onPortraitLongClick(Message message);
    }

    /**
     * Holds a context-menu annotation together with a reflected Method.
     */
    private static class ContextMenuItemWrapper {
        MessageContextMenuItem contextMenuItem;
        Method method;


        public ContextMenuItemWrapper(MessageContextMenuItem contextMenuItem, Method method) {
            this.contextMenuItem = contextMenuItem;
            this.method = method;
        }
    }

    /**
     * List adapter for a menu whose rows each show the title and icon of one TitleAndTitleImg.
     */
    public static class MenuItemAdapter extends BaseAdapter {
        private List<TitleAndTitleImg> mList = new ArrayList<>();
        private Context context;

        public MenuItemAdapter(Context context, List<TitleAndTitleImg> list) {
            this.context = context;
            this.mList = list;
        }

        static class ViewHolder {
            TextView tv_title;
            ImageView iv_title;

            public ViewHolder(View convertView) {
                tv_title = (TextView) convertView.findViewById(com.didi.message.R.id.tv_title);
                iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            }

            /**
             * Caches the holder in the view's tag. The first call on a new row view creates and
             * stores it, and later calls on a recycled view reuse it without further view lookups.
             */
            public static ViewHolder getHolder(View rootView) {
                ViewHolder holder = (ViewHolder) rootView.getTag();
                if (holder == null) {
                    holder = new ViewHolder(rootView);
                    rootView.setTag(holder);
                }
                return holder;
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is offered. Background and content are reset on
            // every call because a recycled view keeps its previous values.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_message_long_click_menu, null);
            }
            convertView.setBackgroundResource(R.color.transparent);
            ViewHolder holder = ViewHolder.getHolder(convertView);

            TitleAndTitleImg itemBean = mList.get(position);
            holder.iv_title.setImageResource(itemBean.mTitleImgResId);
            holder.tv_title.setText(itemBean.mTitle);
            return convertView;
        }
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing MergeMessageAdapter.
     */
    class TitleAndTitleImg {
        String mTitle;
        int mTitleImgResId;

        TitleAndTitleImg(String title, int titleImgResId) {
            mTitle = title;
            mTitleImgResId = titleImgResId;
        }
    }
}

/*
 * Lists files with an icon, name, size, time and a check mark, and lets the user select up to nine
 * of them. Selection is kept in two places at once: each FileInfoBean's selected flag and the
 * adapter's selectList. Every tap updates both, passes the whole selectList to the listener and
 * redraws. Each bind recomputes the bean's size from its file path.
 */
package com.valsalio.didi.main.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.media.FileIcons;
import com.valsalio.didi.model.FileInfoBean;
import com.valsalio.didi.utils.DateTimeUtils;
import com.valsalio.didi.utils.FileDataUtils;
import com.valsalio.didi.utils.FileSizeUtil;
import com.valsalio.didi.utils.FileUtils;
import com.valsalio.didi.utils.ToastUtil;

import java.util.ArrayList;

public class FileSelectAdapter extends BaseAdapter {

    private ArrayList<FileInfoBean> mList = new ArrayList<>();

    private Context context;
    /**
     * Holds the selected beans in tap order. setData does not clear it, and getSelecredData
     * returns this same list object.
     */
    private ArrayList<FileInfoBean> selectList=new ArrayList<>();
    private onItemClickListener mListener = null;

    public FileSelectAdapter(Context context, ArrayList<FileInfoBean> list) {
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FileInfoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever the list is replaced.
        return position;
    }

    public void setTargetIdList(ArrayList<String> targetIdList) {
        notifyDataSetChanged();
    }

    public void setData(ArrayList<FileInfoBean> list) {
        // A null list is replaced by an empty one, so getCount and getView never see null.
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }
   public ArrayList<FileInfoBean> getSelecredData(){
       return selectList;
   }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_file_select_item, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        final FileInfoBean bean = mList.get(position);
        holder.tv_index.setVisibility(View.GONE);
        holder.file_icon_iv.setImageResource(FileIcons.bigIcon(bean.getFileName()));
        holder.file_name_tv.setText(bean.getFileName());
        // Overwrites the bean's stored size on every bind. The Double is converted with intValue,
        // which truncates: 12.7 becomes 12.
        bean.setSize(Double.valueOf(FileSizeUtil.getFileOrFilesSize(bean.getFilePath(), 1)).intValue());

        // Sizes of zero or below show the literal "0KB" instead of being formatted.
        if (bean.getSize() > 0) {
            holder.file_size_tv.setText(FileUtils.getReadableFileSize(bean.getSize()));
        } else {
            holder.file_size_tv.setText("0KB");
        }
        holder.file_time_tv.setText(FileDataUtils.getFileTime(bean.getTime()));
        holder.file_time_tv.setText(DateTimeUtils.getChatTime(false, bean.getTime()));
        holder.iv_select.setVisibility(View.VISIBLE);
        // The check image follows the bean's own flag, so the mark survives view recycling.
        if (bean.isSelected()){
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
        }else{
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
        }

        holder.select_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.isSelected()){//取消
                    bean.setSelected(false);
                    // Removes the bean object that was added when it was selected, keeping
                    // selectList in step with the flag.
                    selectList.remove(bean);
                }else{//选中
                    // The limit is nine. With nine already chosen, a tenth tap only shows a toast,
                    // and the listener is still called with the unchanged list.
                    if (selectList.size()<9){
                        bean.setSelected(true);
                        selectList.add(bean);
                    }else{
                        ToastUtil.showMToastNew(context,context.getString(R.string.Universal_0232));
                    }

                }
                if (mListener!=null){
                    mListener.onItemClick(selectList);
                }
                // Redraws every row so the changed check mark shows.
                FileSelectAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public interface onItemClickListener {
        void onItemClick(ArrayList<FileInfoBean> list);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    static class ViewHolder {
        TextView tv_index;
        RelativeLayout select_item_rl;
        ImageView file_icon_iv;
        TextView file_name_tv;
        TextView file_size_tv;
        TextView file_time_tv;
        ImageView iv_select;
        public ViewHolder(View v) {
            tv_index = (TextView) v.findViewById(R.id.tv_index);
            select_item_rl = (RelativeLayout) v.findViewById(R.id.select_item_rl);
            file_icon_iv = (ImageView) v.findViewById(R.id.file_icon_iv);
            file_name_tv = (TextView) v.findViewById(R.id.file_name_tv);
            file_size_tv = (TextView) v.findViewById(R.id.file_size_tv);
            file_time_tv = (TextView) v.findViewById(R.id.file_time_tv);
            iv_select = (ImageView) v.findViewById(R.id.iv_select);
        }

        /**
         * Creates the holder the first time a row view is seen and stores it in the view's tag.
         * Reused views then skip findViewById.
         */
        public static ViewHolder getHolder(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}

/*
 * Pages through a list of picture beans, showing each in a new PhotoView that Glide fills from the
 * bean's path. The view itself is the page key, so isViewFromObject compares identity and
 * destroyItem removes that view. A tap on any picture goes to the optional callback.
 */
package com.valsalio.didi.main.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valsalio.didi.model.BlogPostPicBean;

import java.util.List;

import uk.co.senab2.photoview2.PhotoView;

public class MyPagerAdapter extends PagerAdapter {


    private Context context;
    private List<BlogPostPicBean> data;
    private onCallBack callBack;

    public MyPagerAdapter(Context context, List<BlogPostPicBean> data) {
        this.context = context;
        this.data = data;

    }

    /**
     * A null list is ignored and the current data is kept.
     */
    public void setList(List<BlogPostPicBean> list) {
        if (list != null) {
            this.data = list;
            notifyDataSetChanged();
        }
    }

    public void setCallBack(onCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 返回数据的长度
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * View view  ：当前滑动到页面的View
     * Object obj ：instantiateItem返回的对象
     * 是否来自同一个对象
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * 把对应位置的View添加到容器中（ViewGroup）
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);

        Glide.with(context).load(data.get(position).getPath()).into(photoView);

        container.addView(photoView);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemClick();
                }
            }
        });

        return photoView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
        // setList shows the new pictures even at unchanged positions.
        return POSITION_NONE;
    }

    public interface onCallBack {
        void onItemClick();
    }
}

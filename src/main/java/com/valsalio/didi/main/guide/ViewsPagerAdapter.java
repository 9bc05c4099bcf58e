/*
 * PagerAdapter whose pages are prebuilt views. instantiateItem adds the view at the given position
 * to the ViewPager and returns that same view as the page key, so isViewFromObject only needs an
 * identity check; destroyItem removes the view again.
 */
package com.valsalio.didi.main.guide;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewsPagerAdapter<T extends View> extends PagerAdapter
{

    private List<T> mList;

    public ViewsPagerAdapter(List<T> list)
    {
        this.mList = list;
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(mList.get(position));
        return mList.get(position % mList.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(mList.get(position % mList.size()));
    }
}

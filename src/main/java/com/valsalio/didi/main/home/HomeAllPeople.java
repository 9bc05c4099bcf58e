/*
 * Composite LinearLayout that inflates home_all_people into itself and hosts a vertical
 * RecyclerView with a PeopleAdapter and a "more" text view. Nested scrolling on the list is turned
 * off.
 */
package com.valsalio.didi.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.HtmlReturnBean;

import java.util.List;

public class HomeAllPeople extends LinearLayout {

    private PeopleAdapter adapter;
    private RecyclerView mRecyclerView;
    private TextView mTvMoreComm;
    private Context mContext;

    public HomeAllPeople(Context context) {
        // Hands off to the two-argument constructor, which does the inflating.
        this(context, null);
        mContext = context;
    }

    public HomeAllPeople(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mContext must be set before initView, because the layout inflater is built from it.
        mContext = context;
        initView();

    }

    private void initView() {
        //如果要是创建布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_all_people, this, true);
        mTvMoreComm = (TextView) view.findViewById(R.id.tv_more_comm);
        mRecyclerView = (RecyclerView) view.findViewById(com.didi.message.R.id.recyclerView);
        // No item animator, so list updates show without change animations.
        mRecyclerView.setItemAnimator(null);

        //垂直滚动条
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not scroll on its own inside an enclosing
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new PeopleAdapter();
        mRecyclerView.setAdapter(adapter);



        mTvMoreComm.setOnClickListener(view1 -> {

            //点击更多要进行的操作
        });

    }

    public void setDate(List<HtmlReturnBean.DataBean> data) {
    }

}

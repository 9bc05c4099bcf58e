/*
 * RecyclerView adapter that always reports three items and makes each one a third of the parent's
 * measured width, so three items fill a horizontal row. Binding loads an empty string through
 * Glide with a placeholder drawable and rounded corners. The text views are looked up but not
 * filled.
 */
package com.valsalio.didi.main.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valsalio.didi.R;

public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.ViewHolder> {


    private Activity activity;
    private String currenryType;
    public HeaderAdapter() {
        super();
        setHasStableIds(true);
    }

    public HeaderAdapter(Activity activity) {
        super();
        this.activity = activity;
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comm, parent, false);
        //要显示多少个item，这里更改，测试显示3个
         ViewGroup.LayoutParams lp = view.getLayoutParams();
         // For example, a parent 1080 px wide gives 360 px items. If the parent has not been
         // measured yet, its width is 0 and so are the items.
         lp.width = parent.getMeasuredWidth() / 3;
         view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //填充数据,替换显示的内容，动态设置值
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_launcher_background);
        RequestOptions.circleCropTransform();

        // Sets the Glide transformations to a single 30-pixel corner radius.
        options.transforms(new RoundedCorners(30));
        Glide.with(holder.mImage.getContext())
                .load("")
                .apply(options)
                .into(holder.mImage);

    }

    @Override
    public int getItemCount() {
        // The count does not depend on any data, so three items are always laid out.
        return 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //下面item要填充内容的值
        private ImageView mImage;
        private TextView mTvPeople;
        private TextView mTvName;

        /**
         * Private, so only this adapter creates holders. tv_name is resolved through
         * com.didi.message.R, and findViewById returns null if item_comm lacks that id.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            //填充值的名字
                mImage = (ImageView) itemView.findViewById(R.id._image);
                mTvPeople = (TextView) itemView.findViewById(R.id.tv_people);
                mTvName = (TextView) itemView.findViewById(com.didi.message.R.id.tv_name);


        }

    }
}

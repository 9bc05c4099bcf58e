/*
 * A compound title bar that inflates title_bar into itself and exposes its child views. setTitle
 * stores the activity that the back button finishes and sets the title and right text. onClick
 * dispatches on the tapped view's id, either finishing that activity or calling the listener
 * registered through the matching setter.
 */
package com.valsalio.didi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by setTitle; the back branch of onClick finishes this activity.
     */
    private Activity activity;
    /**
     * The public view fields let callers change visibility or content directly.
     */
    public ImageButton imgBtnBack;
    private TextView tvTitle;
    public TextView tvRight;
    public ImageView ivRight;
    public RelativeLayout rl_right;
    public ImageView iv_more;
    public ImageView iv_close;
    private OnTvRightClickListener tvRightClickListener;
    private OnIvMoreClickListener ivMoreClickListener;
    private OnIvCloseClickListener ivCloseClickListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children to this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        imgBtnBack = view.findViewById(com.didi.message.R.id.img_btn_back);
        tvTitle = view.findViewById(com.didi.message.R.id.tv_title);
        tvRight = view.findViewById(R.id.tv_right);
        ivRight = view.findViewById(R.id.iv_right);
        rl_right = view.findViewById(R.id.rl_right);
        iv_more = view.findViewById(R.id.iv_more);
        iv_close = view.findViewById(com.didi.message.R.id.iv_close);
        // The right text view gets its click handler only when a listener is registered for it.
        // The right image view is wired, but onClick has no case for it, so its taps reach the
        // default branch.
        iv_more.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        imgBtnBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    /**
     * A null title or null right text hides that view. A non-null value only sets the text, so a
     * view hidden by an earlier null call stays hidden.
     */
    public void setTitle(Activity activity, boolean isShowImageButton, CharSequence mTitle, CharSequence mRightButton) {
        this.activity = activity;
        if (isShowImageButton) {
            imgBtnBack.setVisibility(VISIBLE);
        } else {
            imgBtnBack.setVisibility(GONE);
        }
        if (mTitle == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
        }

        if (mRightButton == null) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setText(mRightButton);
        }
    }

    public String getTitle() {
        // The returned title has surrounding whitespace trimmed.
        return tvTitle.getText().toString().trim();
    }

    public void setTvRight(CharSequence text) {
        tvRight.setText(text);
        // Makes the right text visible even if setTitle had hidden it.
        tvRight.setVisibility(VISIBLE);
    }


    public void setImgBtnBack(int resource) {
        imgBtnBack.setImageResource(resource);
    }


    public void setTvTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setOnTvRightClickListener(OnTvRightClickListener tvRightClickListener) {
        this.tvRightClickListener = tvRightClickListener;
        // Registering the listener also attaches the click handler, so the right text only reacts
        // to taps after this call.
        tvRight.setOnClickListener(this);
    }

    public void setOnIvMoreClickListener(OnIvMoreClickListener ivMoreClickListener) {
        // The click handler was attached during inflation; the listener is read only when a tap
        // happens.
        this.ivMoreClickListener = ivMoreClickListener;
    }

    public void setOnIvCloseClickListener(OnIvCloseClickListener ivCloseClickListener) {
        this.ivCloseClickListener = ivCloseClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.didi.message.R.id.img_btn_back:
                // Finishes the activity passed to setTitle, so setTitle must have been called
                // before the back button is tapped.
                activity.finish();
                break;
            case R.id.tv_right:
                // These calls have no null check, so each listener must be registered before its
                // view can be tapped.
                tvRightClickListener.onTvRightClick();
                break;
            case R.id.iv_more:
                ivMoreClickListener.onIvMoreClick();
                break;
            case com.didi.message.R.id.iv_close:
                ivCloseClickListener.onIvCloseClick();
                break;
            default:
                break;
        }
    }

    public interface OnTvRightClickListener {
        void onTvRightClick();
    }

    public interface OnIvMoreClickListener {
        void onIvMoreClick();
    }

    public interface OnIvCloseClickListener {
        void onIvCloseClick();
    }
}

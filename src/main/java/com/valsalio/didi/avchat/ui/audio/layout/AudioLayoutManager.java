/*
 * A RelativeLayout that shows an audio call in one of two modes: a single-peer panel with avatar,
 * name, hint text and animated dots, or a grid of per-user tiles fed by a list adapter.
 * allocAudioCallLayout and recyclerAudioCallLayout add and remove participants, and each keeps
 * mLayoutEntityList and mCount in step before refreshing the grid. Volume updates go through the
 * same list. Every hint setter restarts the dot animation, which stops on hideInviteHint or when
 * the view is detached. isSingle starts true, so grid refreshes are skipped until
 * setConversationType(false) is called.
 */
package com.valsalio.didi.avchat.ui.audio.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.valsalio.didi.R;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.avchat.model.TRTCLayoutEntity;
import com.valsalio.didi.base.CommonListAdapter;
import com.valsalio.didi.base.ViewHolder;
import com.valsalio.didi.databinding.ItemAudioChatLayoutBinding;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.utils.GlideUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AudioLayoutManager extends RelativeLayout {

    private static final String TAG = "TRTCAudioLayoutManager";
    /**
     * Cap checked in allocAudioCallLayout. The test is mCount > MAX_USER, so a tenth user is still
     * accepted when nine are present.
     */
    public static final int MAX_USER = 9;
    private ArrayList<TRTCLayoutEntity> mLayoutEntityList;
    private Context mContext;

    private String mSelfUserId;
    /**
     * Mirrors mLayoutEntityList.size() and is refreshed after each add or remove. It drives both
     * the cap and the column count.
     */
    private int mCount     = 0;
    private boolean mInitParam = false;
    private CommonListAdapter<TRTCLayoutEntity> mAdapter;
    private boolean                             isSingle          = true;       // 群聊模式 单聊模式
    private boolean                             isbeingCalled     = false;      // 是否是被呼状态
    /**
     * Number of dots the hint animation is showing, from 0 to 3. It is reset to 0 whenever the
     * animation starts or stops.
     */
    private int                                 count             = 0;

    private       Disposable                      mAnimDisposable;
    private ItemAudioChatLayoutBinding mBinding;

    /**
     * isSingle is read at allocation time, so switching modes after users were added does not redo
     * avatar loading or column sizing for them.
     */
    public void setConversationType(boolean isSingle) {
        this.isSingle = isSingle;
        mBinding.gridview.setVisibility(this.isSingle ? GONE : VISIBLE);
        mBinding.singleRoot.singleAudioRoot.setVisibility(this.isSingle ? VISIBLE : GONE);
    }

    /**
     * Chooses between the incoming-call and outgoing-call hint strings, then restarts the dot
     * animation.
     */
    public void setIsbeingCalled(boolean isbeingCalled) {
        this.isbeingCalled = isbeingCalled;
        if (isbeingCalled) {
            mBinding.singleRoot.hint.setText(getContext().getString(R.string.chat_voice_0021));
        } else {
            mBinding.singleRoot.hint.setText(getContext().getString(R.string.chat_voice_0019));
        }
        startPointAnim();
    }


    public void setHintInviteing() {
        mBinding.singleRoot.hint.setText(getContext().getString(R.string.chat_voice_0020));
        startPointAnim();
    }

    public void setHintConnection() {
        mBinding.singleRoot.hint.setText(getResources().getString(R.string.chat_voice_0055));
        startPointAnim();
    }

    public void setHintText(String httpText){
        mBinding.singleRoot.hint.setVisibility(VISIBLE);
        mBinding.singleRoot.hint.setText(httpText);
        startPointAnim();
    }

    /**
     * Disposes any previous timer first, so only one subscription writes the dots. Ticks come
     * every second, produced on the io scheduler and delivered on the main thread. Starting from
     * an empty label, the ticks give ".", "..", "...", and the fourth gives empty again because
     * count has reached 3.
     */
    private void startPointAnim() {
        stopPointAnim();
        Logger.d("loading动画", "开始");
        count = 0;
        mBinding.singleRoot.point.setVisibility(VISIBLE);
        mBinding.singleRoot.hint.setVisibility(VISIBLE);
        mAnimDisposable =
                Observable.interval(1, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            CharSequence text = mBinding.singleRoot.point.getText();
                            String tempText;
                            if (count >= 3) {
                                count = 0;
                                tempText = "";
                            } else {
                                tempText = text + ".";
                                count ++;
                            }
                            Logger.d("loading动画", "tempText->" + tempText);
                            mBinding.singleRoot.point.setText(tempText);
                        }, e -> {
                            // An error in the timer stream ends the animation and clears the dots.
                            stopPointAnim();
                        });
    }

    /**
     * Clears the label and count even when no timer is running, so it can be called whether or not
     * an animation is active.
     */
    private void stopPointAnim() {
        count = 0;
        mBinding.singleRoot.point.setText("");
        if (mAnimDisposable != null && !mAnimDisposable.isDisposed()) {
            mAnimDisposable.dispose();
            Logger.d("loading动画", "销毁");
        }
    }

    /**
     * Hides the hint and dots only if the hint is not already GONE, but always stops the timer.
     */
    public void hideInviteHint() {
        if (mBinding.singleRoot.hint.getVisibility() != GONE) {
            mBinding.singleRoot.hint.setVisibility(GONE);
            mBinding.singleRoot.point.setVisibility(GONE);
        }
        stopPointAnim();
    }

    public String getHintText() {
        return mBinding.singleRoot.hint.getText().toString();
    }

    public AudioLayoutManager(Context context) {
        super(context);
        initView(context);
    }

    public AudioLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioLayoutManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        Log.i(TAG, "initView");
        mContext = context;
        // attachToRoot is true, so the bound layout becomes this view's child. Every later
        // mBinding access relies on this having run in each constructor.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_audio_chat_layout,this,true);
        mLayoutEntityList = new ArrayList<>();
        // Each cell binds the entity at its position and passes the grid's current column count to
        // AudioLayout.update.
        mAdapter = new CommonListAdapter<TRTCLayoutEntity>(context,mLayoutEntityList,R.layout.item_audio_user_layout) {
            @Override
            public void convert(ViewHolder holder, TRTCLayoutEntity entity, int position) {
                ((AudioLayout)holder.getView(R.id.audio_user_layout)).update(mLayoutEntityList.get(position),mBinding.gridview.getNumColumns());
            }
        };
        mBinding.gridview.setAdapter(mAdapter);
    }

    /**
     * Forces a square. When both spec sizes are zero, it measures normally and then keeps the
     * smaller measured side. Otherwise it builds an EXACTLY spec from the smaller size, or from
     * the only non-zero one, and uses it for both axes. For example, 1080x1920 gives 1080x1080,
     * and 0x600 gives 600x600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 && height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            int size = Math.min(width, height);
            setMeasuredDimension(size, size);
        } else {
            int size;
            if (width != 0 && height != 0) {
                size = Math.min(width, height);
            } else {
                size = Math.max(width, height);
            }
            int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        }
    }

    public void setMySelfUserId(String userId) {
        this.mSelfUserId = userId;
    }

    /**
     * Linear search by userId that returns null for a null id or when there is no match. Each
     * entity needs a non-null userModel.userId.
     */
    public TRTCLayoutEntity findAudioCallUser(String userID) {
        TRTCLayoutEntity result = null;
        if (userID == null) {
            return result;
        }
        for (TRTCLayoutEntity item : mLayoutEntityList) {
            if (item.userModel.userId.equals(userID)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Uses the user's list index as the grid child index. It returns null when the user is absent,
     * that child is not present, or the child holds no AudioLayout.
     */
    public AudioLayout findAudioCallView(String userID) {
        AudioLayout result = null;
        if (userID == null) {
            return result;
        }
        int index = -1;
        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity param = mLayoutEntityList.get(i);
            if (param.userModel.userId.equals(userID)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            View view = mBinding.gridview.getChildAt(index);
            if (view != null) {
                View audioLayoutRef = view.findViewById(R.id.audio_user_layout);
                if (audioLayoutRef instanceof AudioLayout) {
                    result = (AudioLayout) audioLayoutRef;
                }
            }
        }
        return result;
    }

    /**
     * Notifies the adapter only in group mode; in single mode it does nothing.
     */
    public void update() {
        if (!isSingle) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a null user or once the cap is exceeded, even if the user is already
     * present. Otherwise an existing entity with the same id is returned, so duplicates are not
     * added. For group calls the column count follows the list size: 1–4 users give 2 columns, 5–9
     * give 3, and 10, the most the cap admits, gives 4.
     */
    public TRTCLayoutEntity allocAudioCallLayout(CallUser user) {
        if (user == null) {
            return null;
        }

        if (mCount > MAX_USER) {
            return null;
        }

        TRTCLayoutEntity param = null;
        param = findAudioCallUser(user.userId);
        //must find first
        if (param != null) {
            return param;
        }
        param = new TRTCLayoutEntity();
        param.userModel = user;
        mLayoutEntityList.add(param);
        mCount = mLayoutEntityList.size();
        // Each new user in single mode overwrites the panel's avatar and name, so the panel shows
        // the last user allocated.
        if (isSingle) {
            GlideUtils.load(mBinding.singleRoot.singleAvatar,user.userAvatar);
            mBinding.singleRoot.singleName.setText(user.userName);
        }else {
            if (mCount <= 4) {
                mBinding.gridview.setNumColumns(2);
            } else if (mCount <= 9) {
                mBinding.gridview.setNumColumns(3);
            } else if (mCount <= 16) {
                mBinding.gridview.setNumColumns(4);
            } else {
                mBinding.gridview.setNumColumns(5);
            }
            update();
        }
        return param;
    }

    /**
     * Removes the user's entity if it is found, then resyncs mCount and refreshes the grid even
     * when nothing was removed.
     */
    public void recyclerAudioCallLayout(String userID) {
        if (userID == null) {
            return;
        }

        TRTCLayoutEntity param = findAudioCallUser(userID);
        if (param != null) {
            mLayoutEntityList.remove(param);
        }

        mCount = mLayoutEntityList.size();
        update();
    }

    /**
     * Stores the volume on the entity so the tiles read it on the following refresh. An unknown
     * user changes nothing apart from that refresh.
     */
    public void updateAudioVolume(String userID, int volume) {
        if (userID == null) {
            return;
        }

        // 更新音量大小
        TRTCLayoutEntity param = findAudioCallUser(userID);
        if (param != null) {
            param.audioVolume = volume;
        }
        // 刷新grid
        update();
    }

    /**
     * Stops the dot timer so its subscription no longer writes to the label after the view is
     * detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPointAnim();
    }
}

/*
 * Builds one participant tile in code as a vertical stack: avatar, hidden loading spinner,
 * horizontal volume bar and a one-line white name. update refreshes these child views from a
 * TRTCLayoutEntity each time it is called. mAvatarUrl remembers the last image URL, so repeated
 * updates do not reload the same avatar.
 */
package com.valsalio.didi.avchat.ui.audio.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsalio.didi.avchat.model.TRTCLayoutEntity;
import com.valsalio.didi.utils.GlideUtils;

/**
 * One participant's tile in the group call grid: avatar, name and speaking volume.
 */
public class AudioLayout extends LinearLayout {

    /**
     * Top of the volume bar's range; update clamps audioVolume into 0..100, so 130 shows a full
     * bar and -5 an empty one.
     */
    private static final int MAX_VOLUME = 100;

    private ImageView mHeadImg;
    private TextView mNameTv;
    private ProgressBar mVolumeBar;
    private ProgressBar mLoading;
    /**
     * Last URL passed to GlideUtils; a null or equal avatar skips the load and keeps the current
     * image.
     */
    private String mAvatarUrl;

    public AudioLayout(Context context) {
        this(context, null);
    }

    public AudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mHeadImg = new ImageView(context);
        mHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 gives the avatar whatever height the spinner, bar and name leave.
        addView(mHeadImg, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mVolumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mVolumeBar.setMax(MAX_VOLUME);
        addView(mVolumeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mNameTv = new TextView(context);
        mNameTv.setTextColor(Color.WHITE);
        mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mNameTv.setGravity(Gravity.CENTER);
        mNameTv.setSingleLine(true);
        addView(mNameTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the entity; fewer columns leave room for a larger name.
     */
    public void update(TRTCLayoutEntity entity, int numColumns) {
        // On a missing entity or user the tile keeps its previous contents.
        if (entity == null || entity.userModel == null) {
            return;
        }
        String avatar = entity.userModel.userAvatar;
        if (avatar != null && !avatar.equals(mAvatarUrl)) {
            mAvatarUrl = avatar;
            GlideUtils.load(mHeadImg, avatar);
        }
        mNameTv.setText(entity.userModel.userName);
        // Two or fewer columns give 14sp names, e.g. 2 gives 14 and 3 gives 12, the size initView
        // starts with.
        mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, numColumns <= 2 ? 14 : 12);
        mLoading.setVisibility(entity.isLoading ? VISIBLE : GONE);
        // INVISIBLE keeps the bar's space, so the name does not shift when audio toggles.
        mVolumeBar.setVisibility(entity.isAudioAvailable ? VISIBLE : INVISIBLE);
        mVolumeBar.setProgress(Math.max(0, Math.min(MAX_VOLUME, entity.audioVolume)));
    }
}

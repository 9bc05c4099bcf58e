/*
 * Runs a hold-to-record voice message control. Touching the audio button starts a WAV recording
 * through the shared RecordManager. Dragging onto the cancel or lock target decides what happens
 * on release: the recording is cancelled, kept running hands-free, or stopped. The boolean flags
 * isRecording, isToCancel, isToLock, isLocked and isSend carry the gesture state; onTouch sets
 * them and resetView clears them. While recording, tick reposts itself every 200 ms to advance the
 * round progress bar, show the elapsed time and stop at maxDuration, and a sound-size listener
 * drives two ten-bar volume meters. attach must run before any touch, and the finished file
 * reaches OnRecordListener only when the recording outlasted minDuration.
 */
package com.valsalio.didi.main.im.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.audio.recorder.RecordConfig;
import com.valsalio.didi.main.im.audio.recorder.RecordHelper;
import com.valsalio.didi.main.im.audio.recorder.RecordManager;
import com.valsalio.didi.main.im.audio.recorder.listener.RecordResultListener;
import com.valsalio.didi.main.im.audio.recorder.listener.RecordStateListener;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.MyToast;
import com.valsalio.didi.view.KeyboardHeightFrameLayout;
import com.valsalio.didi.view.RoundProgressBar;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch events come from the record button and clicks from the cancel icon; both listeners are
 * registered in attach.
 */
public class NewAudioRecorderPanel implements View.OnTouchListener, View.OnClickListener {
    private static final String TAG = NewAudioRecorderPanel.class.getSimpleName();

    /**
     * Held in milliseconds, while the setters take whole seconds; the default is 60000 ms.
     */
    private int maxDuration = 60 * 1000;
    /**
     * A stop at or below this many milliseconds switches to locked mode instead of stopping, and
     * onResult skips delivery for such a recording.
     */
    private int minDuration = 1000;
    private int countDown = 60 * 1000;
    /**
     * Recomputed on every unlocked ACTION_MOVE and true only while the finger is within the cancel
     * icon's inner ring; while true, volume meter updates are skipped.
     */
    private boolean isToCancel = false;
    private boolean isToLock = false;
    /**
     * After a release over the lock icon, or a too-short stop, recording goes on without a finger.
     * The next touch on the record button can then send, and a click on the cancel icon cancels.
     */
    private boolean isLocked = false;
    /**
     * Only used in locked mode; true while the current touch is inside the record button's circle,
     * so a release there stops and sends.
     */
    private boolean isSend = false;
    /**
     * Screen coordinates of each target's top-left corner, captured on ACTION_DOWN and used by the
     * hit tests during moves.
     */
    int locationIvLock[] = new int[2];
    int locationIvCancel[] = new int[2];
    int locationIvSend[] = new int[2];
    /**
     * Half widths of the targets, used both as the offset to their centres and as their base
     * radius; resetView and the lock and cancel paths restore icon sizes from them.
     */
    int oldWidthLock = 0;
    int oldWidthCancel = 0;
    int oldWidthSend = 0;


    private OnRecordListener recordListener;
    private long startTime;
    private PopupWindow recordingWindow;
    private RelativeLayout rl_volume;
    private ImageView iv_volume;
    private ImageView iv_volume_delete;
    private ImageView iv_volume_lock;
    private TextView tv_volume_time;
    private TextView tv_volume_state;
    private RoundProgressBar roundProgressBar;
    private KeyboardHeightFrameLayout audioContainerContainerLayout;
    private View v_click;
    private ImageView stateImageView;
    private TextView stateTextView;
    private TextView countDownTextView;
    private ImageView iv_volume_left;
    private ImageView iv_volume_right;
    private LinearLayout ll_volume_left;
    private LinearLayout ll_volume_right;


    private Handler handler;
    private View rootView;
    /**
     * First holds the directory path from genAudioFile, then the finished file path once onResult
     * fires.
     */
    private String currentAudioFile;
    private boolean isRecording;
    /**
     * Each list is filled with exactly ten bar views by initVolumeVoiceView; setVoiceLevel does
     * nothing unless it holds ten.
     */
    private List<View> leftVoiceItemViewList = new ArrayList<>();
    private List<View> rightVoiceItemViewList = new ArrayList<>();

    /**
     * Fetched and configured on the first startRecord, then reused for later recordings.
     */
    private RecordManager recordManager;

    private Context context;

    /**
     * In the shown code only START and TO_CANCEL are passed to onRecordStateChanged.
     */
    public enum RecordState {
        START,
        RECORDING,
        TO_CANCEL,
        TO_TIMEOUT
    }

    public NewAudioRecorderPanel(Context context) {
        this.context = context;
    }

    public void setMaxDuration(int maxDuration) {
        // Converts seconds to milliseconds, so 30 becomes 30000.
        this.maxDuration = maxDuration * 1000;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration * 1000;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown * 1000;
    }

    /**
     * Stores the views that all later UI updates use and registers this object as the touch and
     * click listener.
     */
    public void attach(View view, ImageView mIvAudio, ImageView mIvAudioLeft, ImageView mIvAudioRight, ImageView mIvAudioCancel, ImageView mIvAudioLock, RelativeLayout mRlAudioVolume, TextView mTvVolumeTime,TextView mTvVolumeState, LinearLayout mLlLeftVolume, LinearLayout mLlRightVolume, RoundProgressBar RoundProgressBar, KeyboardHeightFrameLayout audioContainerContainerLayout) {
        this.rootView = view;
        this.rl_volume = mRlAudioVolume;
        this.iv_volume = mIvAudio;
        this.iv_volume_left = mIvAudioLeft;
        this.iv_volume_right = mIvAudioRight;
        this.iv_volume_delete = mIvAudioCancel;
        this.iv_volume_lock = mIvAudioLock;
        this.tv_volume_time=mTvVolumeTime;
        this.tv_volume_state = mTvVolumeState;
        this.ll_volume_left = mLlLeftVolume;
        this.ll_volume_right = mLlRightVolume;
        this.roundProgressBar = RoundProgressBar;
        this.audioContainerContainerLayout = audioContainerContainerLayout;
        mIvAudio.setOnTouchListener(this);
        this.iv_volume_delete.setOnClickListener(this);
        // The bar views are created only on the first attach, so a later attach keeps the existing
        // bars instead of adding ten more per side.
        if (leftVoiceItemViewList.size() == 0) {
            initVolumeVoiceView();
        }
    }

    public void deattch() {
        // The result listener is removed before stop, so the recording that stop finalises is not
        // reported as a success.
        if (isRecording && recordManager != null) {
            recordManager.removeRecordResultListener();
            recordManager.stop();
        }
        // Dropping the handler does not cancel a posted tick; tick creates a new Handler when it
        // next runs.
        this.handler = null;
        hideRecording();
        recordingWindow = null;
        resetView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch in locked mode does not restart recording. It marks a send, and
                // ACTION_MOVE then keeps isSend current.
                if (isLocked) {
                    isSend =true;
                    return true;
                }
                iv_volume.setTag(new Object());
                iv_volume.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_volume}).getResourceId(0, R.mipmap.ic_audio_volume_normal));
                tv_volume_state.setText(R.string.chat_0010);
                rl_volume.setVisibility(View.VISIBLE);
                iv_volume_delete.setVisibility(View.VISIBLE);
                iv_volume_lock.setVisibility(View.VISIBLE);
                // Positions are taken on each down because the target icons have only just become
                // visible; later moves are measured against these positions.
                iv_volume_delete.getLocationOnScreen(locationIvCancel);
                iv_volume_lock.getLocationOnScreen(locationIvLock);
                iv_volume.getLocationOnScreen(locationIvSend);
                // A width of 0 means the icon has not been laid out yet, so the radius falls back
                // to half of 50 dp (100 dp for the record button).
                if (iv_volume_delete.getWidth() == 0) {
                    oldWidthCancel = DeviceUtil.dip2px(context, 50) / 2;
                } else {
                    oldWidthCancel = iv_volume_delete.getWidth() / 2;
                }
                if (iv_volume_lock.getWidth() == 0) {
                    oldWidthLock = DeviceUtil.dip2px(context, 50) / 2;
                } else {
                    oldWidthLock = iv_volume_lock.getWidth() / 2;
                }
                if (iv_volume.getWidth() == 0) {
                    oldWidthSend = DeviceUtil.dip2px(context, 100) / 2;
                } else {
                    oldWidthSend = iv_volume.getWidth() / 2;
                }
                roundProgressBar.setProgress(0);
                roundProgressBar.setVisibility(View.VISIBLE);

                // Called after the UI is prepared, because tick reads roundProgressBar and
                // iv_volume_delete immediately.
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // While locked, moves only check whether the finger is still over the record
                // button.
                if (isLocked) {
                        isSend = isSend(event);
                } else {
                    // Both hit tests run on every move and also resize and re-tint their icons as
                    // a side effect; on release, cancel is checked before lock.
                    isToCancel = isCancelled(event);
                    isToLock = isToLock(event);
                    if (isToCancel) {
                        if (null != recordListener) {
                            recordListener.onRecordStateChanged(RecordState.TO_CANCEL);
                        }
                    } else {
                        hideCancelTip();
                    }
                }
                break;
            // A cancelled gesture is handled exactly like a lift.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing away from the record button while locked does nothing, and the
                // recording keeps running.
                if (isLocked) {
                    if (isSend) {
                        if (isRecording) {
                            stopRecord();
                        } else {
                            hideRecording();
                        }
                    }
                } else {
                    //手指按着取消按钮取消录制
                    if (isToCancel) {
                        // Removing the result listener first keeps the discarded file from being
                        // delivered when cancelRecord stops the recorder.
                        if (recordManager != null) {
                            recordManager.removeRecordResultListener();
                        }
                        cancelRecord();
                    } else if (isToLock) {
                        // Entering locked mode: the recording keeps running, the record button
                        // shows the send icon, and the cancel icon returns to its base size.
                        isLocked = true;
                        iv_volume.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_send}).getResourceId(0, R.mipmap.ic_audio_send_normal));
                        iv_volume_lock.setVisibility(View.INVISIBLE);
                        tv_volume_state.setText(R.string.chat_0009);
                        tv_volume_state.setTextColor(context.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_4Dffffff_4D000000}).getColor(0, context.getResources().getColor(R.color.color_4dffffff)));
                        ViewGroup.LayoutParams layoutParams = iv_volume_delete.getLayoutParams();
                        layoutParams.width = oldWidthCancel * 2;
                        layoutParams.height = oldWidthCancel * 2;
                        iv_volume_delete.setLayoutParams(layoutParams);
                    }else {
                        // A plain release stops and delivers if recording; otherwise it only hides
                        // the popup.
                        if (isRecording) {
                            stopRecord();
                        } else {
                            hideRecording();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the button receives the whole gesture stream.
        return true;
    }

    private void startRecord() {
        isRecording=true;
        // The activity's bg view is shown for the duration of the recording; resetView hides it
        // again.
        if (context != null && (ConversationActivity) context instanceof ConversationActivity) {
            ((ConversationActivity) context).bg.setVisibility(View.VISIBLE);
        }

        // First use only: sets WAV output at 16000 Hz with 16-bit PCM on the singleton, then
        // initialises it with the application instance.
        if (recordManager == null) {
            recordManager = RecordManager.getInstance();
            recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
            recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
            recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
            recordManager.init(MainAppBase.getInstance());
            if (handler == null) {
                handler = new Handler();
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(() -> hideRecording());
            }
        }
        // This is a directory, not a file name; the actual file path arrives later through
        // onResult.
        currentAudioFile = genAudioFile();
        recordManager.changeRecordDir(currentAudioFile);
        if (recordListener != null) {
            recordListener.onRecordStateChanged(RecordState.START);
        }
        // startTime is the base for the progress bar, the elapsed-time text and both
        // minimum-duration checks.
        startTime = System.currentTimeMillis();
        // The first tick runs synchronously, before recordManager.start, and each later tick is
        // posted 200 ms after the previous one.
        tick();

        // Registered anew for every recording; the cancel paths remove it so that only a stop
        // delivers a file.
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                if (!TextUtils.isEmpty(result.getAbsolutePath())) {
                    currentAudioFile = result.getAbsolutePath();
                    Logger.d("语音文件", NewAudioRecorderPanel.this.currentAudioFile);
                    if (recordListener != null) {
                        long delta = System.currentTimeMillis() - startTime;
                        // The delta is measured when the result arrives, not when stop was called.
                        // The seconds are truncated, so 2500 ms is reported as 2.
                        if (delta > minDuration) {
                            recordListener.onRecordSuccess(NewAudioRecorderPanel.this.currentAudioFile, ((int) delta / 1000));
                        }
                    }
                }
            }
        });

        recordManager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onStateChange(RecordHelper.RecordState state) {
            }
        });
        recordManager.start();
    }

    /**
     * Cancels a recording in progress (for example when a call comes in); true when one was
     * running.
     */
    public boolean parseCancelRecord() {
        // With nothing recording this returns false and leaves the UI untouched.
        if (!isRecording) {
            return false;
        }
        if (recordManager != null) {
            recordManager.removeRecordResultListener();
        }
        cancelRecord();
        return true;
    }

    public void setRecordListener(OnRecordListener listener) {
        recordListener = listener;
    }

    /**
     * Used by the release paths and by timeout. Without a registered listener, only the popup is
     * hidden.
     */
    private void stopRecord() {
        if (!isRecording) {
            return;
        }
        if (null != recordListener) {
            long delta = System.currentTimeMillis() - startTime;
            // With minDuration 1000, a release after 1400 ms stops and resets, while a release
            // after 700 ms keeps recording in locked mode.
            if (delta > minDuration) {
                if (recordManager != null) {
                    recordManager.stop();
                    resetView();
                }
                hideRecording();
            } else {
                // Mirrors the lock branch of onTouch, so the user can keep talking and then send
                // or cancel explicitly.
                isLocked = true;
                iv_volume_delete.setVisibility(View.VISIBLE);
                iv_volume.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_send}).getResourceId(0, R.mipmap.ic_audio_send_normal));
                iv_volume_lock.setVisibility(View.INVISIBLE);
                tv_volume_state.setText(R.string.chat_0009);
                tv_volume_state.setTextColor(context.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_4Dffffff_4D000000}).getColor(0, context.getResources().getColor(R.color.color_4dffffff)));
                ViewGroup.LayoutParams layoutParams = iv_volume_delete.getLayoutParams();
                layoutParams.width = oldWidthCancel * 2;
                layoutParams.height = oldWidthCancel * 2;
                iv_volume_delete.setLayoutParams(layoutParams);
            }
        } else {
            hideRecording();
        }
    }

    /**
     * Every caller removes the result listener before calling this, so stopping here never
     * delivers a file.
     */
    private void cancelRecord() {
        if (recordManager != null) {
            recordManager.stop();
        }

        hideRecording();
        resetView();
    }

    /**
     * The flags are cleared first, so a pending tick stops at its isRecording check even when the
     * views were never attached.
     */
    private void resetView() {
        isToCancel = false;
        isToLock = false;
        isRecording = false;
        if(context!=null&&(ConversationActivity) context instanceof  ConversationActivity){
            ((ConversationActivity)context).bg.setVisibility(View.GONE);

        }
        isSend = false;
        isLocked = false;
        // A null progress bar means attach never ran, so there are no views to restore.
        if(roundProgressBar==null){
            return;
        }
        roundProgressBar.setProgress(0);
        roundProgressBar.setVisibility(View.GONE);
        iv_volume.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_normal}).getResourceId(0, R.mipmap.ic_audio_normal_normal));
        rl_volume.setVisibility(View.INVISIBLE);
        iv_volume_delete.setVisibility(View.INVISIBLE);
        iv_volume_lock.setVisibility(View.INVISIBLE);
        tv_volume_state.setText(R.string.chat_0007);
        tv_volume_state.setTextColor(context.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_4Dffffff_4D000000}).getColor(0, context.getResources().getColor(R.color.color_4dffffff)));
        iv_volume_lock.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_lock}).getResourceId(0, R.mipmap.ic_audio_lock_normal));
        ViewGroup.LayoutParams layoutParams = iv_volume_lock.getLayoutParams();
        // Sizes come back from the radii captured on the last ACTION_DOWN, undoing the enlargement
        // made inside the ring.
        layoutParams.width = oldWidthLock * 2;
        layoutParams.height = oldWidthLock * 2;
        iv_volume_lock.setLayoutParams(layoutParams);
        iv_volume_delete.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_delete}).getResourceId(0, R.mipmap.ic_audio_delete_normal));
        ViewGroup.LayoutParams deleteLayoutParams = iv_volume_delete.getLayoutParams();
        deleteLayoutParams.width = oldWidthCancel * 2;
        deleteLayoutParams.height = oldWidthCancel * 2;
        iv_volume_delete.setLayoutParams(deleteLayoutParams);
    }

    /**
     * Builds the popup once, sized to the full width and to the screen height minus the audio
     * container's height. Each call re-shows it with the state image, text and timer hidden.
     */
    private void showRecording() {
        if (recordingWindow == null) {
            View contentView = View.inflate(context, R.layout.audio_popup_wi_vo, null);
            v_click = contentView.findViewById(R.id.v_click);
            stateImageView = contentView.findViewById(R.id.rc_audio_state_image);
            stateTextView = contentView.findViewById(R.id.rc_audio_state_text);
            countDownTextView = contentView.findViewById(R.id.rc_audio_timer);
            recordingWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.getScreenHeight(context) - audioContainerContainerLayout.getHeight());
            recordingWindow.setFocusable(true);
            recordingWindow.setOutsideTouchable(false);
            recordingWindow.setClippingEnabled(false);
        }
        v_click.setOnClickListener(view -> MyToast.showToast("dsdssssssssss"));
        recordingWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
        stateImageView.setVisibility(View.GONE);
        stateImageView.setImageResource(R.mipmap.ic_volume_1);
        stateTextView.setVisibility(View.GONE);
        stateTextView.setText(R.string.chat_0118);
        stateTextView.setBackgroundResource(R.drawable.bg_voice_popup);
        countDownTextView.setVisibility(View.GONE);
    }

    /**
     * Safe to call before the popup exists; it only dismisses.
     */
    private void hideRecording() {
        if (recordingWindow == null) {
            return;
        }
        recordingWindow.dismiss();
    }


    private void showCancelTip() {
        countDownTextView.setVisibility(View.GONE);

        stateImageView.setVisibility(View.VISIBLE);
        stateImageView.setImageResource(R.mipmap.ic_volume_cancel);

        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(R.string.voice_cancel);
        stateTextView.setBackgroundResource(R.drawable.corner_voice_style);
    }

    private void hideCancelTip() {
    }


    private void showTooShortTip() {
    }

    /**
     * Formats elapsed seconds with the minutes fixed at 0, so 5 gives "0:05" and 42 gives "0:42".
     */
    private void showCountDown(int value) {
        if(value<10){
            tv_volume_time.setText("0:0"+value);
        }else {
            tv_volume_time.setText("0:"+value);
        }
        tv_volume_time.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through stopRecord, so the same minimum-duration rule applies at the time limit.
     */
    private void timeout() {
        stopRecord();
    }


    private void tick() {
        // The self-reposting chain ends here once resetView or stopRecord has cleared isRecording.
        if (!isRecording) {
            return;
        }
        long now = System.currentTimeMillis();
        // Multiplying in long before dividing keeps precision. With maxDuration 60000 and 15000 ms
        // elapsed, progress is 900; it reaches 3600 at the limit.
        int progress = (int) (3600L * (now - startTime) / maxDuration);
        roundProgressBar.setProgress(progress);
        iv_volume_delete.setVisibility(View.VISIBLE);
        // Strictly greater, so the timeout fires on the first tick after maxDuration; that tick
        // does not refresh the time text.
        if (now - startTime > maxDuration) {
            timeout();
        } else {
            // Whole elapsed seconds, truncated, so 2400 ms shows as 2.
            int count = (int) ((now - startTime) / 1000);
            showCountDown(count >= 1 ? count : 0);
        }

        // The listener is replaced on every tick. It sorts the sound size into bands 0 to 9; for
        // example, 30 falls below 33 and gives band 2.
        recordManager.setRecordSoundSizeListener((soundSize) -> {
            int in = 0;
            if (soundSize <= 27) {
                in = 0;
            } else if (soundSize < 29) {
                in = 1;
            } else if (soundSize < 33) {
                in = 2;
            } else if (soundSize < 36) {
                in = 3;
            } else if (soundSize < 39) {
                in = 4;
            } else if (soundSize < 42) {
                in = 5;
            } else if (soundSize < 45) {
                in = 6;
            } else if (soundSize < 48) {
                in = 7;
            } else if (soundSize < 51) {
                in = 8;
            } else {
                in = 9;
            }
            final int finalIn = in;
            updateVolume(finalIn);
            Logger.d(TAG, "soundSize====" + soundSize + "====>" + (soundSize / 10));
        });
        if (handler == null) {
            handler = new Handler();
        }
        // Posted on the handler's thread looper; the chain continues until isRecording is false.
        handler.postDelayed(() -> tick(), 200L);
    }

    private void updateVolume(int soundSize) {
        // The meter freezes while the finger is over the cancel target.
        if (isToCancel) {      //手指在移动
            return;
        }
        copyUpdateVolume(soundSize);
    }

    /**
     * Band n becomes level n + 1, and anything from 9 up becomes level 10, so even the quietest
     * input lights one bar.
     */
    private void copyUpdateVolume(int soundSize) {
        if (isToCancel) {      //手指在移动
            return;
        }
        switch (soundSize) {
            case 0:
                setVoiceLevel(1);
                break;
            case 1:
                setVoiceLevel(2);
                break;
            case 2:
                setVoiceLevel(3);
                break;
            case 3:
                setVoiceLevel(4);
                break;
            case 4:
                setVoiceLevel(5);
                break;
            case 5:
                setVoiceLevel(6);
                break;
            case 6:
                setVoiceLevel(7);
                break;
            case 7:
                setVoiceLevel(8);
                break;
            case 8:
                setVoiceLevel(9);
                break;
            default:
                setVoiceLevel(10);
                break;
        }
    }

    private String genAudioFile() {
        // mkdir creates only the last path element; the path is returned whether or not creation
        // succeeded.
        File savePath = new File(Config.AUDIO_SAVE_DIR);
        if (!savePath.exists()) {
            savePath.mkdir();
        }
        return savePath.getAbsolutePath();
    }

    private boolean isToLock(MotionEvent event) {
        // Squared distance from the finger to the icon's centre, taking the top-left corner plus
        // the radius on both axes; comparing squares avoids a sqrt for the hit test.
        float distance =  (locationIvLock[0] + oldWidthLock - event.getRawX()) * (locationIvLock[0] + oldWidthLock - event.getRawX()) +
                (locationIvLock[1] + oldWidthLock - event.getRawY()) * (locationIvLock[1] + oldWidthLock - event.getRawY());
        // The inner radius is the icon radius plus 10 dp and the outer radius is the icon radius
        // plus 30 dp, both squared to match distance.
        float innerDistance =  (oldWidthLock + QMUIDisplayHelper.dp2px(context, 10)) * (oldWidthLock + QMUIDisplayHelper.dp2px(context, 10));
        float outerDistance =  (oldWidthLock + QMUIDisplayHelper.dp2px(context, 30)) * (oldWidthLock + QMUIDisplayHelper.dp2px(context, 30));
        float min = QMUIDisplayHelper.dp2px(context, 10);
        float max = QMUIDisplayHelper.dp2px(context, 30);
        // Only the inner circle counts as a lock; the surrounding ring just resizes the icon.
        if (distance < innerDistance) {
            iv_volume_lock.setImageResource(R.mipmap.ic_audio_lock_touch);
            tv_volume_state.setText(R.string.chat_0008);
            tv_volume_state.setTextColor(context.getResources().getColor(R.color.color_4a85fe));
            return true;
        } else if (distance < outerDistance) {
            tv_volume_state.setText(R.string.chat_0010);
            tv_volume_state.setTextColor(context.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_4Dffffff_4D000000}).getColor(0, context.getResources().getColor(R.color.color_4dffffff)));
            iv_volume_lock.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_lock}).getResourceId(0, R.mipmap.ic_audio_lock_normal));
            ViewGroup.LayoutParams layoutParams = iv_volume_lock.getLayoutParams();
            // Grows linearly from base size at the outer edge to base plus 20 dp at the inner
            // edge. Halfway, at radius plus 20 dp, it adds 10 dp.
            layoutParams.width = (int) (oldWidthLock * 2 + (oldWidthLock + max - Math.sqrt(distance)) * ((min * 2)) / (max - min));
            layoutParams.height = (int) (oldWidthLock * 2 + ((max + oldWidthLock - Math.sqrt(distance)) * (min * 2)) / (max - min));
            iv_volume_lock.setLayoutParams(layoutParams);
        } else {
            iv_volume_lock.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_lock}).getResourceId(0, R.mipmap.ic_audio_lock_normal));
            ViewGroup.LayoutParams layoutParams = iv_volume_lock.getLayoutParams();
            layoutParams.width = oldWidthLock * 2;
            layoutParams.height = oldWidthLock * 2;
            iv_volume_lock.setLayoutParams(layoutParams);
        }
        return false;
    }

    /**
     * The hit area is the record button's own circle, with no surrounding ring.
     */
    private boolean isSend(MotionEvent event) {
        float distance =  (locationIvSend[0] + oldWidthSend - event.getRawX()) * (locationIvSend[0] + oldWidthSend - event.getRawX()) +
                (locationIvSend[1] + oldWidthSend - event.getRawY()) * (locationIvSend[1] + oldWidthSend - event.getRawY());
        float max = oldWidthSend * oldWidthSend;
        if (distance < max) {
            return true;
        }
        return false;
    }


    /**
     * Same geometry as isToLock, applied to the cancel icon with its own radius and colours.
     */
    private boolean isCancelled(MotionEvent event) {
        float distance =  (locationIvCancel[0] + oldWidthCancel - event.getRawX()) * (locationIvCancel[0] + oldWidthCancel - event.getRawX()) +
                (locationIvCancel[1] + oldWidthCancel - event.getRawY()) * (locationIvCancel[1] + oldWidthCancel - event.getRawY());
        float innerDistance =  (oldWidthCancel + QMUIDisplayHelper.dp2px(context, 10)) * (oldWidthCancel + QMUIDisplayHelper.dp2px(context, 10));
        float outerDistance =  (oldWidthCancel + QMUIDisplayHelper.dp2px(context, 30)) * (oldWidthCancel + QMUIDisplayHelper.dp2px(context, 30));
        float min = QMUIDisplayHelper.dp2px(context, 10);
        float max = QMUIDisplayHelper.dp2px(context, 30);
        if (distance < innerDistance) {
            iv_volume_delete.setImageResource(R.mipmap.ic_audio_delete_touch);
            tv_volume_state.setText(R.string.chat_0011);
            tv_volume_state.setTextColor(context.getResources().getColor(R.color.color_fd6170));
            return true;
        } else if (distance < outerDistance) {
            tv_volume_state.setText(R.string.chat_0010);
            tv_volume_state.setTextColor(context.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_4Dffffff_4D000000}).getColor(0, context.getResources().getColor(R.color.color_4dffffff)));
            iv_volume_delete.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_delete}).getResourceId(0, R.mipmap.ic_audio_delete_normal));
            ViewGroup.LayoutParams layoutParams = iv_volume_delete.getLayoutParams();
            layoutParams.width = (int) (oldWidthCancel * 2 + (oldWidthCancel + max - Math.sqrt(distance)) * ((min * 2)) / (max - min));
            layoutParams.height = (int) (oldWidthCancel * 2 + ((max + oldWidthCancel - Math.sqrt(distance)) * (min * 2)) / (max - min));
            iv_volume_delete.setLayoutParams(layoutParams);
        } else {
            iv_volume_delete.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_audio_delete}).getResourceId(0, R.mipmap.ic_audio_delete_normal));
            ViewGroup.LayoutParams layoutParams = iv_volume_delete.getLayoutParams();
            layoutParams.width = oldWidthCancel * 2;
            layoutParams.height = oldWidthCancel * 2;
            iv_volume_delete.setLayoutParams(layoutParams);
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks only matter in locked mode; otherwise cancelling happens by dragging onto the
        // icon and releasing.
        if (isLocked) {
            if (recordManager != null) {
                recordManager.removeRecordResultListener();
            }
            cancelRecord();
        }
    }

    /**
     * In the shown code, onRecordSuccess and onRecordStateChanged are called but onRecordFail is
     * not.
     */
    public interface OnRecordListener {
        void onRecordSuccess(String audio, int duration);

        void onRecordFail(String errorMsg);

        /**
         * 录制状态
         */
        void onRecordStateChanged(RecordState state);


    }

    private void initVolumeVoiceView() {
        // Each side gets ten 2 by 14 dp bars; the left bars have a 2 dp left margin and the right
        // bars a 2 dp right margin.
        for (int i = 0; i < 10; i++) {
            //leftVoiceItemViewList
            LinearLayout.LayoutParams param;
            param = new LinearLayout.LayoutParams(QMUIDisplayHelper.dp2px(context, 2), QMUIDisplayHelper.dp2px(context, 14));
            param.setMargins(QMUIDisplayHelper.dp2px(context, 2), 0, 0, 0);

            //rightVoiceItemViewList
            LinearLayout.LayoutParams rightParam;
            rightParam = new LinearLayout.LayoutParams(QMUIDisplayHelper.dp2px(context, 2), QMUIDisplayHelper.dp2px(context, 14));
            rightParam.setMargins(0, 0, QMUIDisplayHelper.dp2px(context, 2), 0);

            View leftView = new View(context);
            View rightView = new View(context);

            leftView.setLayoutParams(param);
            rightView.setLayoutParams(rightParam);

            leftView.setBackgroundResource(R.drawable.bg_4dffffff_4d000000_2);
            rightView.setBackgroundResource(R.drawable.bg_4dffffff_4d000000_2);
            leftVoiceItemViewList.add(leftView);
            rightVoiceItemViewList.add(rightView);
            ll_volume_left.addView(leftView);
            ll_volume_right.addView(rightView);
            // After the tenth bar is added, every bar is dimmed to level 0.
            if (i == 9) {
                setVoiceLevel(0);
            }
        }

    }

    /**
     * Lights the first level bars, walking the left list from its last bar backwards and the right
     * list from its first bar. Level 3 lights left indices 9, 8 and 7 and right indices 0, 1 and
     * 2; level 0 dims every bar.
     */
    private void setVoiceLevel(int level) {
        if (leftVoiceItemViewList.size() == 10) {
            for (int i = 0; i < 10; i++) {
                View leftView = leftVoiceItemViewList.get(9 - i);
                View rightView = rightVoiceItemViewList.get(i);
                if (i <= level - 1) {
                    leftView.setBackgroundResource(R.drawable.bg_ffffff_333333_2);
                    rightView.setBackgroundResource(R.drawable.bg_ffffff_333333_2);
                } else {
                    rightView.setBackgroundResource(R.drawable.bg_4dffffff_4d000000_2);
                    leftView.setBackgroundResource(R.drawable.bg_4dffffff_4d000000_2);
                }
            }

        }

    }

}

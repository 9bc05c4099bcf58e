/*
 * Shows reward items as floating bubbles in random slots, runs countdowns for unripe items, and
 * flies collected items away. setWaters posts setDatas, which resets state, places at most five
 * beans into slots computed once in onSizeChanged, queues the rest in tempItem, and starts a 12 ms
 * handler loop that bobs each view by its tagged speed. Clicks pass status checks before reaching
 * WaterItemOnClickListener; the host then calls handViewClick with the server result, which either
 * leaves a partly collected item in place or animates it away and refills the slot from the queue.
 * The host must forward onStop, onResume and onDestroy to pause or stop the loop and timers.
 */
package com.valsalio.didi.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsalio.didi.R;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.model.GetRewardReturnBean;
import com.valsalio.didi.model.RewardBean;
import com.valsalio.didi.utils.DateUtil;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WaterView extends FrameLayout {
    /**
     * 浮动动画刷新间隔(毫秒)
     */
    public static final int PROGRESS_DELAY_MILLIS = 12;
    public static final int ANIMATION_SHOW_VIEW_DURATION = 500;
    public static final int REMOVE_DELAY_MILLIS = 2000;
    /**
     * Converts BTC amounts to whole satoshis, since 1 BTC is 100,000,000 satoshis; for example
     * 0.00012345 becomes 12345.
     */
    public static final BigDecimal HUNDRED_MILLION= new BigDecimal("100000000");
    /**
     * 最大浮动位移
     */
    private static final int CHANGE_RANGE = 8;
    private static final int WHAT_ADD_PROGRESS = 1;
    /**
     * Caps the bubbles shown at once; extra beans wait in tempItem, and saveXY computes one more
     * slot than this.
     */
    private final int sumShowNum = 5;
    /**
     * saveX and saveY hold slot coordinates in matching order, so index i in both lists is one
     * slot; they are filled only once, while empty.
     */
    private List<Float> saveX = new ArrayList<>();
    private List<Float> saveY = new ArrayList<>();
    private Random mRandom = new Random();
    /**
     * Holds a single entry, so every view moves 0.2 px per 12 ms tick (about 17 px per second).
     */
    private List<Float> mSpds = Arrays.asList(0.2F);
    private float y;
    private float x;
    private List<View> mViews = new ArrayList<>();
    private int mChildViewRes = R.layout.water_item;
    private LayoutInflater mInflater;
    /**
     * isOpenAnimtion stops startAnimation from queuing a second loop chain; isCancelAnimtion makes
     * the handler stop re-posting itself.
     */
    private boolean isOpenAnimtion;
    private boolean isCancelAnimtion;
    private int maxX;
    private int maxY;
    private float toY;
    private float toX;
    private int childViewWidth;
    private int childViewHeight;
    /**
     * Lets only the first unripe item keep its countdown text; later unripe items show the
     * in-mining text instead.
     */
    private boolean isFirstNoRipe = true;
    private final float waterAlpha = 0.5f;
    /**
     * Beans whose countdown is running, in order added; only the timer whose bean matches the
     * first entry calls onTick.
     */
    private List<RewardBean> noRipe = new ArrayList<>();
    private List<MyCount> myCountList = new ArrayList<>();

    /**
     * Each message moves all views once and re-posts itself, so the loop runs every
     * PROGRESS_DELAY_MILLIS until isCancelAnimtion is set or messages are removed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isCancelAnimtion) {
                return;
            }
            setOffSet();
            mHandler.sendEmptyMessageDelayed(WHAT_ADD_PROGRESS, PROGRESS_DELAY_MILLIS);
        }
    };
    private WaterItemOnClickListener itemOnClickListener;
    private Context mContext;
    private String tempQuantity="";


    public WaterView(Context context) {
        this(context,null);
    }

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        mInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
            // Slots are computed only on the first size change; later resizes leave the existing
            // positions in place.
            if (saveX.isEmpty() || saveY.isEmpty()) {
                maxX = w;//最大横坐标
                maxY = h; //最大竖坐标
                Log.d("onSizeChangeddd","max "+maxX+"maxY "+maxY);
                childViewWidth = DeviceUtil.dip2px(getContext(), 55.0F);
                childViewHeight = DeviceUtil.dip2px(getContext(), 65.0F);
                // Subtracting the child size keeps a whole bubble inside the view; for example, if
                // dip2px gives 165 and 195 px, a 1080x900 view yields maxX 915 and maxY 605.
                maxX -= childViewWidth; //最大横坐标 - 子view宽
                maxY = maxY - childViewHeight -100; //最大竖坐标 - 子view高
                saveXY();
            }

        Log.d("onSizeChangeddd","max "+maxX+"maxY "+maxY+"saveX "+saveX.size()+"saveY "+saveY.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //重置数据
    private void reset() {
        // Each timer's onFinish runs after noRipe is cleared, so its remove does nothing, while
        // its listener still restores the item's text and alpha.
        isCancelAnimtion = true;
        isOpenAnimtion = false;
        isFirstNoRipe = true;
        for (int i = 0; i < mViews.size(); i++) {
            removeView(mViews.get(i));
        }
        noRipe.clear();
        if (myCountList.size() != 0) {
            for (int i = 0; i < myCountList.size(); i++) {
                MyCount myCount = myCountList.get(i);
                myCount.cancel();
                myCount.onFinish();
            }
            myCountList.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setWaters(List<RewardBean> list, View view, WaterItemOnClickListener itemOnClickListener) {
        // Runs before the empty check, so the fly-away target updates even when no items are
        // given; the target view should already be laid out for its width to count.
        setEndPosition(view);
        if (list == null || list.isEmpty()) {
            return;
        }
        this.itemOnClickListener=itemOnClickListener;
        // Posting defers the rebuild until after pending layout, which is when onSizeChanged fills
        // the slot lists.
        post(() -> setDatas(list));

    }

    private void setDatas(List<RewardBean> list) {
        Log.d("RewardBean1","------------------"+list.size());
        Log.d("RewardBean1","---------mViews---------"+mViews.size());
        // If the list holds more beans than saveX has slots, saveX.get throws and the catch only
        // prints it, leaving the items already added.
        try {
            if (mViews!=null){
                reset();
            }
            // Cleared after reset so the handler loop restarted by startAnimation keeps re-posting
            // itself.
            isCancelAnimtion = false;
            addWaterView(list);
            setViewsSpd();
            startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    List<RewardBean> tempItem=new ArrayList<>();
    /**
     * 添加挖矿任务item
     *
     * @param list
     */
    private void addWaterView(List<RewardBean> list) {
        // Beans past index five are moved into tempItem and removed from the caller's list; for 8
        // beans, indices 5 to 7 are queued and the list keeps 5.
        tempItem.clear();
        if (list.size()>sumShowNum){
            for (int i = sumShowNum; i <list. size(); i++) {
                tempItem.add(list.get(i));
            }
            for (int j = 0; j < tempItem.size(); j++) {
                if (list.size()>sumShowNum){
                    list.remove(sumShowNum);
                }
            }
        }
        // With exactly five views the list is emptied; otherwise only its first entry is kept
        // alongside the new views.
        if (mViews != null && !mViews.isEmpty()) {
            if (mViews.size() == sumShowNum){
                mViews.clear();
            }else {
                View view=mViews.get(0);
                mViews.clear();
                mViews.add(view);
            }
        }

        // Bean i takes slot i, so order in the list decides placement.
        for (int i = 0; i < list.size(); i++) {
            RewardBean RewardBean = list.get(i);
            float slotX = saveX.get(i);
            float slotY = saveY.get(i);
            addItem(RewardBean,slotX,slotY);
        }
    }

    /**
     * Builds one bubble, tags it with its bean, sets text and alpha by status, attaches a
     * status-aware click handler, then fades it in at (x, y).
     */
    private void addItem(RewardBean RewardBean,float x,float y) {
        Log.d("additemView","----ber"+mViews.size()+"---Currency--"+RewardBean.getCurrencyCode());
        tempQuantity="";
        View view = mInflater.inflate(mChildViewRes, this, false);
        ImageView iv_water = view.findViewById(R.id.iv_bg);
        TextView tv_water_btc = view.findViewById(R.id.tv_water_btc);
        TextView tv_water_currency_count = view.findViewById(R.id.tv_water_currency_count);
        TextView tvTaskName=view.findViewById(R.id.tv_task_name);
        view.setTag(RewardBean);
        tv_water_btc.setText(RewardBean.getCurrencyCode());
        setWaterBg(iv_water,RewardBean);
        String currencyQuantity = RewardBean.getCurrencyQuantity();
        // setScale(0) has no rounding mode, so a BTC quantity with more than eight decimals throws
        // ArithmeticException here.
        if (RewardBean.getCurrencyCode().equals("BTC")){
            tempQuantity=new BigDecimal(currencyQuantity).multiply(HUNDRED_MILLION).setScale(0).toPlainString()+getResources().getString(R.string.satoshis);
        }else{
            // Keeps four digits after the point, for example "1.234567" gives "1.2345". With fewer
            // than four decimals, the whole string is kept. With no '.', indexOf is -1, so the
            // result is at most the first four characters.
            tempQuantity = currencyQuantity.substring(0, Math.min(currencyQuantity.length(), currencyQuantity.indexOf(".") + 5));
        }
        // A non-empty code marks a task item: it always shows its amount and remark and goes
        // straight to setOnClickItem, skipping the status checks.
        if (RewardBean.getCode()!=null&&!RewardBean.getCode().isEmpty()){
            iv_water.setImageResource(R.drawable.ic_draw_task_block_bg);
            tv_water_currency_count.setText(tempQuantity);
            tvTaskName.setText(RewardBean.getRemark());
            view.setOnClickListener(v -> setOnClickItem(RewardBean,v));
        }else{
            tvTaskName.setVisibility(View.GONE);
        switch (RewardBean.getStatus()) {
            case "0":
                long currentTime = DateUtil.getCurrentTime();
                // generateTime is read as epoch milliseconds; a value in the past gives a negative
                // remainTime, and start() then calls onFinish at once.
                long remainTime=Long.parseLong(RewardBean.getGenerateTime()) - currentTime;
                // Items more than one day away (86,400,000 ms) get no timer and stay dimmed with
                // the in-mining text.
                if (remainTime>(1000*24*60*60)){
                    tv_water_btc.setAlpha(waterAlpha);
                    iv_water.setAlpha(waterAlpha);
                    tv_water_currency_count.setText(UIUtils.getString(R.string.in_mining));
                    tv_water_currency_count.setAlpha(waterAlpha);
                }else {
                    noRipe.add(RewardBean);
                    String itemQuantity = tempQuantity;
                    // When the countdown ends, the status becomes "-1" so a later click reaches
                    // the default branch, and the item is shown at full strength with its amount.
                    MyCount myCount = new MyCount(remainTime, 1000, tv_water_currency_count, RewardBean, () -> {
                        RewardBean.setStatus("-1");
                        tv_water_btc.setAlpha(1f);
                        tv_water_currency_count.setText(itemQuantity);
                        tv_water_currency_count.setAlpha(1f);
                        iv_water.setAlpha(1f);
                    });
                    myCount.start();
                    myCountList.add(myCount);
                    Log.d("waterStatus", "-----未成熟---------");
                    iv_water.setAlpha(waterAlpha);
                    if (isFirstNoRipe) {
                        isFirstNoRipe = false;
                    } else {
                        tv_water_currency_count.setText(UIUtils.getString(R.string.in_mining));
                }
                }
                break;
            case "1":
                Log.d("waterStatus", "--------未收币可被偷取------"+tempQuantity+"---"+isMainActivity());
                tv_water_currency_count.setText(tempQuantity);
                tv_water_btc.setAlpha(1.0f);
                iv_water.setAlpha(1f);
                tv_water_currency_count.setAlpha(1f);
                break;
            case "10":
                Log.d("waterStatus", "-------未收币不可偷取-------"+isMainActivity()+tempQuantity);
                tv_water_currency_count.setText(tempQuantity);
                // Status "10" items are full strength only inside the main activity; elsewhere
                // they stay half transparent and clicks are ignored.
                iv_water.setAlpha(isMainActivity()?1.0f:0.5f);
                tv_water_currency_count.setAlpha(isMainActivity()?1.0f:0.5f);
                tv_water_btc.setAlpha(isMainActivity()?1.0f:waterAlpha);
                break;
            default:
                tv_water_currency_count.setText(tempQuantity);
                tv_water_btc.setAlpha(waterAlpha);
                iv_water.setAlpha(waterAlpha);
                tv_water_currency_count.setAlpha(waterAlpha);
            }
            view.setOnClickListener(v -> {
                // Status is read at click time, so changes made by the countdown (to "-1") or by
                // handViewClick (to "10") change what a click does.
                switch (RewardBean.getStatus()) {
                    case "0":
                        // Without a stored user id, clicks on unripe or collectable items open
                        // registration instead.
                        if (SpUtil.getUserId().isEmpty()){
                            mContext.startActivity(new Intent(mContext, RegisterAccountActivity.class));
                        }else {
                            ToastUtil.show(mContext, UIUtils.getString(R.string.immature));
                        }
                        break;
                    case "1":
                        if (SpUtil.getUserId().isEmpty()){
                            mContext.startActivity(new Intent(mContext, RegisterAccountActivity.class));
                            return;
                        }
                        setOnClickItem(RewardBean, v);
                        break;
                    case "2":
                        break;
                    case "10":
                        if (isMainActivity()){
                            setOnClickItem(RewardBean, v);
                        }
                        break;
                    default:
                        setOnClickItem(RewardBean, v);
                        break;
                }
            });

        }

        // These tags, plus the speed tag set by setSpd, are read on every tick by setOffSet; a
        // view missing one would fail when unboxed there.
        view.setTag(R.string.isUp, mRandom.nextBoolean());
        view.setX(x);
        view.setY(y);
        view.setTag(R.string.original_y, y);
        // Task items go to the front of mViews and other items to the back.
        if (RewardBean.getCode()!=null&&!RewardBean.getCode().isEmpty()){
            mViews.add(0,view);
        }else {
            mViews.add(view);
        }
        Log.d("additemView","----"+mViews.size()+"---Currency--"+RewardBean.getCurrencyCode());
        addShowViewAnimation(view);
    }

    private void setWaterBg(ImageView iv_water, RewardBean rewardBean) {
        switch (rewardBean.getCurrencyCode()) {
            case "BTC":
                iv_water.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_draw_btc_bg));
                break;
            case "EOS":
                iv_water.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_draw_eos_bg));
                break;
            case "ETH":
                iv_water.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_draw_eth_bg));
                break;
            case "USDT":
                iv_water.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_draw_usdt_bg));
                break;
            case "IONC":
                iv_water.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_draw_ionc_bg));
                break;
            default:
                iv_water.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_draw_other_bg));

                break;

        }
    }
    /**
     * item点击后的事件
     * @param rewardBean
     * @param v
     */
    private void setOnClickItem(RewardBean rewardBean, View v) {
        // The view is disabled only when a listener exists, blocking repeat taps until
        // handViewClick re-enables it.
        if (itemOnClickListener!=null){
            itemOnClickListener.setItemOnClickListener(v,rewardBean);
            v.setEnabled(false);
        }
    }

    /**
     * 设置收币动画的终点位置
     * @param view
     */
    public void setEndPosition(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Target is the horizontal centre and the top edge of the given view, in window
        // coordinates.
        toX = location[0] + view.getWidth() / 2;
        toY = location[1];
    }

    private void addShowViewAnimation(View view) {
        addView(view);
        // Starts invisible and at zero scale so the 500 ms animation grows and fades it in.
        view.setAlpha(0);
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().alpha(1).scaleX(1).scaleY(1).setDuration(ANIMATION_SHOW_VIEW_DURATION).start();
    }

    /**
     * Called by the host after a collection; the view must carry a RewardBean tag from addItem,
     * otherwise nothing happens beyond re-enabling it.
     */
    public void handViewClick(View view, GetRewardReturnBean bean){
        Object tag = view.getTag();
        view.setEnabled(true);
        try {
            if (tag instanceof RewardBean){
                RewardBean RewardBean = (RewardBean) tag;
                // Remainder is the bean's quantity minus the collected amount; for example 0.5
                // minus 0.2 leaves 0.3000 on the bubble and shows a toast of +0.2000.
                BigDecimal currencyQuantity = new BigDecimal(RewardBean.getCurrencyQuantity());
                BigDecimal quantity = new BigDecimal(bean.getQuantity());
                BigDecimal subtract = currencyQuantity.subtract(quantity);
                boolean mainActivity = isMainActivity();
                // Outside the main activity, a partial collection keeps the bubble, marks it
                // status "10" and dims it; a full collection, or any collection in the main
                // activity, removes it.
                if (!mainActivity&&subtract.compareTo(BigDecimal.ZERO)!=0){
                    TextView tv_water_btc = view.findViewById(R.id.tv_water_btc);
                    TextView tv_water_currency_count = view.findViewById(R.id.tv_water_currency_count);
                    ImageView iv_water = view.findViewById(R.id.iv_bg);
                    tv_water_btc.setText(RewardBean.getCurrencyCode());
                    String decimal;
                    if (RewardBean.getCurrencyCode().equals("BTC")){
                        decimal = subtract.multiply(HUNDRED_MILLION).setScale(0).toPlainString()+getResources().getString(R.string.satoshis);
                        ToastUtil.show(mContext,"+"+quantity.multiply(HUNDRED_MILLION).setScale(0).toPlainString());
                    }else{
                        decimal = String.format(Locale.ENGLISH,"%.4f",subtract.doubleValue());
                        ToastUtil.show(mContext,"+"+String.format(Locale.ENGLISH,"%.4f",Double.valueOf(bean.getQuantity())));

                    }
                    tv_water_currency_count.setText(decimal);
                    RewardBean.setStatus("10");
                    iv_water.setAlpha(waterAlpha);
                    return;
                    }
                    // Storing the current y makes the bobbing range follow the view's position at
                    // the time it starts flying.
                    view.setTag(R.string.original_y,view.getY());
                    animRemoveView(view);
                }
        } catch (Exception e) {
            }

    }

    private boolean isMainActivity() {
        // Matches any context whose class name contains the substring, not one exact class.
        return mContext.getClass().getName().contains("MainActivity");
    }

    /**
     * 计算onSizeChanged中的X,Y
     */
    private void saveXY(){
        // Needs a positive area; otherwise no slots are made and setDatas would fail on saveX.get.
        if (maxX <= 0 || maxY <= 0) {
            return;
        }
        // Fills sumShowNum + 1 slots; a candidate closer than one child size on both axes to any
        // stored slot is rejected by a recursive call that keeps filling, after which this call
        // returns.
        while (saveX.size()<sumShowNum+1) {
            try {
                x = (float)getX_YRandom(maxX,saveX,  "X");
                y = (float) getX_YRandom(maxY, saveY,  "Y");
                for (int i = 0; i < saveX.size(); i++) {
                    int temp = 2;
                    // After more than 100 consecutive rejections the required gap shrinks by 2 px
                    // per axis, so crowded areas can still be filled.
                    if (currCycleNumber > maxCycleNumber){
                        childViewWidth -= temp;
                        childViewHeight -= temp;
                        currCycleNumber = 0;
                    }
                    if (Math.abs(x - saveX.get(i)) < childViewWidth && Math.abs(y - saveY.get(i)) < childViewHeight){
                        currCycleNumber++;
                        Log.d("xun", "循环次数: " + currCycleNumber);
                        saveXY();
                        return;
                    }
                }
                currCycleNumber = 0;
                saveX.add(x);
                saveY.add(y);
                Log.d("onSizeChanged","saveX---"+x+"---saveY---"+y);
            } catch (Exception e) {
            }
        }
    }

    int currCycleNumber = 0;
    int maxCycleNumber=100;


    private double getX_YRandom(int maxValuePosition, List<Float> positionList,String xOry){
        int i=0;
        float position=0;
        do {
            i++;
            // Draws an integer in 1..maxValuePosition and retries until it differs from every
            // value already stored on that axis.
            position = mRandom.nextInt(maxValuePosition) + 1;
            Log.d("itemViewpostion","-------before----------"+xOry+"--"+i+" saveX "+saveX.size()+" saveY "+saveY.size()+" maxValuePosition "+maxValuePosition);
        } while (positionList.contains(position));
        return  position;
    }

    /**
     * 为每个view随机设置速度
     */
    private void setViewsSpd() {
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i);
            setSpd(view);
        }
    }
    /**
     * 从速度列表中随机取一个设置给view
     */
    private void setSpd(View view) {
        // With mSpds holding one value, this always tags 0.2.
        view.setTag(R.string.spd, mSpds.get(mRandom.nextInt(mSpds.size())));
    }

    /**
     * 子view 需要移动的位移
     *
     */
    private void setOffSet() {
        for (int i = 0; i < mViews.size(); i++) {
            View v = mViews.get(i);
            float spd ;
            float originalY;
            spd = (Float) v.getTag(R.string.spd);
            originalY = (float) v.getTag(R.string.original_y);
            float y;
            // Example: original_y 100 moving down reaches 108 after 40 ticks; the next step gives
            // 108.2, so y is clamped to 108 and the view turns up. At 92 it is clamped, given a
            // new speed and turned down.
            if ((boolean) v.getTag(R.string.isUp)) {
                y = v.getY() - spd;
            } else {
                y = v.getY() + spd;
            }
            float offset = y - originalY;
            if (offset > CHANGE_RANGE) {
                y = originalY + CHANGE_RANGE;
                v.setTag(R.string.isUp, true);
            } else if (offset < -CHANGE_RANGE) {
                y = originalY - CHANGE_RANGE;
                setSpd(v);
                v.setTag(R.string.isUp, false);
            }
            v.setY(y);
        }
    }

    /**
     * 收币动画
     *
     * @param view
     */
    private void animRemoveView(View view) {
        // The start position is captured before the animation so the replacement bubble appears in
        // the vacated slot.
        float x = view.getX();
        float y = view.getY();
        // The view flies to toX while fading out over 800 ms.
        view.animate()
                .translationY(0)
                .translationX(toX)
                .alpha(0.0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view leaves mViews before removal so the floating loop stops moving
                        // it.
                        mViews.remove(view);
                        removeView(view);
                        // Queued beans refill the slot first; when the queue is empty and fewer
                        // than five bubbles remain, a RewardBean built from "0" and "0.00000"
                        // fills it.
                        if (!tempItem.isEmpty()){
                            addItem(tempItem.get(0),x,y);
                            // Called after addItem so the new view gets its speed tag before the
                            // next tick.
                            setViewsSpd();
                            tempItem.remove(0);
                        }else {
                            if (mViews.size()<sumShowNum){
                                addItem(new RewardBean("0","0.00000"),x,y);
                                setViewsSpd();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .setDuration(800)
                .start();
    }

    /**
     * 启动动画
     */
    private void startAnimation() {
        if (isOpenAnimtion) {
            return;
        }
        // Sends the first message at once; handleMessage then re-posts every 12 ms.
        mHandler.sendEmptyMessage(WHAT_ADD_PROGRESS);
        isOpenAnimtion = true;
    }

    /**
     * onStop()时停止倒计时
     */
    public void onStop() {
        // Timers are paused, cancelled and dropped; onResume restarts only the floating loop, so
        // countdowns return only with the next setWaters.
        if (myCountList.size() != 0) {
            for (int i = 0; i < myCountList.size(); i++) {
                MyCount myCount = myCountList.get(i);
                myCount.pause();
                myCount.cancel();
            }
            myCountList.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * onResume()时继续浮动
     */
    public void onResume() {
        // isOpenAnimtion is still true after onStop, so this restarts floating unless a message is
        // already queued.
        if (isOpenAnimtion && !mHandler.hasMessages(WHAT_ADD_PROGRESS)) {
            mHandler.sendEmptyMessage(WHAT_ADD_PROGRESS);
        }
    }

    /**
     * 销毁时停止倒计时
     */
    public void onDestroy() {
        // The flag stops the floating loop at its next message; removeCallbacksAndMessages(this)
        // removes only messages whose obj is this view.
        isCancelAnimtion=true;
        if (myCountList.size() != 0) {
            for (int i = 0; i < myCountList.size(); i++) {
                MyCount myCount = myCountList.get(i);
                myCount.pause();
                myCount.cancel();
                // Running onFinish marks each unripe bean "-1" and restores its bubble's text and
                // alpha.
                myCount.onFinish();
            }
            myCountList.clear();
        }
        mHandler.removeCallbacksAndMessages(this);
    }
    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superData = super.onSaveInstanceState();

    /* 这里使用需要提前保存的数据 */

        Bundle bundle = new Bundle();
        // The parent state is wrapped with maxX and maxY; onRestoreInstanceState casts the state
        // back to Bundle, so it expects this format.
        bundle.putParcelable("super_data", superData);
        bundle.putInt("save_data_maxX",maxX);
        bundle.putInt("save_data_maxY",maxY);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        Bundle bundle = (Bundle) state;

        Parcelable superData = bundle.getParcelable("super_data");

    /* 这里初始化数据 */
        maxX=bundle.getInt("save_data_maxX");
        maxY=bundle.getInt("save_data_maxY");

        super.onRestoreInstanceState(superData);
    }
    /**
     * item点击回调
     *
     */
    public interface WaterItemOnClickListener {
        void setItemOnClickListener(View waterView,RewardBean RewardBean);
    }
    /**
     * 倒计时
     */
    public abstract class AdvancedCountdownTimer {

        /**
         * 毫秒为单位倒计时的总时间 总时间
         */
        private long mTotalTime;
        /**
         * 毫秒为单位倒计时的间隔
         */
        private final long mCountdownInterval;
        /**
         * Counts down from mTotalTime; each message subtracts one interval before deciding to
         * tick, reschedule or finish.
         */
        private long mRemainTime;
        /**
         * Shares the value 1 with WHAT_ADD_PROGRESS, but each timer posts to its own handler, so
         * the two never mix.
         */
        private static final int MSG_RUN = 1;
        /**
         * Read by the handler to find out whether this timer's bean is the first entry in noRipe.
         */
        private RewardBean rewardBean;


        /**
         * @param millisInFuture    倒计时的总时间
         * @param countdownInterval 倒计时的间隔时间
         */
        public AdvancedCountdownTimer(RewardBean rewardBean, long millisInFuture, long countdownInterval) {
            this.rewardBean = rewardBean;
            mTotalTime = millisInFuture;
            mCountdownInterval = countdownInterval;
            mRemainTime = millisInFuture;
        }

        /**
         * 取消计时器
         */
        public final void cancel() {
            // Removes only this timer's pending message; mRemainTime is kept, so cancel and pause
            // do the same thing.
            mHandler.removeMessages(MSG_RUN);
        }

        /**
         * 恢复计时器
         */
        public final void resume() {
            // Posts at the front of the queue, so the next message runs at once and subtracts a
            // full interval.
            mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_RUN));
        }

        /**
         * 暂停计时器
         */
        public final void pause() {
            mHandler.removeMessages(MSG_RUN);
        }

        /**
         * 开始计时器.
         */
        public final synchronized AdvancedCountdownTimer start() {
            // A total of zero or less finishes at once without posting.
            if (mRemainTime <= 0) {
                onFinish();
                return this;
            }
            //2 标记1  使用handler 来自己给自己发消息的方式 来达到循环的目的
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RUN), mCountdownInterval);
            return this;
        }

        /**
         * 回调方法
         */
        public abstract void onTick(long millisUntilFinished, int percent);

        /**
         * 回调方法
         */
        public abstract void onFinish();

        //handler 自己给自己发送消息的方式  达到循环的目的
        //1
        private Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Example with 5000 ms and a 1000 ms interval: ticks at 4000, 3000, 2000 and 1000
                // with percents 20, 40, 60 and 80, then onFinish when the remainder reaches 0.
                // With 2500 ms: a tick at 1500, a 500 ms wait, then onFinish.
                synchronized (AdvancedCountdownTimer.this) {

                    if (msg.what == MSG_RUN) {
                        //减去倒计时的间隔，因为已经过了一个单位的时间
                        //如果剩余的时间小于了一个单位的时间，那么久显示呗倒计时的时间一个单位
                        //这样就可以保证每隔一个单位回调一次方法  ，使用标记2继续给自己发送消息

                        mRemainTime -= mCountdownInterval;

                        if (mRemainTime <= 0) {
                            //在倒计时快结束的时候回调 结束的方法
                            onFinish();
                        }
                        else if (mRemainTime < mCountdownInterval) {

                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RUN), mRemainTime);

                        } else {

                            // When another bean heads noRipe, this returns without calling onTick
                            // or posting the next message.
                            if (!noRipe.isEmpty()){
                                if (rewardBean.getId()!=noRipe.get(0).getId()){
                                    return false;
                                }
                            }

                            //回调方法，显示正在倒计时的时间
                            onTick(mRemainTime, new Long((mTotalTime - mRemainTime) * 100 / mTotalTime).intValue());

                            //标记2  使用handler 来自己给自己发消息的方式 来达到循环的目的
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RUN), mCountdownInterval);
                        }
                    }
                    return false;
                }
            }
        });
    }

    /**
     * Shows the remaining time on the item's count text and, on finish, removes the bean from
     * noRipe before calling the listener.
     */
    class MyCount extends AdvancedCountdownTimer {
        private TextView tvWaterCount;
        private CountdownTimerFinishLister lister;
        private RewardBean rewardBean;

        public MyCount(long millisInFuture, long countDownInterval, TextView tvWaterCount, RewardBean rewardBean ,CountdownTimerFinishLister lister) {
            super(rewardBean,millisInFuture, countDownInterval);
            this.tvWaterCount = tvWaterCount;
            this.lister = lister;
            this.rewardBean=rewardBean;
        }

        @Override
        public void onFinish() {
            noRipe.remove(rewardBean);
            lister.setCountdownTimerFinishLister();
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            // Hours are not wrapped; for example 3,725,000 ms is 3725 s and shows 01:02:05.
            int second = (int) (millisUntilFinished / 1000 % 60);
            int minute = (int) (millisUntilFinished / 1000 / 60 % 60);
            int hour = (int) (millisUntilFinished / 1000 / 3600);
            String hourText = hour < 10 ? "0" + hour : hour + "";
            String minuteText = minute < 10 ? "0" + minute : minute + "";
            String secondText = second < 10 ? "0" + second : second + "";
            tvWaterCount.setText(hourText + ":" + minuteText + ":" + secondText);
        }
    }

    interface CountdownTimerFinishLister {
        void setCountdownTimerFinishLister();
    }
}

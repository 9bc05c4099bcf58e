/*
 * Handles a tap on a push notification. It takes the payload from the launching intent's data URI
 * or its JMessageExtra extra, parses it with Gson into a JpushBean, and reads the n_extras type.
 * It then finishes itself, posts an EventBusBean chosen by that type to the default EventBus, and
 * starts MainActivity.
 */
package com.valsalio.didi.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.coorchice.library.utils.LogUtils;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.utils.GsonUtils;

import org.greenrobot.eventbus.EventBus;

public class OpenClickActivity extends Activity {
    private static final String TAG = "OpenClickActivity";
    /**
     * 消息ID
     */
    private static final String KEY_MSGID = "msg_id";
    /**
     * 推送通道类型
     */
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    /**
     * 通知栏标题
     */
    private static final String KEY_TITLE = "n_title";
    /**
     * 通知栏内容
     */
    private static final String KEY_CONTENT = "n_content";

    /**
     * 附加参数
     */
    private static final String KEY_EXTRAS = "n_extras";

    private TextView mTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        handleOpenClick();
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        //先从intent的data中获取消息内容
        String pushPayload = null;
        // The data URI takes priority; the JMessageExtra extra is read only when the URI is absent
        // or its text is empty.
        if(getIntent().getData() != null){
            pushPayload = getIntent().getData().toString();
        }
        //data为空时从extras中获取
        if(TextUtils.isEmpty(pushPayload)&&getIntent().getExtras() != null){
             pushPayload = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.w(TAG, "msg content is " + pushPayload);
        // With no payload from either source the method returns before parsing, and none of
        // finish, the EventBus post or the MainActivity launch happens.
        if(TextUtils.isEmpty(pushPayload)){

            return;
        }
        //解析数据
        JpushBean jpushBean = GsonUtils.buildGson().fromJson(pushPayload, JpushBean.class);
        getPushSDKName((byte) jpushBean.getRom_type());
        //获取跳转类型
        String type =  jpushBean.getN_extras() == null ? null : jpushBean.getN_extras().getType();
        LogUtils.d("====OpenClickActivity====");

        // finish only marks this activity to close once the method returns, so the startActivity
        // calls below still run from its context.
        finish();
        //跳转逻辑
        if ("1".equals(type)) {
            EventBus.getDefault().post(new EventBusBean(0));
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(notificationIntent);
        } else if ("2".equals(type)) {
            EventBus.getDefault().post(new EventBusBean(1));
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(notificationIntent);

        } else {
            EventBus.getDefault().post(new EventBusBean(0));
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(notificationIntent);
        }

    }

    /**
     * Maps the push channel code to a vendor name: 0 to 6 and 8 have names, while 7 or any other
     * value keeps the default "jpush". Because the caller casts to byte, a rom_type of 258 arrives
     * as 2 and yields "huawei".
     */
    private String getPushSDKName(byte whichPushSDK) {
        String name = "jpush";
        switch (whichPushSDK) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
        }

        return name;
    }


}

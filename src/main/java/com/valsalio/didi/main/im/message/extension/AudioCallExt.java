/*
 * Adds a voice-call entry to the conversation's function panel. A tap first passes a 200 ms repeat
 * guard and then a network check: on a connection other than Wi-Fi a confirmation dialog comes
 * first, and with no usable network a toast is shown. startAudio asks for the microphone
 * permission, and toAudio places the call through the shared AvChatManager, recording the target
 * user before dialing. filter hides the entry for two special accounts.
 */
package com.valsalio.didi.main.im.message.extension;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCalling;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.utils.AppGoSettingUtil;
import com.valsalio.didi.utils.NetUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.utils.showStringDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class AudioCallExt extends ConversationExt {


    /**
     * Time of the last tap in ms. It is updated even on ignored taps, so taps kept under 200 ms
     * apart stay ignored.
     */
    private long clickTime = 0;


    @ExtContextMenuItem(title = "语音通话")
    public void audioCall(View v, Conversation conversation){
        // Example: taps at 1000 ms and 1150 ms give 150 < 200, so the second tap only updates
        // clickTime.
        if ((System.currentTimeMillis() - clickTime) < 200){
            clickTime = System.currentTimeMillis();
            return;
        }
        clickTime = System.currentTimeMillis();
        // 如果当前在非wifi环境，需要给出提示
        if (NetUtil.isConnected() && !NetUtil.isWifi(activity)) {
            showStringDialog.showStringDialog(activity, "", "", activity.getString(R.string.chat_voice_0048), true, false, aBoolean -> {
                if (aBoolean) {
                    startAudio();
                }
            });
        } else if (NetUtil.isConnectedEnable()) {
            Logger.d("语音开打","语音开打");
            startAudio();
        } else {
            ToastUtil.showToast(activity .getResources().getString(R.string.Universal_0158));
        }

    }

    private void startAudio(){
        // If the permission is denied, the user is sent to the app's system settings page and no
        // call is made.
        new RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO).subscribe(grant -> {
            if (grant) {
                // Uses the extension's conversation field, not the argument passed to audioCall.
                toAudio(conversation);
            } else {
                AppGoSettingUtil.toSelfSetting(activity);
            }
        });
    }

    private void toAudio(Conversation conversation){
        // Stops with a toast when the call manager reports that a call cannot be placed now.
        if (AvChatManager.Companion.getInstance().isCanNotCall()) {
            ToastUtil.showToast(activity .getResources().getString(R.string.chat_voice_0050));
            return;
        }

        if (NetUtil.isConnected()) {
            CallUser userInfo = new CallUser();
            // targetId becomes a string by concatenation with an empty string.
            userInfo.userId = conversation.targetId + "";
            userInfo.userAvatar = conversation.targetIcon;
            userInfo.userName = conversation.target;

            TRTCCalling mtrtcCalling = AvChatManager.Companion.getInstance().getMTRTCCalling();
            // The target user is stored on the shared calling info before dialing, even if the
            // calling object turns out to be null and no call is placed.
            AvChatManager.Companion.getInstance().getCallingInfo().setTargetUser(userInfo);
            if (mtrtcCalling != null){
                mtrtcCalling.call(userInfo.userId,1);
            }
        }else {
            ToastUtil.showToast(activity .getResources().getString(R.string.Universal_0158));
        }
    }


    @Override
    public int iconResId() {
        // The white icon is used when the SpUtil theme flag is true.
        return SpUtil.getTheme() ?  R.mipmap.ic_func_audio_call_white : R.mipmap.ic_func_audio_call;
    }

    @Override
    public String title(Context context) {
        return MainApp.getContext().getString(R.string.chat_voice_0001);
    }


    @Override
    public int priority() {
        return 100;
    }


    /**
     * Returning true hides this entry, because the manager keeps only the items whose filter
     * returns false.
     */
    public boolean filter(Conversation conv) {
        if(ChatManager.Instance().getSuperAdmin() == conv.targetId || ChatManager.Instance().getBusinessAssistant() == conv.targetId ){
            return true;
        }

        return super.filter(conv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

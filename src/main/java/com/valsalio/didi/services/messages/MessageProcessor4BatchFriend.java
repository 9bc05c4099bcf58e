/*
 * Handles the contact-list, public-key and related sync message types listed in arr, and passes
 * every other type to MessageProcessor4Batch. Contact pages arrive as type 57 and are saved with
 * their version. While more pages remain, the batch position is stored in the static
 * JWebSocketClientService fields, a sticky loading event in the 0–20 band is posted, and the next
 * contact page is requested. The last page resets those fields and, unless
 * JWebSocketOperationOpen.isSubscribe is already set, moves the chain on to group subscription.
 */
package com.valsalio.didi.services.messages;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.main.im.service.JWebSocketClientService;
import com.valsalio.didi.main.im.service.JWebSocketOperationOpen;
import com.valsalio.didi.model.BaseDBJson;
import com.valsalio.didi.model.FriendInfoDataBean;
import com.valsalio.didi.model.FriendInfoModel;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.PublicKeyModel;
import com.valsalio.didi.model.event.EventSocketLoading;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.utils.ActivityUtil;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.SpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * static修饰的static block 只会被执行一次！！！不管类实例化多少次
 */
public class MessageProcessor4BatchFriend extends MessageProcessor4Batch {
    private static final String TAG = Log.tag(MessageProcessor4Batch.class);

    /**
     * Message types this processor claims through getMatchCritical. The array is static, so every
     * instance returns the same one.
     */
    private static Critical[] arr = new Critical[]{

            new Critical(17),
            new Critical(57),
            new Critical(21),
            new Critical(38)

    };

    @Override
    public void processMessage(Context ctxt, MessageResponse message, BaseDBJson dbJson) {
        // A new DAO is built per message, and mPrincipalId is the logged-in user id that every
        // save below is keyed by.
        MessageDBDao mDBDao = new MessageDBDao();
        String mPrincipalId = SpUtil.getUserId();
        switch (dbJson.getMsgType()) {
//      PS: 选择性接收消息;
            case 17:
                // Type 17 carries contacts as the dt JSON array, saved under the version read from
                // utn.
                List<FriendInfoModel> contactList = jsonToArray(dbJson.getDt(), FriendInfoModel[].class);
                mDBDao.saveContact(mPrincipalId, dbJson.getUtn(), contactList);
            break;
            case 21:
                // 公共密钥同步; 保存本地;
                List<PublicKeyModel> publicKeyList = jsonToArray(dbJson.getDt(), PublicKeyModel[].class);
                // Type 21 carries public keys in dt, saved locally under the version read from
                // pkn.
                mDBDao.savePublicKey(mPrincipalId, dbJson.getPkn(), publicKeyList);
                break;
            case 38:
                //  如果当前的操作是完成【离线置顶和免打扰列表】
                if (dbJson.getDt().size() > 0) {
                    Log.e("DiDi-BroadcastReceiver", "完成【离线置顶和免打扰列表】start处理：$message" + dbJson);
                    // The model is only obtained when the current activity is a ViewModelStoreOwner;
                    // the model obtained is not used further.
                    Object currentActivity = ActivityUtil.getInstance().getCurrentActivity();
                    if (currentActivity instanceof ViewModelStoreOwner) {
                        MessageViewModel model = new ViewModelProvider((ViewModelStoreOwner) currentActivity).get(MessageViewModel.class);
                    }
                    Log.e("DiDi-BroadcastReceiver", "完成【离线置顶和免打扰列表】处理：$message" + dbJson);
                }

                break;
            case 57:
                // Marks is3TimeSubscribe and clears pending ChatManager callbacks before handling
                // the page. Cases 46 and 48 and saveGroupInfo in MessageProcessor4BatchGroup open
                // the same way.
                ChatManager.is3TimeSubscribe = true;
                ChatManager.Instance().removeCallbacksAndMessages();
                Log.d("订阅", "保存联系人列表数据,开始订阅群信息：" + dbJson);
                FriendInfoDataBean friendInfoDataBean = GsonUtils.buildGson().fromJson(dbJson.getData(), FriendInfoDataBean.class);
                List<FriendInfoModel> arrs = friendInfoDataBean.getArrs();
                // A null or empty page skips the save, but the paging bookkeeping below still
                // runs.
                if (arrs != null && arrs.size() > 0) {
                    mDBDao.saveContact(mPrincipalId, friendInfoDataBean.getV(), arrs);
                }
                if (!friendInfoDataBean.isLast()) {
                    // Integer.parseInt throws NumberFormatException if batch or totalBatch is not
                    // a plain integer.
                    JWebSocketClientService.BATCH = Integer.parseInt(friendInfoDataBean.getBatch());
                    JWebSocketClientService.TOTAL_BATCH = Integer.parseInt(friendInfoDataBean.getTotalBatch());
                    JWebSocketClientService.VERSION = friendInfoDataBean.getV();
                    // Maps the contact phase onto 0–20 of the loading bar, for example BATCH 3 of
                    // TOTAL_BATCH 10 gives 3/10*20 = 6. A TOTAL_BATCH of 0 gives Infinity (or NaN
                    // for 0/0), which the int cast turns into Integer.MAX_VALUE (or 0).
                    int progress = (int) ((double) JWebSocketClientService.BATCH / (double) JWebSocketClientService.TOTAL_BATCH * 20);
                    Log.d("订阅进度", "保存联系人列表数据进度  " + progress + "  " + JWebSocketClientService.BATCH + "    " + JWebSocketClientService.TOTAL_BATCH);
                    // The progress event is posted only while the initial subscription has not
                    // finished.
                    if (!JWebSocketOperationOpen.isSubscribe) {
                        EventBus.getDefault().postSticky(new EventSocketLoading(progress, true));
                    }
                    // Asks ChatManager for the next contact page; the reply comes back through
                    // this processor.
                    ChatManager.Instance().subscribePeopleMessage();
                } else {
                    // The last page clears the shared batch state so the next paged phase starts
                    // from zero with version "0".
                    JWebSocketClientService.BATCH = 0;
                    JWebSocketClientService.TOTAL_BATCH = 0;
                    JWebSocketClientService.VERSION = "0";
                    if (JWebSocketOperationOpen.isSubscribe) {
                        // Once already subscribed, returning here keeps a late last page from
                        // restarting the group subscription chain.
                        return;
                    }
                    Log.d("订阅", "保存联系人列表数据,开始订阅群信息over：");
                    // Contacts are complete, so group information is requested next.
                    ChatManager.Instance().subscribeNewGroupMessage();
                }
                break;
            default:
                // Types not listed in the cases above are left to the parent batch processor.
                super.processMessage(ctxt, message, dbJson);
        }
    }

    @Override
    public MessageProcessorSPI.Critical[] getMatchCritical() {
        // Hands out the shared static array itself rather than a copy.
        return arr;
    }




}
